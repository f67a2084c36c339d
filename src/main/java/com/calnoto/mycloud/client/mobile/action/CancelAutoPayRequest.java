package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the cancelAutoPay action.
 */
@SuppressWarnings("serial")
public class CancelAutoPayRequest extends MobileRequest {

    public CancelAutoPayRequest() {
    }
}
