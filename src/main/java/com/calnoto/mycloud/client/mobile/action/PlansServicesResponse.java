/*
 * Response from the plans and services lookup, holding PlanServices entries keyed by string. The
 * map is final and created once, so callers fill it through its getter.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.PlanServices;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Response from the plans and services endpoint.
 */

public class PlansServicesResponse extends ActionResponse {
    /**
     * LinkedHashMap keeps insertion order, so iteration and toString list entries in the order
     * they were added.
     */
    private final Map<String, PlanServices> planServicesMap = new LinkedHashMap<>();

    public PlansServicesResponse() {
    }

    public Map<String, PlanServices> getPlanServicesMap() {
        return planServicesMap;
    }

    @Override
    public String toString() {
        return super.toString() + ", plan services: " + getPlanServicesMap();
    }
}
