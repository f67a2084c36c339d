/*
 * Response for createReferral; it adds no fields, so only ActionResponse's fields are carried.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the createReferral action.
 */
@SuppressWarnings("serial")
public class CreateReferralResponse extends ActionResponse {

    public CreateReferralResponse() {
    }
}
