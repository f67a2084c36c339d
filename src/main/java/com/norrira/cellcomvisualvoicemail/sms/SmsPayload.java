/*
 * Holds one received SMS as the app stores it: id, text, type label, whether it was recognized,
 * optional extra info and a timestamp. Only extraInfo can change after construction, through its
 * setter.
 */
package com.norrira.cellcomvisualvoicemail.sms;

public final class SmsPayload {
    private final Long messageId;
    private final String payload;
    private final String smsType;
    private String extraInfo;
    private final boolean recognized;
    private long timestamp;

    public SmsPayload(Long messageId, String payload, String smsType, boolean recognized) {
        this.messageId = messageId;
        this.payload = payload;
        this.smsType = smsType;
        this.recognized = recognized;
        // Defaults to the moment of construction; the five-argument constructor overwrites it
        // right after.
        this.timestamp = System.currentTimeMillis();
    }

    public SmsPayload(Long messageId, String payload, String smsType, boolean recognized, long timestamp) {
        // Delegating first stamps the current time, which the next line then replaces with the
        // given timestamp.
        this(messageId, payload, smsType, recognized);
        this.timestamp = timestamp;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final boolean isRecognized() {
        return this.recognized;
    }

    public final Long getMessageId() {
        return this.messageId;
    }

    public final String getPayload() {
        return this.payload;
    }

    public final String getSmsType() {
        return this.smsType;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
