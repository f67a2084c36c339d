/*
 * Forwards media button presses from the system broadcast to the running voicemail manager as key
 * codes.
 */
package com.norrira.cellcomvisualvoicemail.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.voicemail.VoicemailManager;

public class HardwareControlsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            VoicemailManager manager = VoicemailManager.peekInstance();
            // With no existing manager, the key press is ignored; a press acts on its key-down.
            if (manager != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the key code is passed on; the manager decides what each key does.
                manager.dispatchMediaKey(event.getKeyCode());
            }
        }
    }
}
