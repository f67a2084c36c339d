package com.norrira.cellcomvisualvoicemail.network.imap;

import java.util.List;

import app.greeting.Greeting;

/**
 * Holds the greetings an action works on; setMessages must be called before execute.
 */
public abstract class MessageListAction extends OpenFolderAction {
    protected List<Greeting> messages;

    public MessageListAction(String folderName, int openMode) {
        super(folderName, openMode);
    }

    public void setMessages(List<Greeting> messages) {
        this.messages = messages;
    }

    public List<Greeting> getMessages() {
        return(messages);
    }
}
