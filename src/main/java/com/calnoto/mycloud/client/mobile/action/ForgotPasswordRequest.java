package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the forgotPassword action.
 */
@SuppressWarnings("serial")
public class ForgotPasswordRequest extends MobileRequest {

    public ForgotPasswordRequest() {
    }
}
