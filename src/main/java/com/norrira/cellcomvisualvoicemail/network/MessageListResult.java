/*
 * Connection result carrying voicemail items; deleteMessages sets the list only on success, and
 * otherwise it stays null.
 */
package com.norrira.cellcomvisualvoicemail.network;

import app.message.VoicemailItem;

import java.util.List;

public class MessageListResult extends ConnectionResult {
    private List<VoicemailItem> messages;

    public void setMessages(List<VoicemailItem> messages) {
        this.messages = messages;
    }

    public List<VoicemailItem> getMessages() {
        return this.messages;
    }
}
