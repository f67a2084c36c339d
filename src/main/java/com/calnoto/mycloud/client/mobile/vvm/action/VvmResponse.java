/*
 * Holds three optional thresholds that Jackson reads and writes under hyphenated names through the
 * getter annotations. Boxed Integer keeps absence distinct from zero: a field that is missing from
 * the JSON stays null rather than becoming 0.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Answer to vvmLoadTime and vvmNoNotification: the thresholds, in seconds, the device should use.
 * A null threshold leaves the device's value as it is.
 */
@SuppressWarnings("serial")
public class VvmResponse extends ActionResponse {

    /**
     * Stays null until it is set. Unboxing it into an int while it is null throws
     * NullPointerException, and the same holds for the other two thresholds.
     */
    private Integer depositNotifyThreshold;
    private Integer loadNotifyThreshold;
    private Integer smsThreshold;

    public VvmResponse() {
    }

    @JsonProperty("deposit-notify-threshold")
    public Integer getDepositNotifyThreshold() {
        return depositNotifyThreshold;
    }

    @JsonProperty("load-notify-threshold")
    public Integer getLoadNotifyThreshold() {
        return loadNotifyThreshold;
    }

    @JsonProperty("sms-threshold")
    public Integer getSmsThreshold() {
        return smsThreshold;
    }

    public void setDepositNotifyThreshold(Integer depositNotifyThreshold) {
        this.depositNotifyThreshold = depositNotifyThreshold;
    }

    public void setLoadNotifyThreshold(Integer loadNotifyThreshold) {
        this.loadNotifyThreshold = loadNotifyThreshold;
    }

    public void setSmsThreshold(Integer smsThreshold) {
        this.smsThreshold = smsThreshold;
    }

    @Override
    public String toString() {
        // Prints "null" for any threshold that was never set, so the output shows which ones have
        // values.
        return super.toString() + ", deposit notify threshold: " + getDepositNotifyThreshold()
                + ", load notify threshold: " + getLoadNotifyThreshold() + ", SMS threshold: " + getSmsThreshold();
    }
}
