/*
 * Extends the data plan upgrade request with the code of the new data feature, an effective date
 * and a cycle count. toString appends these to the parent's customer plan text.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Calendar;

public class UpgradeDataPlanRequest extends DataPlanUpgradeRequest {
    private String newDataFeatureCode;
    private Calendar effectiveDate;
    /**
     * A boxed Long lets an unset count stay null; toString then prints "null".
     */
    private Long cycleCount;

    public UpgradeDataPlanRequest() {
    }

    public Long getCycleCount() {
        return cycleCount;
    }

    public Calendar getEffectiveDate() {
        return effectiveDate;
    }

    public String getEffectiveDateAsString() {
        // Uses MOBILE_DATETIME_TIMEZONE_FORMAT, the same pattern as the payment transaction date,
        // not the MOBILE_DATE_FORMAT used for the cycle start date in the detail response.
        return ApiUtility.format(getEffectiveDate(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
    }

    public String getNewDataFeatureCode() {
        return newDataFeatureCode;
    }

    public void setCycleCount(Long cycleCount) {
        this.cycleCount = cycleCount;
    }

    public void setEffectiveDate(Calendar effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setNewDataFeatureCode(String newDataFeatureCode) {
        this.newDataFeatureCode = newDataFeatureCode;
    }

    @Override
    public String toString() {
        return super.toString() + ", new feature code: " + getNewDataFeatureCode() + ", effective date: " + getEffectiveDateAsString() + ", cycle count: "
                + getCycleCount();
    }
}
