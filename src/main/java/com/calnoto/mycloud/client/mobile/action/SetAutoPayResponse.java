/*
 * Response for setAutoPay; it adds no fields, so only ActionResponse's fields are carried.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the setAutoPay action.
 */
@SuppressWarnings("serial")
public class SetAutoPayResponse extends ActionResponse {

    public SetAutoPayResponse() {
    }
}
