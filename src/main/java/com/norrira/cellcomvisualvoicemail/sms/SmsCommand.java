package com.norrira.cellcomvisualvoicemail.sms;

import app.message.NamedDate;

/**
 * Result of processing an SMS batch. A null result means no notification is shown.
 */
public class SmsCommand {
    public enum SmsAction {
        NOTHING,
        CHECK_CONNECTION,
        UPDATE_MESSAGES
    };

    private SmsAction action;
    private NamedDate result;
    /**
     * Message count used for the notification title and badge. Stays 0 unless set.
     */
    private int count;

    public SmsCommand(SmsAction action) {
        this.action = action;
    }

    public NamedDate getResult() {
        return result;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastMessage(NamedDate result) {
        this.result = result;
    }

    public int getCount() {
        return this.count;
    }

    public SmsAction getAction() {
        return action;
    }
}
