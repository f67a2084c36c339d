/*
 * Holds six text fields on the app and device, with bean getters and setters; nothing is checked,
 * so any field may be null until set.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The app and device a report comes from. appVersionCode holds the version name text.
 */
public class DeviceDetail {

    private String appName;
    private String appVersionCode;
    private String model;
    private String oem;
    private String osName;
    private String osVersion;

    public DeviceDetail() {
    }

    /**
     * Jackson takes the JSON names from these getter annotations; the unannotated setters belong
     * to the same properties, so reading uses the hyphenated names too.
     */
    @JsonProperty("app-name")
    public String getAppName() {
        return appName;
    }

    @JsonProperty("app-version-code")
    public String getAppVersionCode() {
        return appVersionCode;
    }

    @JsonProperty("model")
    public String getModel() {
        return model;
    }

    @JsonProperty("oem")
    public String getOem() {
        return oem;
    }

    @JsonProperty("os-name")
    public String getOsName() {
        return osName;
    }

    /**
     * The JSON key is "os-ver", shorter than the Java name osVersion.
     */
    @JsonProperty("os-ver")
    public String getOsVersion() {
        return osVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        // Unset fields print as "null"; the labels here are readable text, not the JSON keys.
        return "app name: " + getAppName() + ", app version code: " + getAppVersionCode() + ", model: " + getModel()
                + ", OEM: " + getOem() + ", OS name: " + getOsName() + ", OS version: " + getOsVersion();
    }
}
