/*
 * Gives each folder action its folder: the name and open mode are fixed at construction, and
 * openFolder looks it up on a connected store.
 */
package com.norrira.cellcomvisualvoicemail.network.imap;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import javax.mail.MessagingException;

public abstract class OpenFolderAction extends FolderTask {

    private String folderName;
    private int openMode;

    public OpenFolderAction(String folderName, int openMode) {
        this.folderName = folderName;
        this.openMode = openMode;
    }

    @Override
    public void openFolder(IMAPStore store) throws MessagingException {
        // The inherited folder field is set before open is tried, so it stays set even if open
        // throws.
        folder = (IMAPFolder)store.getFolder(folderName);
        folder.open(openMode);
    }
}
