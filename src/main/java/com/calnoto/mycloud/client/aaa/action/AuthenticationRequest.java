/*
 * Holds the data an authentication call sends: device identity (MDN, device ID, model, OS version)
 * and optional login credentials, all as mutable strings. The mapper sets them one by one and
 * reads them back. toString adds them to the base request's text, but passes the password through
 * ApiUtility.mask with '*' first.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.util.ApiUtility;

/**
 * Authentication action request.
 *
 */
public class AuthenticationRequest extends ActionRequest {
    
    // Private data members.
    private String deviceId;
    private String loginId;
    private String loginPassword;
    private String mdn;
    private String model;
    private String osVersion;
    
    // Public methods.
    public String getDeviceId () {
        return this.deviceId;
    }
    
    public String getLoginId () {
        return this.loginId;
    }
    
    public String getLoginPassword () {
        return this.loginPassword;
    }
    
    public String getMdn () {
        return this.mdn;
    }

    public String getModel () {
        return this.model;
    }
    
    public String getOsVersion () {
        return this.osVersion;
    }
    
    public boolean hasLoginIdPassword () {
        // True only when the login ID and the password are both non-empty by ApiUtility.isEmpty. A
        // request with just one of them counts as having no credentials.
        return !ApiUtility.isEmpty(getLoginId()) && !ApiUtility.isEmpty(getLoginPassword());
    }

    public void setDeviceId (String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setLoginId (String loginId) {
        this.loginId = loginId;
    }
    
    public void setLoginPassword (String loginPassword) {
        this.loginPassword = loginPassword;
    }
    
    public void setMdn (String mdn) {
        this.mdn = mdn;
    }
    
    public void setModel (String model) {
        this.model = model;
    }
    
    public void setOsVersion (String osVersion) {
        this.osVersion = osVersion;
    }
    
    @Override
    public String toString () {
        // Only the password is masked; the other fields, null ones included, print unchanged.
        return super.toString() +
            ", MDN: " + getMdn() +
            ", device ID: " + getDeviceId() +
            ", model: " + getModel() +
            ", OS version: " + getOsVersion() +
            ", login ID: " + getLoginId() +
            ", login password: " + ApiUtility.mask(getLoginPassword(), '*', 0);
    }
}
