/*
 * Result of loading greetings: the fetched greeting list plus one download result for each
 * greeting, keyed by file name.
 */
package com.norrira.cellcomvisualvoicemail.network;

import app.greeting.Greeting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InboxResult extends ConnectionResult {
    private List<Greeting> messages;
    /**
     * Keyed by file name, so when two greetings share a name only the later result is kept.
     */
    private Map<String, ConnectionResult> resultsByFile = new HashMap<>();

    public InboxResult() {
    }

    public InboxResult(ConnectionResult.ErrorCode error) {
        super(error);
    }

    public void putResult(Greeting greeting, ConnectionResult result) {
        this.resultsByFile.put(greeting.getFileName(), result);
    }

    public void setMessages(List<Greeting> messages) {
        this.messages = messages;
    }

    public List<Greeting> getMessages() {
        return this.messages;
    }
}
