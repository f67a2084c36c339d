/*
 * Response for getAllAdvancePayDetails; it adds no fields, so only ActionResponse's fields are
 * carried.
 */
package com.calnoto.mycloud.client.mobile.action.advancepay;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the getAllAdvancePayDetails action.
 */
@SuppressWarnings("serial")
public class AllAdvancePayDetailsResponse extends ActionResponse {

    public AllAdvancePayDetailsResponse() {
    }
}
