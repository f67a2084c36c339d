/*
 * Converts a data plan upgrade request, in both directions, to and from a map. The customer plan
 * goes through MobileMapHelper, while the new feature code, effective date and cycle count sit at
 * the top level. The response is a plain ActionResponse, so its handling is left to the
 * MobileMapper base.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.UpgradeDataPlanRequest;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;

import java.util.Map;

public class UpgradeDataPlanMapper extends MobileMapper<UpgradeDataPlanRequest, ActionResponse> {

    protected static final String REQUEST_NEW_DATA_FEATURE_KEY = "new-data-feature";
    protected static final String REQUEST_EFFECTIVE_DATE_KEY = "effective-date";
    protected static final String REQUEST_CYCLE_COUNT_KEY = "cycle-count";

    @Override
    public UpgradeDataPlanRequest createRequest() {
        return new UpgradeDataPlanRequest();
    }

    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }

    @Override
    public UpgradeDataPlanRequest demap(UpgradeDataPlanRequest request, Map source) {
        super.demap(request, source);

        request.setCustomerPlan(MobileMapHelper.demapCustomerPlan(new CustomerPlan(), source));

        request.setNewDataFeatureCode(ApiUtility.getValue(String.class, REQUEST_NEW_DATA_FEATURE_KEY, source));
        // The effective date uses the date-time-with-zone format, not the date-only format used by
        // the bill and detail mappers. In map it is written back from the request's own string
        // form.
        request.setEffectiveDate(ApiUtility.parse(ApiUtility.getValue(String.class, REQUEST_EFFECTIVE_DATE_KEY, source),
                ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get()));

        request.setCycleCount(ApiUtility.getValue(Long.class, REQUEST_CYCLE_COUNT_KEY, source));
        return request;
    }

    @Override
    public Map map(UpgradeDataPlanRequest request, Map target) {
        super.map(request, target);

        MobileMapHelper.mapCustomerPlan(request.getCustomerPlan(), target);

        ApiUtility.put(REQUEST_NEW_DATA_FEATURE_KEY, request.getNewDataFeatureCode(), target);
        ApiUtility.put(REQUEST_EFFECTIVE_DATE_KEY, request.getEffectiveDateAsString(), target);
        // The cycle count is passed as the request's Long, while the date is converted to a string
        // before being put.
        ApiUtility.put(REQUEST_CYCLE_COUNT_KEY, request.getCycleCount(), target);

        return target;
    }
}
