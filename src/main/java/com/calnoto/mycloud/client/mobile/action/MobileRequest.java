package com.calnoto.mycloud.client.mobile.action;
import com.calnoto.mycloud.client.base.action.ActionRequest;

/**
 * Base of the mobile requests. Actions with no fields of their own (autoPay, getReferralToken) use
 * it as it is.
 */
@SuppressWarnings("serial")
public class MobileRequest extends ActionRequest {

    public MobileRequest() {
    }
}
