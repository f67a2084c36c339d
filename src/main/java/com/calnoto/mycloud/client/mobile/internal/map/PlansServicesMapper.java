/*
 * Converts a plans and services response, in both directions, between its object form and nested
 * maps. At the top sits a "plans" map keyed by string, and each plan holds a name, a type and its
 * own map of services keyed by string. Demapping walks the plans map, builds a PlanServices from
 * each entry's key, fills it, then does the same for that plan's services. Mapping reverses this
 * only on a success status. The request side is left to the MobileMapper base, and MobileMapHelper
 * handles the service id fields that sit flat inside each service map.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.PlansServicesResponse;
import com.calnoto.mycloud.client.mobile.domain.PlanServices;
import com.calnoto.mycloud.client.mobile.domain.PlanType;
import com.calnoto.mycloud.client.mobile.domain.Service;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlansServicesMapper extends MobileMapper<MobileRequest, PlansServicesResponse> {

    protected static final String RESPONSE_PLANS_KEY = "plans";
    /**
     * Used for both the plan name and the service name, each inside its own nested map.
     */
    protected static final String RESPONSE_NAME_KEY = "name";
    protected static final String RESPONSE_TYPE_KEY = "type";
    protected static final String RESPONSE_SERVICES_KEY = "services";
    protected static final String RESPONSE_DISPLAY_MDN_KEY = "display-mdn";
    protected static final String RESPONSE_DISPLAY_NAME_KEY = "display-name";
    protected static final String RESPONSE_PRIMARY_KEY = "primary";

    @Override
    public PlansServicesResponse createResponse() {
        return new PlansServicesResponse();
    }

    @Override
    public PlansServicesResponse demap(PlansServicesResponse response, Map source) {
        super.demap(response, source);

        Map plans = ApiUtility.getValue(Map.class, RESPONSE_PLANS_KEY, source);
        if (plans != null) {
            // Plans are added into the map the response already holds; with no plans key that map
            // is left as it was.
            demapPlanServicesMap(response.getPlanServicesMap(), plans);
        }

        return response;
    }


    protected PlanServices demapPlanServices(PlanServices planServices, Map<String, Object> source) {
        if (planServices != null) {
            planServices.setPlanName(ApiUtility.getValue(String.class, RESPONSE_NAME_KEY, source));
            // The type is read as a PlanType constant and written back with toString in
            // mapPlanServices, so the two conversions must match.
            planServices.setPlanType(ApiUtility.getEnumValue(PlanType.class, RESPONSE_TYPE_KEY, source));

            Map services = ApiUtility.getValue(Map.class, RESPONSE_SERVICES_KEY, source);
            if (services != null) {
                demapServices(planServices.getServices(), services);
            }
        }

        return planServices;
    }

    protected Map<String, PlanServices> demapPlanServicesMap(Map<String, PlanServices> planServicesMap, Map<String, Map> source) {
        for (Map.Entry<String, Map> entry : source.entrySet()) {
            // The entry key serves as both the map key and the constructor argument. A key already
            // present in the target map is replaced by the new object.
            planServicesMap.put(entry.getKey(), demapPlanServices(new PlanServices(entry.getKey()), entry.getValue()));
        }

        return planServicesMap;
    }

    protected Service demapService(Service service, Map<String, Object> source) {
        if (service != null) {
            service.setDisplayMdn(ApiUtility.getValue(String.class, RESPONSE_DISPLAY_MDN_KEY, source));
            service.setDisplayName(ApiUtility.getValue(String.class, RESPONSE_DISPLAY_NAME_KEY, source));
            service.setName(ApiUtility.getValue(String.class, RESPONSE_NAME_KEY, source));
            service.setPrimary(ApiUtility.getValue(Boolean.class, RESPONSE_PRIMARY_KEY, source));

            // The id fields are filled into the object the service already holds, rather than a
            // new id being assigned.
            MobileMapHelper.demapServiceId(service.getId(), source);
        }

        return service;
    }

    protected Map<String, Service> demapServices(Map<String, Service> serviceMap, Map<String, Map> source) {
        for (Map.Entry<String, Map> entry : source.entrySet()) {
            serviceMap.put(entry.getKey(), demapService(new Service(entry.getKey()), entry.getValue()));
        }

        return serviceMap;
    }

    @Override
    public Map map(PlansServicesResponse response, Map target) {
        super.map(response, target);

        if (response.getResponseStatus().isSuccess()) {
            // Unlike the other mappers here, the plans key is written on every success, as an
            // empty map when there are no plans.
            target.put(RESPONSE_PLANS_KEY,
                    mapPlanServicesMap(response.getPlanServicesMap(), new LinkedHashMap<String, Map>()));
        }

        return target;
    }

    protected Map<String, Object> mapPlanServices(PlanServices planServices, Map<String, Object> target) {
        if (planServices != null) {
            ApiUtility.put(RESPONSE_NAME_KEY, planServices.getPlanName(), target);
            // The type is written only when set, so a null type leaves its key out.
            if (planServices.getPlanType() != null) {
                target.put(RESPONSE_TYPE_KEY, planServices.getPlanType().toString());
            }

            // Services are always written for a non-null plan, as an empty map when it has none.
            target.put(RESPONSE_SERVICES_KEY,
                    mapServices(planServices.getServices(), new LinkedHashMap<String, Map>()));
        }

        return target;
    }

    @SuppressWarnings({"unchecked"})
    protected Map mapPlanServicesMap(Map<String, PlanServices> planServicesMap, Map<String, Map> target) {
        for (Map.Entry<String, PlanServices> entry : planServicesMap.entrySet()) {
            target.put(entry.getKey(),
                    mapPlanServices(entry.getValue(), new LinkedHashMap<String, Object>()));
        }

        return target;
    }

    protected Map<String, Object> mapService(Service service, Map<String, Object> target) {
        if (service != null) {
            ApiUtility.put(RESPONSE_DISPLAY_MDN_KEY, service.getDisplayMdn(), target);
            ApiUtility.put(RESPONSE_DISPLAY_NAME_KEY, service.getDisplayName(), target);
            ApiUtility.put(RESPONSE_NAME_KEY, service.getName(), target);
            ApiUtility.put(RESPONSE_PRIMARY_KEY, service.getPrimary(), target);

            MobileMapHelper.mapServiceId(service.getId(), target);
        }

        return target;
    }

    @SuppressWarnings({"unchecked"})
    protected Map<String, Map> mapServices(Map<String, Service> services, Map<String, Map> target) {
        for (Map.Entry<String, Service> entry : services.entrySet()) {
            // A null service value becomes an empty map under its key rather than being skipped.
            target.put(entry.getKey(), mapService(entry.getValue(), new LinkedHashMap<String, Object>()));
        }

        return target;
    }
}
