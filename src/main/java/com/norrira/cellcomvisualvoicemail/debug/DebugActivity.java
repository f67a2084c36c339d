/*
 * Debug screen whose buttons each start one action. These are: show a sample new-message
 * notification, reset the feedback popup, send a missed-notification report, prune stored records,
 * and feed the current messages through handleIncomingCall. Each handler builds the helper it
 * needs on the spot, with no state kept between presses.
 */
package com.norrira.cellcomvisualvoicemail.debug;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.data.PrefsStore;
import app.data.SyncManager;
import app.message.NamedDate;
import app.message.VoicemailItem;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;
import com.norrira.cellcomvisualvoicemail.activity.FeedbackScheduler;
import com.norrira.cellcomvisualvoicemail.network.ConnectionChecker;
import com.norrira.cellcomvisualvoicemail.util.NotificationHelper;

import java.util.Date;
import java.util.List;

public class DebugActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);
    }

    public void onShowDebugButtonClicked(final View view) {
        // The sample uses a fixed ten-digit number and the current time, and passes 1 as the
        // second argument.
        final NamedDate voicemailItem = new NamedDate("1234567890", new Date());
        new NotificationHelper(this).showNewMessageNotification(voicemailItem, 1);
    }

    public void onResetPopupButtonClicked(final View view) {
        // Uses the application context, so the PrefsStore is not tied to this activity.
        FeedbackScheduler.resetFeedbackDisplay(new PrefsStore(getApplicationContext()));
    }

    public void onSendButtonClicked(View view) {
        // sendMissedNotificationReport runs on a new thread, keeping it off the UI thread.
        new Thread(() -> new ConnectionChecker(DebugActivity.this).sendMissedNotificationReport()).start();
    }

    public void onClearButtonClicked(View view) {
        // Removes every stored missed-voicemail record, and SMS records over an hour old.
        new SyncManager(this).pruneRecords();
    }

    public void onCheckCurrentButtonClicked(View view) {
        // Runs on the UI thread. A single SyncManager receives each message in list order, and an
        // empty list does nothing.
        List<VoicemailItem> currentVoicemails = appManager.getMessages();
        SyncManager syncManager = new SyncManager(this);
        for (VoicemailItem voicemail : currentVoicemails) {
            syncManager.handleIncomingCall(voicemail);
        }
    }
}
