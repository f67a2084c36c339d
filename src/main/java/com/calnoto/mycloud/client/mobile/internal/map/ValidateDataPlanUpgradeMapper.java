/*
 * Converts the upgrade validation exchange, in both directions, between objects and maps. Like the
 * detail mapper, the request carries only a customer plan, and the response carries two flags and
 * a message for the user. Each direction calls the MobileMapper base first for shared fields, then
 * handles its own keys.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeRequest;
import com.calnoto.mycloud.client.mobile.action.ValidateDataPlanUpgradeResponse;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;

import java.util.Map;

public class ValidateDataPlanUpgradeMapper extends MobileMapper<DataPlanUpgradeRequest,
        ValidateDataPlanUpgradeResponse> {

    protected static final String RESPONSE_ALLOW_KEY = "allow";
    protected static final String RESPONSE_ERROR_KEY = "error";
    protected static final String RESPONSE_USER_MESSAGE_KEY = "user-message";

    @Override
    public DataPlanUpgradeRequest createRequest() {
        return new DataPlanUpgradeRequest();
    }

    @Override
    public ValidateDataPlanUpgradeResponse createResponse() {
        return new ValidateDataPlanUpgradeResponse();
    }

    @Override
    public DataPlanUpgradeRequest demap(DataPlanUpgradeRequest request, Map source) {
        super.demap(request, source);

        // A new CustomerPlan is filled from the same top-level map the base has just read.
        request.setCustomerPlan(MobileMapHelper.demapCustomerPlan(new CustomerPlan(), source));

        return request;
    }

    @Override
    public ValidateDataPlanUpgradeResponse demap(ValidateDataPlanUpgradeResponse response, Map source) {
        super.demap(response, source);

        // Both flags are read as Boolean objects and stored separately; the code does not tie one
        // to the other.
        response.setAllowFlag(ApiUtility.getValue(Boolean.class, RESPONSE_ALLOW_KEY, source));
        response.setErrorFlag(ApiUtility.getValue(Boolean.class, RESPONSE_ERROR_KEY, source));

        response.setUserMessage(ApiUtility.getValue(String.class, RESPONSE_USER_MESSAGE_KEY, source));

        return response;
    }

    @Override
    public Map map(DataPlanUpgradeRequest request, Map target) {
        super.map(request, target);

        MobileMapHelper.mapCustomerPlan(request.getCustomerPlan(), target);

        return target;
    }

    @Override
    public Map map(ValidateDataPlanUpgradeResponse response, Map target) {
        super.map(response, target);

        // A failed status writes only the base fields, so the flags and the message are left out.
        if (response.getResponseStatus().isSuccess()) {
            ApiUtility.put(RESPONSE_ALLOW_KEY, response.getAllowFlag(), target);
            ApiUtility.put(RESPONSE_ERROR_KEY, response.getErrorFlag(), target);

            ApiUtility.put(RESPONSE_USER_MESSAGE_KEY, response.getUserMessage(), target);
        }

        return target;
    }
}
