/*
 * Serves as the upload step of ImapClient.sendGreeting, which builds it with a one-item greeting
 * list and the Session that created the store; the read-write open mode lets appendGreeting change
 * the greetings folder.
 */
package com.norrira.cellcomvisualvoicemail.network.imap;

import java.io.IOException;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;

/**
 * Hands the opened folder to the client's appendGreeting along with the session.
 */
public class GreetingUploadAction extends MessageListAction {

    private ImapClient client;
    private Session session;

    public GreetingUploadAction(String folderName, Session session, ImapClient client) {
        super(folderName, Folder.READ_WRITE);
        this.session = session;
        this.client = client;
    }

    @Override
    public void execute() throws IOException, MessagingException {
        // Only element 0 is used; an empty or unset list throws here, and executeWithStore reports
        // that as NETWORK_ERROR unless isRetryable asks for a rerun.
        client.appendGreeting(folder, messages.get(0), session);
    }
}
