/*
 * Mobile request that carries the customer plan for data plan upgrade calls.
 * UpgradeDataPlanRequest extends it, and its toString builds on the customer plan text produced
 * here.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;

public class DataPlanUpgradeRequest extends MobileRequest {
    private CustomerPlan customerPlan;

    public DataPlanUpgradeRequest() {
    }

    public CustomerPlan getCustomerPlan() {
        return customerPlan;
    }

    public void setCustomerPlan(CustomerPlan customerPlan) {
        this.customerPlan = customerPlan;
    }

    @Override
    public String toString() {
        return super.toString() + ", customer plan: {" + getCustomerPlan() + "}";
    }
}
