/*
 * Collects the fields of an SmsPayload step by step and creates it in build(). The timestamp is
 * fixed when the builder is made, not when build() runs.
 */
package com.norrira.cellcomvisualvoicemail.sms;

import java.io.IOException;

public final class SmsPayloadBuilder {
    private Long messageId;
    private String payload;
    private final long timestamp;
    private String smsType;
    private boolean recognized;
    private String extraInfo;

    public final SmsPayload build() {
        SmsPayload ret = new SmsPayload(this.messageId, this.payload, this.smsType, this.recognized, this.timestamp);
        ret.setExtraInfo(this.extraInfo);
        return ret;
    }

    public final void setMessageId(Long lid) {
        this.messageId = lid;
    }

    /**
     * Replaces every case-sensitive occurrence of text in the payload with a single asterisk, so
     * "pin 1234" with text "1234" becomes "pin *". A later setPayload undoes the masking.
     */
    public final void maskCredential(String text) throws IOException {
        this.payload = kotlin.text.StringsKt.replace(this.payload, text, "*", false);
    }

    public final void setRecognized(boolean recognized) {
        this.recognized = recognized;
    }

    public final void setPayload(String str) {
        this.payload = str;
    }

    public final void setCommandType(String str) {
        this.smsType = str;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * These defaults give build() a non-null payload and type even if their setters are never
     * called.
     */
    public SmsPayloadBuilder() {
        this.payload = "";
        this.smsType = "Unknown";
        this.timestamp = System.currentTimeMillis();
    }
}
