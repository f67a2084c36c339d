package com.calnoto.mycloud.client.mobile.vrl.action;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;

/**
 * Request of both getVrLauncherApps and getVrLauncherVideos.
 */
@SuppressWarnings("serial")
public class VrLauncherRequest extends MobileRequest {

    public VrLauncherRequest() {
    }
}
