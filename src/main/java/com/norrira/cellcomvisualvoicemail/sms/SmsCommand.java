/*
 * Carries the outcome of parsing received SMS: the action the receiver should take, plus the
 * newest message and the count used for the new-message notification.
 */
package com.norrira.cellcomvisualvoicemail.sms;

import app.message.NamedDate;

/**
 * Result of processing an SMS batch. A null lastMessage means no notification is shown.
 */
public class SmsCommand {
    public enum SmsAction {
        NOTHING,
        CHECK_CONNECTION,
        UPDATE_MESSAGES
    };

    private SmsAction action;
    private NamedDate lastMessage;
    /**
     * Number of messages shown in the notification title and subtext; stays 0 unless setCount is
     * called.
     */
    private int count;

    public SmsCommand(SmsAction action) {
        this.action = action;
    }

    public NamedDate getLastMessage() {
        return lastMessage;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastMessage(NamedDate lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getCount() {
        return this.count;
    }

    public SmsAction getAction() {
        return action;
    }
}
