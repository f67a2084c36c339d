package com.norrira.cellcomvisualvoicemail.network;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Background task that runs the handshake and connection test on a fresh checker and network,
 * outside any UI.
 */
public class ConnectionTestService extends GcmTaskService {
    public ConnectionTestService() {}

    @Override
    public int onRunTask(TaskParams taskParams) {
        ConnectionChecker checker = new ConnectionChecker(this);
        VoicemailNetwork network = new VoicemailNetwork(this, checker);

        network.performHandshake();

        // 0 is GcmNetworkManager.RESULT_SUCCESS, so the task is never rescheduled, whatever
        // performHandshake returned.
        return 0;
    }
}
