/*
 * Links a customer ID to a plan number. It is built either through the two-argument constructor or
 * through the no-argument constructor followed by the setters.
 */
package com.calnoto.mycloud.client.mobile.domain;

public class CustomerPlan {

    private CustomerId customerId;
    private String planNumber;

    /**
     * Leaves both fields null until the setters run.
     */
    public CustomerPlan() {
    }

    public CustomerPlan(CustomerId customerId, String planNumber) {
        this.customerId = customerId;
        this.planNumber = planNumber;
    }

    public CustomerId getCustomerId() {
        return customerId;
    }

    public String getPlanNumber() {
        return planNumber;
    }

    public void setCustomerId(CustomerId customerId) {
        this.customerId = customerId;
    }

    public void setPlanNumber(String planNumber) {
        this.planNumber = planNumber;
    }

    @Override
    public String toString() {
        // The customer ID prints through its own toString, inside braces.
        return "customer ID: {" + getCustomerId() + "}, plan number: " + getPlanNumber();
    }

}
