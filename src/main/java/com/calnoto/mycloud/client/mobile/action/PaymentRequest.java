package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the makePayment action.
 */
@SuppressWarnings("serial")
public class PaymentRequest extends MobileRequest {

    public PaymentRequest() {
    }
}
