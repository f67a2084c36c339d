/*
 * Carries the result of a data plan upgrade detail lookup: the feature now on the plan, the cycle
 * start date, and the features offered in its place. The available list is created once and is
 * final, so callers fill it through its getter rather than replacing it.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.domain.FeatureDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataPlanUpgradeDetailResponse extends ActionResponse {
    private FeatureDetail currentDataFeature;
    private Calendar cycleStartDate;

    private final List<FeatureDetail> availableDataFeatures = new ArrayList<>();

    public DataPlanUpgradeDetailResponse() {
    }

    public List<FeatureDetail> getAvailableDataFeatures() {
        return availableDataFeatures;
    }

    public FeatureDetail getCurrentDataFeature() {
        return currentDataFeature;
    }

    public Calendar getCycleStartDate() {
        return cycleStartDate;
    }

    /**
     * Formats the cycle start date with the pattern held by ApiUtility.MOBILE_DATE_FORMAT.
     * toString calls this, so the formatting runs each time the response is printed.
     */
    public String getCycleStartDateAsString() {
        return ApiUtility.format(getCycleStartDate(), ApiUtility.MOBILE_DATE_FORMAT.get());
    }

    public void setCurrentDataFeature(FeatureDetail currentDataFeature) {
        this.currentDataFeature = currentDataFeature;
    }

    public void setCycleStartDate(Calendar cycleStartDate) {
        this.cycleStartDate = cycleStartDate;
    }

    @Override
    public String toString() {
        // A missing current feature prints as "null" inside the braces, because string
        // concatenation renders a null reference that way.
        return super.toString() + ", cycle start date: " + getCycleStartDateAsString() + ", current data feature: {" + getCurrentDataFeature() + "}"
                + ", available data features: " + getAvailableDataFeatures();
    }
}
