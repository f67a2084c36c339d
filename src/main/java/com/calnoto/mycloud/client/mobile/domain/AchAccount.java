/*
 * Carries the bank details for an ACH payment. Jackson maps each getter to a hyphenated JSON key,
 * such as ach-account, ach-account-type and routing-number.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class AchAccount {

    private String accountNumber;
    private AchAccountType accountType;
    private String routingNumber;

    @JsonProperty("ach-account")
    public String getAccountNumber() {
        return accountNumber;
    }

    @JsonProperty("ach-account-type")
    public AchAccountType getAccountType() {
        return accountType;
    }

    @JsonProperty("routing-number")
    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountType(AchAccountType accountType) {
        this.accountType = accountType;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    @Override
    public String toString() {
        // The account number appears only after ApiUtility.mask with '*' and 4. The account type
        // and routing number appear exactly as stored.
        return "account type: " + getAccountType() + ", account number: " + ApiUtility.mask(getAccountNumber(), '*', 4)
                + ", routing number: " + getRoutingNumber();
    }

}
