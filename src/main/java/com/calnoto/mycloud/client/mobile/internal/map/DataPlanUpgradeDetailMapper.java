/*
 * Converts a data plan upgrade detail exchange, in both directions, between its request and
 * response objects and the nested String-keyed maps used on the wire. Each demap or map override
 * first lets the MobileMapper base handle the common fields, then adds its own. The request
 * carries only a customer plan, handled through MobileMapHelper. The response carries a cycle
 * start date, an optional current feature and a list of available features. Feature maps are read
 * and written by a shared pair of helpers: one handles a single feature and the other loops over a
 * list.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeDetailResponse;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeRequest;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;
import com.calnoto.mycloud.client.mobile.domain.FeatureDetail;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataPlanUpgradeDetailMapper extends MobileMapper<DataPlanUpgradeRequest,
        DataPlanUpgradeDetailResponse> {

    /**
     * Keys inside each feature map, used both for the current feature and for every element of the
     * available features list.
     */
    protected static final String RESPONSE_CODE_KEY = "code";
    protected static final String RESPONSE_DESCRIPTION_KEY = "desc";
    protected static final String RESPONSE_AMOUNT_KEY = "amount";

    /**
     * Top-level response keys. The current feature is a nested map and the available features are
     * a list of nested maps.
     */
    protected static final String RESPONSE_CYCLE_START_DATE_KEY = "cycle-start-date";
    protected static final String RESPONSE_CURRENT_DATA_FEATURE_KEY = "current-data-feature";
    protected static final String RESPONSE_AVAILABLE_DATA_FEATURES_KEY = "available-data-features";

    @Override
    public DataPlanUpgradeRequest createRequest() {
        return new DataPlanUpgradeRequest();
    }

    @Override
    public DataPlanUpgradeDetailResponse createResponse() {
        return new DataPlanUpgradeDetailResponse();
    }

    @Override
    public DataPlanUpgradeDetailResponse demap(DataPlanUpgradeDetailResponse response, Map source) {
        super.demap(response, source);

        // The date text is looked up, then parsed with the mobile date-only format, whose object
        // is fetched with get() on each call rather than kept in a field.
        response.setCycleStartDate(ApiUtility.parse(ApiUtility.getValue(String.class,
                RESPONSE_CYCLE_START_DATE_KEY, source), ApiUtility.MOBILE_DATE_FORMAT.get()));

        Map featureValue = ApiUtility.getValue(Map.class, RESPONSE_CURRENT_DATA_FEATURE_KEY, source);
        if (featureValue != null) {
            response.setCurrentDataFeature(demapFeatureDetail(new FeatureDetail(), featureValue));
        }

        List availableFeatureValues = ApiUtility.getValue(List.class, RESPONSE_AVAILABLE_DATA_FEATURES_KEY, source);
        // Parsed features are appended to the list the response already holds. When the key is
        // absent nothing is added, and any entries already present stay ahead of the new ones.
        if (availableFeatureValues != null) {
            demapFeatureDetails(response.getAvailableDataFeatures(), availableFeatureValues);
        }

        return response;
    }

    @Override
    public DataPlanUpgradeRequest demap(DataPlanUpgradeRequest request, Map source) {
        super.demap(request, source);
        request.setCustomerPlan(MobileMapHelper.demapCustomerPlan(new CustomerPlan(), source));
        return request;
    }

    protected FeatureDetail demapFeatureDetail(FeatureDetail feature, Map<String, Object> source) {
        if (feature != null) {
            feature.setCode(ApiUtility.getValue(String.class, RESPONSE_CODE_KEY, source));
            feature.setDescription(ApiUtility.getValue(String.class, RESPONSE_DESCRIPTION_KEY, source));
            feature.setAmount(ApiUtility.getBigDecimalValue(RESPONSE_AMOUNT_KEY, source, 2));
        }

        return feature;
    }

    protected List<FeatureDetail> demapFeatureDetails(List<FeatureDetail> features, List<Map> source) {
        // The loop casts each element to Map, so a list holding anything else throws
        // ClassCastException. An empty list adds nothing.
        for (Map value : source) {
            features.add(demapFeatureDetail(new FeatureDetail(), value));
        }

        return features;
    }

    @Override
    public Map map(DataPlanUpgradeDetailResponse response, Map target) {
        super.map(response, target);

        // On a failed status only the base fields are written, so none of these keys appear.
        if (response.getResponseStatus().isSuccess()) {
            ApiUtility.put(RESPONSE_CYCLE_START_DATE_KEY, response.getCycleStartDateAsString(), target);

            if (response.getCurrentDataFeature() != null) {
                target.put(RESPONSE_CURRENT_DATA_FEATURE_KEY,
                        mapFeatureDetail(response.getCurrentDataFeature(), new LinkedHashMap<String, Object>()));
            }

            // An empty feature list leaves its key out rather than writing an empty list, just as
            // a null current feature leaves its key out above.
            if (!response.getAvailableDataFeatures().isEmpty()) {
                target.put(RESPONSE_AVAILABLE_DATA_FEATURES_KEY,
                        mapFeatureDetails(response.getAvailableDataFeatures(), new LinkedList<Map>()));
            }
        }

        return target;
    }

    @Override
    public Map map(DataPlanUpgradeRequest request, Map target) {
        super.map(request, target);
        MobileMapHelper.mapCustomerPlan(request.getCustomerPlan(), target);
        return target;
    }

    protected Map<String, Object> mapFeatureDetail(FeatureDetail feature, Map<String, Object> target) {
        // A null feature returns the target unchanged, which for both callers here is a fresh
        // empty map.
        if (feature != null) {
            ApiUtility.put(RESPONSE_CODE_KEY, feature.getCode(), target);
            ApiUtility.put(RESPONSE_DESCRIPTION_KEY, feature.getDescription(), target);
            ApiUtility.put(RESPONSE_AMOUNT_KEY, feature.getAmount(), target);
        }

        return target;
    }

    @SuppressWarnings({"unchecked"})
    protected List<Map> mapFeatureDetails(List<FeatureDetail> features, List<Map> target) {
        for (FeatureDetail feature : features) {
            target.add(mapFeatureDetail(feature, new LinkedHashMap<String, Object>()));
        }

        return target;
    }
}
