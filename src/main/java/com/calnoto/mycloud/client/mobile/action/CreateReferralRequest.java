package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the createReferral action.
 */
@SuppressWarnings("serial")
public class CreateReferralRequest extends MobileRequest {

    public CreateReferralRequest() {
    }
}
