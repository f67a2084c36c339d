package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of both sendReferralInvite and redeemReferral.
 */
@SuppressWarnings("serial")
public class TransactionStatusResponse extends ActionResponse {

    public TransactionStatusResponse() {
    }
}
