/*
 * Holds the type, payload, arrival time and bad-syntax flag of one SMS, mapped to hyphenated JSON
 * names through the getter annotations. The arrival time goes through JsonJacksonUtility's custom
 * date-time serializer and deserializer, the same pair NotificationMessage uses. Each field is
 * null until its setter runs.
 */
package com.calnoto.mycloud.client.mobile.vvm.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;

/**
 * One notification SMS as the device received it.
 */
public class NotificationSms {

    /**
     * A boxed Boolean has three states: true, false, or null when the value was never set.
     */
    private Boolean badSyntaxFlag;
    private String payload;
    private Calendar timeArrived;
    private String type;

    public NotificationSms() {
    }

    @JsonProperty("bad-syntax")
    public Boolean getBadSyntaxFlag() {
        return badSyntaxFlag;
    }

    @JsonProperty("payload")
    public String getPayload() {
        return payload;
    }

    @JsonProperty("time-arrived")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateTimeDeserializer.class)
    @JsonSerialize(using = JsonJacksonUtility.CustomDateTimeSerializer.class)
    public Calendar getTimeArrived() {
        return timeArrived;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    public void setBadSyntaxFlag(Boolean badSyntaxFlag) {
        this.badSyntaxFlag = badSyntaxFlag;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTimeArrived(Calendar timeArrived) {
        this.timeArrived = timeArrived;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the Calendar through its own toString rather than in the JSON date-time form.
        return "type: " + getType() + ", bad syntax: " + getBadSyntaxFlag() + ", time arrived: " + getTimeArrived()
                + ", payload: " + getPayload();
    }
}
