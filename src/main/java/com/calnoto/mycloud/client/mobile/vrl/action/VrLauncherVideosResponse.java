/*
 * Declares no fields of its own, so, like the apps response, it carries only what ActionResponse
 * carries.
 */
package com.calnoto.mycloud.client.mobile.vrl.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the getVrLauncherVideos action.
 */
@SuppressWarnings("serial")
public class VrLauncherVideosResponse extends ActionResponse {

    public VrLauncherVideosResponse() {
    }
}
