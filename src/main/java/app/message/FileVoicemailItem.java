package app.message;

import android.content.Context;

import app.data.FileStore;

import java.util.Date;

/**
 * Voice message kept in a file. getIndex reports the position given at construction or the last
 * one passed to setPosition.
 */
public class FileVoicemailItem extends VoicemailItem implements Storable {
    private String fileName;
    private int position;

    public FileVoicemailItem(long timestamp,
                             String fileName,
                             String callerName,
                             String callerNumber,
                             Date received,
                             int position,
                             boolean opened,
                             boolean calledBack
    ) {
        super(opened, received, callerName, callerNumber, timestamp, calledBack);
        setFile(fileName, position);
    }

    private void setFile(String fileName, int position) {
        this.fileName = fileName;
        this.position = position;
    }

    @Override
    public int getIndex() {
        return position;
    }

    @Override
    public MessageType getType() {
        return MessageType.VOICE;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the file's path, not its contents, and builds the store from the application context
     * rather than the caller's.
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
