/*
 * Request for getAllAdvancePayDetails; it adds no fields, so only those inherited from
 * MobileRequest are carried.
 */
package com.calnoto.mycloud.client.mobile.action.advancepay;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;

/**
 * Request of the getAllAdvancePayDetails action.
 */
@SuppressWarnings("serial")
public class AllAdvancePayDetailsRequest extends MobileRequest {

    public AllAdvancePayDetailsRequest() {
    }
}
