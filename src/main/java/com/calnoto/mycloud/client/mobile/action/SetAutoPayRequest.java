package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the setAutoPay action.
 */
@SuppressWarnings("serial")
public class SetAutoPayRequest extends MobileRequest {

    public SetAutoPayRequest() {
    }
}
