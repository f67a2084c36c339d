/*
 * Describes a plan by number, name and type, and holds the plan's services in a map keyed by
 * string. Every constructor that takes arguments chains into the three-argument one, leaving any
 * omitted name or type null.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlanServices {

    /**
     * Final and created at construction, so the map is never null and never replaced. Callers fill
     * it through getServices, and LinkedHashMap keeps insertion order, so toString lists services
     * in the order they were added.
     */
    private final Map<String, Service> services = new LinkedHashMap<>();
    private String planName;
    private String planNumber;
    private PlanType planType;

    /**
     * Leaves number, name and type null, while the services map still starts empty.
     */
    public PlanServices() {
    }

    public PlanServices(String planNumber) {
        this(planNumber, null, null);
    }

    public PlanServices(String planNumber, PlanType planType) {
        this(planNumber, null, planType);
    }

    public PlanServices(String planNumber, String planName) {
        this(planNumber, planName, null);
    }

    public PlanServices(String planNumber, String planName, PlanType planType) {
        this.planNumber = planNumber;
        this.planName = planName;
        this.planType = planType;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanNumber() {
        return planNumber;
    }

    public PlanType getPlanType() {
        return planType;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it change this plan.
     */
    public Map<String, Service> getServices() {
        return services;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanNumber(String planNumber) {
        this.planNumber = planNumber;
    }

    public void setPlanType(PlanType planType) {
        this.planType = planType;
    }

    @Override
    public String toString() {
        return "plan number: " + getPlanNumber() + ", plan name: " + getPlanName() + ", plan type: " + getPlanType() + ", services: " + getServices();
    }

}
