/*
 * Sets or clears one set of flags on the messages with the given UIDs, or on every message when
 * none were given, in a folder opened read-write, then expunges that folder.
 */
package com.norrira.cellcomvisualvoicemail.network.imap;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.MessagingException;

public class SetFlagsAction extends OpenFolderAction {

    private Flags flags;
    private boolean value;
    private long [] uids;

    /**
     * This constructor leaves uids null, so execute acts on every message in the folder.
     */
    public SetFlagsAction(String folderName, Flags flags, boolean value) {
        super(folderName, Folder.READ_WRITE);
        this.flags = flags;
        this.value = value;
    }

    public SetFlagsAction(String folderName, long [] uids, Flags flags, boolean value) {
        super(folderName, Folder.READ_WRITE);
        this.uids = uids;
        this.flags = flags;
        this.value = value;
    }

    @Override
    public void execute() throws MessagingException {
        if(uids == null)
            folder.setFlags(folder.getMessages(), flags, value);
        else
            folder.setFlags(folder.getMessagesByUID(uids), flags, value);
        // Expunge removes every message marked DELETED in the folder, not only those just flagged,
        // e.g. even after only clearing SEEN.
        folder.expunge();
    }
}
