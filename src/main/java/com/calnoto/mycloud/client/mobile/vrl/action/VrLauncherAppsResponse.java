/*
 * Declares no fields of its own, so it carries only what ActionResponse carries.
 */
package com.calnoto.mycloud.client.mobile.vrl.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the getVrLauncherApps action.
 */
@SuppressWarnings("serial")
public class VrLauncherAppsResponse extends ActionResponse {

    public VrLauncherAppsResponse() {
    }
}
