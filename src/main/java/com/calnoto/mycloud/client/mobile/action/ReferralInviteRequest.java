package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the sendReferralInvite action.
 */
@SuppressWarnings("serial")
public class ReferralInviteRequest extends MobileRequest {

    public ReferralInviteRequest() {
    }
}
