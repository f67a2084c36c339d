/*
 * Answer to an upgrade validation: whether the upgrade is allowed, whether an error occurred, and
 * a message for the user. The flags are boxed so each can be absent, and the is-methods reduce
 * them to plain booleans.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

public class ValidateDataPlanUpgradeResponse extends ActionResponse {
    private Boolean allowFlag;
    private Boolean errorFlag;
    private String userMessage;

    public ValidateDataPlanUpgradeResponse() {
    }

    public Boolean getAllowFlag() {
        return allowFlag;
    }

    public Boolean getErrorFlag() {
        return errorFlag;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public boolean isAllow() {
        // A null flag reads as false, so a response with no allow flag never reports the upgrade
        // as allowed.
        return getAllowFlag() != null && getAllowFlag();
    }

    public boolean isError() {
        // A null flag reads as false here too, so a missing error flag is not reported as an
        // error.
        return getErrorFlag() != null && getErrorFlag();
    }

    public void setAllowFlag(Boolean allowFlag) {
        this.allowFlag = allowFlag;
    }

    public void setErrorFlag(Boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    @Override
    public String toString() {
        // Prints the raw boxed flags rather than isAllow and isError, so an absent flag shows as
        // "null" instead of false.
        return super.toString() + ", allow: " + getAllowFlag() + ", error: " + getErrorFlag() + ", user message: "
                + getUserMessage();
    }
}
