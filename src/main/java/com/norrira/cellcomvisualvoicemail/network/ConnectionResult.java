/*
 * Outcome of a network operation: a success flag plus an optional error code. The no-argument
 * constructor starts as a success with no error, the error constructor starts as a failure, and
 * callers such as checkStatus change both through the setters.
 */
package com.norrira.cellcomvisualvoicemail.network;

public class ConnectionResult {
    private ErrorCode error;
    private boolean success;

    public ConnectionResult() {
        this.success = true;
        this.error = null;
    }

    public ConnectionResult(ErrorCode error) {
        //when given an error, the result implicitly failed
        this.success = false;
        this.error = error;
    }

    public ErrorCode getError() {
        return this.error;
    }
    public void setError(ErrorCode errorCode) { this.error = errorCode; }
    public void setSuccess(boolean result) { this.success = result; }
    public boolean isSuccess(){
        return this.success;
    }

    public enum ErrorCode {
        NETWORK_ERROR, LOGIN_ERROR, UNSPECIFIED_ERROR, PIN_TOO_SHORT, INVALID_PIN, NO_MDN, INACTIVE_SIM, MYCLOUD_ERROR, MDN_CHANGED, BLACKLISTED, SUSPENDED
    }
}
