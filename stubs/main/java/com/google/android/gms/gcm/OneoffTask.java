// Stand-in for com.google.android.gms.gcm.OneoffTask and its Builder (Google Play services GCM,
// com.google.android.gms:play-services-gcm, not served by any registry here).
// A task run once by GcmNetworkManager.schedule: the GcmTaskService to start and the tag it gets.
// The execution window and the required network are accepted; the task runs at once.
package com.google.android.gms.gcm;

public class OneoffTask {
    private final String serviceName;
    private final String tag;

    private OneoffTask(Builder builder) {
        this.serviceName = builder.serviceName;
        this.tag = builder.tag;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private String serviceName;
        private String tag;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
