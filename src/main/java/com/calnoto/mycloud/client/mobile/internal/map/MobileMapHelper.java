package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.util.Map;

/**
 * Maps the sub-objects that several mobile mappers share. Their fields sit flat in the given map,
 * beside the caller's own keys. No wire keys for these fields are known to this library, so only
 * the objects themselves are passed along.
 */
@SuppressWarnings("rawtypes")
public final class MobileMapHelper {

    /**
     * Hidden due to static nature.
     */
    private MobileMapHelper() {
    }

    public static CustomerId demapCustomerId(CustomerId customerId, Map source) {
        return customerId;
    }

    public static Map mapCustomerId(CustomerId customerId, Map target) {
        return target;
    }

    /**
     * The plan's customer id is read from the same map.
     */
    public static CustomerPlan demapCustomerPlan(CustomerPlan customerPlan, Map source) {
        if (customerPlan != null) {
            customerPlan.setCustomerId(demapCustomerId(new CustomerId(), source));
        }

        return customerPlan;
    }

    /**
     * A null plan writes nothing.
     */
    public static Map mapCustomerPlan(CustomerPlan customerPlan, Map target) {
        if (customerPlan != null) {
            mapCustomerId(customerPlan.getCustomerId(), target);
        }

        return target;
    }

    public static ServiceId demapServiceId(ServiceId serviceId, Map source) {
        return serviceId;
    }

    public static Map mapServiceId(ServiceId serviceId, Map target) {
        return target;
    }
}
