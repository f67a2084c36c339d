package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

/**
 * Maps the cancelPaperless action. Only the base fields are mapped.
 */
public class CancelPaperlessMapper extends MobileMapper<MobileRequest, ActionResponse> {

    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }
}
