package com.calnoto.mycloud.client.mobile.internal.map.advancepay;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.internal.map.MobileMapper;

/**
 * Maps the getAdvancePayFundsDetail action. Only the base fields are mapped.
 */
public class AdvancePayFundsDetailMapper extends MobileMapper<MobileRequest, ActionResponse> {

    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }
}
