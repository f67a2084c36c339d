package com.norrira.cellcomvisualvoicemail.network;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Background task that runs the handshake and connection test on a fresh checker and processor,
 * outside any UI.
 */
public class ConnectionTestService extends GcmTaskService {
    public ConnectionTestService() {}

    @Override
    public int onRunTask(TaskParams taskParams) {
        ConnectionChecker preCheck = new ConnectionChecker(this);
        VoicemailNetwork processor = new VoicemailNetwork(this, preCheck);

        processor.performHandshake();

        // 0 is GcmNetworkManager.RESULT_SUCCESS, so the task is never rescheduled, whatever
        // performHandshake returned.
        return 0;
    }
}
