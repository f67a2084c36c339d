/*
 * Response for getReferralToken; it adds no fields, so only ActionResponse's fields are carried.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the getReferralToken action.
 */
@SuppressWarnings("serial")
public class ReferralTokenResponse extends ActionResponse {

    public ReferralTokenResponse() {
    }
}
