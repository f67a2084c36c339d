package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

/**
 * Maps the myPlan action. Only the base fields are mapped.
 */
public class MyPlanMapper extends MobileMapper<MobileRequest, ActionResponse> {

    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }
}
