/*
 * On each content change, asks the VoicemailManager instance from peekInstance to refresh its
 * contacts, and does nothing while peekInstance returns null.
 */
package app.data;

import android.database.ContentObserver;
import android.os.Handler;

import app.voicemail.VoicemailManager;

public class ChangeObserver extends ContentObserver {

    public ChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        VoicemailManager instance = VoicemailManager.peekInstance();

        if (instance != null) {
            instance.refreshContacts();
        }
    }
}
