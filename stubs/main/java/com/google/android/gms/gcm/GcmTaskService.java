// Stand-in for com.google.android.gms.gcm.GcmTaskService (Google Play services GCM,
// com.google.android.gms:play-services-gcm, not served by any registry here).
// A Service: each start from GcmNetworkManager.schedule runs onRunTask with the task's tag on a
// worker thread, then stops that start.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final TaskParams params = new TaskParams(intent == null ? null : intent.getStringExtra(EXTRA_TAG));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onRunTask(params);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmTaskService " + params.getTag()).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
