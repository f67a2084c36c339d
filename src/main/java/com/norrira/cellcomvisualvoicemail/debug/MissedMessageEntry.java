package com.norrira.cellcomvisualvoicemail.debug;

import com.norrira.cellcomvisualvoicemail.sms.SmsPayload;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedList;

/**
 * Pairs one MissedMessageModel with a list of SMS payloads that starts empty. The getter returns
 * the live list, so callers add to it in place.
 */
public final class MissedMessageEntry {
    @NotNull
    private final MissedMessageModel model;
    @NotNull
    private final LinkedList<SmsPayload> smsMessages;

    public MissedMessageEntry(@NotNull MissedMessageModel missedMessageModel) {
        super();
        this.model = missedMessageModel;
        this.smsMessages = new LinkedList<>();
    }

    @NotNull
    public final MissedMessageModel getModel() {
        return this.model;
    }

    @NotNull
    public final LinkedList<SmsPayload> getSmsMessages() {
        return this.smsMessages;
    }
}
