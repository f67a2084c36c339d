/*
 * Response for autoPay; it adds no fields, so only ActionResponse's fields are carried.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the autoPay action.
 */
@SuppressWarnings("serial")
public class AutoPayResponse extends ActionResponse {

    public AutoPayResponse() {
    }
}
