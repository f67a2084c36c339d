/*
 * Voicemail item whose audio is kept in a stored file. It adds a file name and a duration that can
 * be changed later to the shared voicemail state, and reports the VOICE type. Because it
 * implements Storable, the base class's availability check can look the file up by name.
 */
package app.message;

import android.content.Context;

import app.data.FileStore;

import java.util.Date;

/**
 * Voice message kept in a file. getDuration reports the duration given at construction or the last
 * one passed to setDuration.
 */
public class FileVoicemailItem extends VoicemailItem implements Storable {
    private String fileName;
    private int duration;

    public FileVoicemailItem(long timestamp,
                             String fileName,
                             String from,
                             String callerNumber,
                             Date received,
                             int duration,
                             boolean opened,
                             boolean calledBack
    ) {
        super(opened, received, from, callerNumber, timestamp, calledBack);
        setFile(fileName, duration);
    }

    private void setFile(String fileName, int duration) {
        this.fileName = fileName;
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public MessageType getType() {
        return MessageType.VOICE;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Builds a FileStore from the application context rather than the context passed in, and
     * returns the path that store gives for this item's file name. This method only asks FileStore
     * for a path and does nothing with the file itself.
     */
    public String readFile(Context c) {
        FileStore fs = new FileStore(c.getApplicationContext());
        return fs.getFilePath(getFileName(), false);
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
