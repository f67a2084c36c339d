/*
 * Routes the user on entry. It cancels notifications and, once setup is complete, watches contacts
 * for changes. On every resume it opens one of three screens, depending on the stored MDN and
 * whether the intro has been shown.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;

import app.data.ChangeObserver;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;
import com.norrira.cellcomvisualvoicemail.activity.messages.InboxListActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.NoMdnWarningActivity;

public class LauncherActivity extends BaseActivity {
    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appManager is null, notifications are not cancelled and onResume opens nothing.
        if(appManager !=null){
            appManager.cancelNotifications();
        }
        setContentView(R.layout.activity_launcher);

        // The layout is set before this check, so the screen still shows when setup is incomplete;
        // only the observer is skipped.
        if (!isSetupComplete) return;

        Handler handler = new Handler();
        // Passing true also reports changes under descendant URIs. The Handler is created on the
        // UI thread, so it uses that thread's looper.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new ChangeObserver(handler));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(appManager != null){
            String mdn = appManager.readMdn();
            Intent intent;
            // A missing MDN wins over the intro check. For example, with an MDN present and the
            // intro shown, the user goes to the inbox.
            if (mdn == null) {
                intent = new Intent(this, NoMdnWarningActivity.class);
            } else if (appManager.hasShownIntro()) {
                intent = new Intent(this, InboxListActivity.class);
            } else {
                intent = new Intent(this, InitialWelcomeActivity.class);
            }

            // This activity is not finished, so returning to it calls onResume again and routes
            // once more.
            startActivity(intent);
        }
    }
}
