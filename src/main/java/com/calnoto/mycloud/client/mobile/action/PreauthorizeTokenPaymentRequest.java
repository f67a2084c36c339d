package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the preauthTokenPayment action.
 */
@SuppressWarnings("serial")
public class PreauthorizeTokenPaymentRequest extends MobileRequest {

    public PreauthorizeTokenPaymentRequest() {
    }
}
