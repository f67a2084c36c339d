// Stand-in for com.google.android.gms.gcm.TaskParams (Google Play services GCM,
// com.google.android.gms:play-services-gcm, not served by any registry here).
// What GcmTaskService.onRunTask receives: the tag of the task that runs.
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
