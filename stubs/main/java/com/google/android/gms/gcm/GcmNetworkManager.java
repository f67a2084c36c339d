// Stand-in for com.google.android.gms.gcm.GcmNetworkManager (Google Play services GCM,
// com.google.android.gms:play-services-gcm, not served by any registry here).
// schedule starts the task's GcmTaskService with the task's tag (action ACTION_TASK_READY, as
// declared in the manifest); the service then runs onRunTask.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GcmNetworkManager {
    static final String ACTION_TASK_READY = "com.google.android.gms.gcm.ACTION_TASK_READY";

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext());
    }

    public void schedule(OneoffTask task) {
        Intent intent = new Intent(ACTION_TASK_READY)
                .setClassName(context, task.getServiceName())
                .putExtra(GcmTaskService.EXTRA_TAG, task.getTag());
        context.startService(intent);
    }
}
