/*
 * Response for preauthTokenPayment; it adds no fields, so only ActionResponse's fields are
 * carried.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the preauthTokenPayment action.
 */
@SuppressWarnings("serial")
public class PreauthorizeTokenPaymentResponse extends ActionResponse {

    public PreauthorizeTokenPaymentResponse() {
    }
}
