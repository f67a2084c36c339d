package com.norrira.cellcomvisualvoicemail.network.imap;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;

import app.data.FileStore;
import app.data.ProgressListener;
import app.message.Storable;

/**
 * Writes the audio attachments of one message, found by UID, to the file store under the target's
 * file name.
 */
public class AttachmentDownloadAction extends OpenFolderAction {

    private Storable message;
    private long uid;
    private FileStore fileStore;
    private ProgressListener listener;

    public AttachmentDownloadAction(String folderName, long uid, Storable message, FileStore fileStore, ProgressListener listener) {
        super(folderName, Folder.READ_ONLY);
        this.uid = uid;
        this.message = message;
        this.fileStore = fileStore;
        this.listener = listener;
    }

    @Override
    public void execute() throws IOException, MessagingException {
        Message newMessage = folder.getMessageByUID(uid);
        // A UID no longer on the server (deleted elsewhere) fails the action.
        if (newMessage == null)
            throw new MessagingException("No message with UID " + uid);
        Object o = newMessage.getContent();
        if (o instanceof Multipart) {
            Multipart multipart = (Multipart) o;
            for (int j = 0; j < multipart.getCount(); j++) {
                BodyPart bodyPart = multipart.getBodyPart(j);
                String disposition = bodyPart.getDisposition();
                // A part counts only if its disposition is attachment and its content type
                // contains "audio" (in any case: IMAP servers may send "AUDIO/AMR"). Every matching
                // part is written to the same file name.
                if (disposition != null && disposition.equalsIgnoreCase(Part.ATTACHMENT) && bodyPart.getContentType().toLowerCase().contains("audio")) {
                    InputStream fromBody = bodyPart.getInputStream();
                    fileStore.writeFileWithProgress(fromBody, message.getFileName(), false, listener);
                }
            }
        } else {
            // Non-multipart content holds no attachment, so the action fails: nothing was written.
            Log.d("Stuff", "Non-multipart content: " + o.toString());
            throw new MessagingException("Non-multipart content");
        }
    }
}
