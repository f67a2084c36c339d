/*
 * Background task that runs a mailbox sync and turns two specific failures into user
 * notifications. A suspended mailbox and a login error each show their own notification, and any
 * other error, or success, shows nothing. Every path shown returns result code 0.
 */
package com.norrira.cellcomvisualvoicemail.network;

import com.norrira.cellcomvisualvoicemail.util.NotificationHelper;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import app.voicemail.VoicemailManager;

public class InboxFetchService extends GcmTaskService {
    public InboxFetchService() {}

    @Override
    public int onRunTask(TaskParams taskParams) {
        VoicemailManager visualVoicemail = VoicemailManager.getInstance(this);
        ConnectionResult result = visualVoicemail.syncNow();

        if(result.getError() != null) {
            if(result.getError().equals(ConnectionResult.ErrorCode.SUSPENDED)) {
                new NotificationHelper(this).showMailboxSuspendedNotification();
            } else if(result.getError().equals(ConnectionResult.ErrorCode.LOGIN_ERROR)) {
                new NotificationHelper(this).showLoginNeededNotification();
            }
        }
        return 0;
    }
}
