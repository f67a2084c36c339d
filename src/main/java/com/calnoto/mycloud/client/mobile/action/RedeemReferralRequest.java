package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the redeemReferral action.
 */
@SuppressWarnings("serial")
public class RedeemReferralRequest extends MobileRequest {

    public RedeemReferralRequest() {
    }
}
