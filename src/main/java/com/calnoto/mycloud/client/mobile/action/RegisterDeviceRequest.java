package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the registerDevice action.
 */
@SuppressWarnings("serial")
public class RegisterDeviceRequest extends MobileRequest {

    public RegisterDeviceRequest() {
    }
}
