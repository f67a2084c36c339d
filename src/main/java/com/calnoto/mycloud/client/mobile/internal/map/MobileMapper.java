package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.internal.map.ActionMapper;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

/**
 * Base of the mobile mappers. A mapper whose request is the plain MobileRequest inherits
 * createRequest from here.
 */
public abstract class MobileMapper<Q extends MobileRequest, R extends ActionResponse> extends ActionMapper<Q, R> {

    @SuppressWarnings("unchecked")
    @Override
    public Q createRequest() {
        return (Q) new MobileRequest();
    }
}
