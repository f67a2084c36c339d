package com.norrira.cellcomvisualvoicemail.network.imap;

import java.io.IOException;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;

/**
 * Hands the opened folder to the client's processFolder along with the session.
 */
public class MessageFetchAction extends MessageListAction {

    private ImapClient client;
    private Session session;

    public MessageFetchAction(String folderName, Session session, ImapClient client) {
        super(folderName, Folder.READ_WRITE);
        this.session = session;
        this.client = client;
    }

    @Override
    public void execute() throws IOException, MessagingException {
        // Only the first greeting is used, so the list must hold at least one.
        client.processFolder(folder, messages.get(0), session);
    }
}
