/*
 * Bundles the phone number, the device ID and detail, the missed-voicemail list and the
 * received-SMS list into one request that Jackson maps to hyphenated JSON names through the getter
 * annotations. The three scalar fields are set through setters. The two lists have no setters, so
 * callers fill them through their getters.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.vvm.domain.NotificationMessage;
import com.calnoto.mycloud.client.mobile.vvm.domain.NotificationSms;

import java.util.LinkedList;
import java.util.List;

/**
 * Reports voicemails whose notification was missed, with the SMS the device did receive, in one
 * flat list beside the messages.
 */
@SuppressWarnings("serial")
public class VvmNoNotificationRequest extends MobileRequest {

    /**
     * The JSON array follows the order in which callers add entries, because a LinkedList keeps
     * insertion order.
     */
    private final List<NotificationMessage> messages;
    private final List<NotificationSms> smsList;
    private String mdn;
    private String deviceId;
    /**
     * Stays null until it is set; the getter then returns null and toString prints "null" inside
     * the braces.
     */
    private DeviceDetail deviceDetail;

    public VvmNoNotificationRequest() {
        // Both lists are final and created here, so the getters never return null. Callers fill
        // them in place.
        this.messages = new LinkedList<>();
        this.smsList = new LinkedList<>();
    }

    @JsonProperty("device-detail")
    public DeviceDetail getDeviceDetail() {
        return deviceDetail;
    }

    @JsonProperty("device-id")
    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("mdn")
    public String getMdn() {
        return mdn;
    }

    @JsonProperty("messages")
    public List<NotificationMessage> getMessages() {
        return messages;
    }

    @JsonProperty("sms-list")
    public List<NotificationSms> getSmsList() {
        return smsList;
    }

    public void setDeviceDetail(DeviceDetail deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    @Override
    public String toString() {
        // Goes through the getters, so each list prints as a bracketed list of its elements' own
        // toString summaries.
        return super.toString() + ", MDN: " + getMdn() + ", device ID: " + getDeviceId() + ", device detail: {"
                + getDeviceDetail() + "}, messages: " + getMessages() + ", SMS list: " + getSmsList();
    }
}
