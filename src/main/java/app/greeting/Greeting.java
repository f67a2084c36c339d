/*
 * Holds one voicemail greeting whose type alone decides its file name, and tracks whether that
 * file exists in FileStore. The persisted flag is a cached answer: checkExists, refreshPersisted
 * and deleteFile each set it again from store.fileExists, and setPersisted sets it directly.
 * changeType moves an existing file to the new type's name before storing the greeting through
 * SyncManager.
 */
package app.greeting;

import android.content.Context;

import app.data.FileStore;
import app.data.SyncManager;
import app.message.Storable;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Greeting does not override equals, so two greetings are equal only when they are the same
 * object.
 */
public class Greeting implements Storable, Comparable<Greeting> {

    private GreetingType type;
    private boolean isDefault;
    private boolean pinned;
    private int maxDuration;
    private long timestamp;
    private boolean persisted;
    private int duration;

    public Greeting() {
        this.type = GreetingType.TYPE_TEMP;
        this.isDefault = false;
        this.pinned = false;
        this.persisted = false;
    }

    public Greeting(GreetingType type) {
        // A null type falls back to TYPE_TEMP, as in the no-argument constructor; duration,
        // maxDuration and timestamp start at 0.
        this.type = type != null ? type : GreetingType.TYPE_TEMP;
        this.isDefault = false;
        this.pinned = false;
        this.persisted = false;
    }

    @Override
    public int getDuration(){
        return duration;
    }

    @Override
    public int compareTo(Greeting rhs) {
        // Orders by GreetingType declaration order, so a TYPE_DEFAULT greeting sorts before a
        // TYPE_PERSONAL one; rhs must not be null.
        return getType().compareTo(rhs.getType());
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void deleteFile(Context context) {
        FileStore store = new FileStore(context);
        // The flag is refreshed first, so the branch follows the current file: an existing file is
        // passed to store.cacheInternalFile, otherwise the path from getFilePath(name, true) is
        // deleted and its boolean result ignored.
        setPersisted(store.fileExists(getFileName()));
        if(isPersisted()) {
            try {
                store.cacheInternalFile(getFileName());
            } catch (FileNotFoundException e) {
                // A missing file here is only logged, and persisted stays true.
                e.printStackTrace();
            }
        } else {
            new File(store.getFilePath(getFileName(), true)).delete();
        }
    }

    public void checkExists(FileStore store) {
        setPersisted(store.fileExists(getFileName()));
    }

    public void changeType(GreetingType newType, SyncManager syncManager) {
        FileStore store = new FileStore(syncManager.getContext());
        String nextName;
        // The branch only picks nextName; store.deleteFile(nextName, false) runs afterwards in
        // both cases. With an existing file, it is first copied to the new type's name.
        if(store.fileExists(getFileName())) {
            nextName = getFileName();
            store.copyInternalFile(nextName, newType.getName());
        } else {
            nextName = newType.getName();
        }
        store.deleteFile(nextName, false);
        this.type = newType;
        // The greeting is stored only after type is reassigned, so the new type and file
        // name are saved.
        syncManager.storeGreeting(this);
    }

    public void setDefault(boolean def) {
        this.isDefault = def;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void refreshPersisted(Context context) {
        FileStore store = new FileStore(context);
        setPersisted(store.fileExists(getFileName()));
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public boolean isDeletable() {
        return getType().isDeletable();
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getDescriptionRes() {
        return type.getDescriptionRes();
    }

    public int getDisplayNameRes() {
        return type.getDisplayNameRes();
    }

    public GreetingType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getFileName() {
        return type.getName();
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
