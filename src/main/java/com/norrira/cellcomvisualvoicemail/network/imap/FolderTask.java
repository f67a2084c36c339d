/*
 * Base for work on one IMAP folder: subclasses open it from a store into the shared field and work
 * on it, and closeFolder releases it.
 */
package com.norrira.cellcomvisualvoicemail.network.imap;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import java.io.IOException;

import javax.mail.MessagingException;

public abstract class FolderTask {
	protected IMAPFolder folder;
	
	public void closeFolder() {
		// Skips a folder that was never set or is already closed; passing false closes without
		// expunging messages marked deleted.
		if ((this.folder != null) && (this.folder.isOpen())) try {
			this.folder.close(false);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}
	
	public abstract void openFolder(IMAPStore aIMAPStore) throws MessagingException;
	public abstract void execute() throws IOException, MessagingException;
}
