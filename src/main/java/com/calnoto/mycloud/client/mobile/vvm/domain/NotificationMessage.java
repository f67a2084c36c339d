/*
 * Carries one voicemail's uid, the sender's number, its headers and three timestamps, each mapped
 * to a hyphenated JSON name through its getter annotation. All three Calendar fields go through
 * JsonJacksonUtility's custom date-time serializer and deserializer in both directions, so the
 * text format on the wire is set there, not here. The headers map has no setter and is filled in
 * place through its getter. The other fields are set through setters and are null until then.
 */
package com.calnoto.mycloud.client.mobile.vvm.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A voicemail whose notification was missed: when it was deposited, loaded and (if known)
 * notified, who left it, its uid and its headers. Times travel in the mobile datetime-timezone
 * format.
 */
public class NotificationMessage {

    /**
     * Each header name maps to a list, so one name can hold several values. LinkedHashMap keeps
     * the names in insertion order for JSON output and for toString.
     */
    private final Map<String, List<String>> headers;
    private Calendar depositTime;
    private Calendar loadedTime;
    private Calendar notifyTime;
    private String fromMdn;
    /**
     * Boxed, so a uid that was never set stays null rather than 0.
     */
    private Long uid;

    public NotificationMessage() {
        // The map is final and created here, so the getter never returns null. Callers fill it
        // in place.
        this.headers = new LinkedHashMap<>();
    }

    @JsonProperty("deposit-time")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateTimeDeserializer.class)
    @JsonSerialize(using = JsonJacksonUtility.CustomDateTimeSerializer.class)
    public Calendar getDepositTime() {
        return depositTime;
    }

    @JsonProperty("from-mdn")
    public String getFromMdn() {
        return fromMdn;
    }

    @JsonProperty("headers")
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @JsonProperty("loaded-time")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateTimeDeserializer.class)
    @JsonSerialize(using = JsonJacksonUtility.CustomDateTimeSerializer.class)
    public Calendar getLoadedTime() {
        return loadedTime;
    }

    @JsonProperty("notify-time")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateTimeDeserializer.class)
    @JsonSerialize(using = JsonJacksonUtility.CustomDateTimeSerializer.class)
    public Calendar getNotifyTime() {
        return notifyTime;
    }

    @JsonProperty("uid")
    public Long getUid() {
        return uid;
    }

    public void setDepositTime(Calendar depositTime) {
        this.depositTime = depositTime;
    }

    public void setFromMdn(String fromMdn) {
        this.fromMdn = fromMdn;
    }

    public void setLoadedTime(Calendar loadedTime) {
        this.loadedTime = loadedTime;
    }

    public void setNotifyTime(Calendar notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The Calendar fields print through Calendar's own toString, not in the JSON date-time
        // format.
        return "uid: " + getUid() + ", from MDN: " + getFromMdn() + ", deposit time: " + getDepositTime()
                + ", loaded time: " + getLoadedTime() + ", notify time: " + getNotifyTime() + ", headers: " + getHeaders();
    }
}
