/*
 * Pairs a card token with the cardholder's name, which Jackson serializes as token and
 * cardholder-name.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class CreditToken {

    private String cardholderName;
    private String token;

    @JsonProperty("cardholder-name")
    public String getCardholderName() {
        return cardholderName;
    }

    @JsonProperty
    public String getToken() {
        return token;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Unlike its sibling classes, the text here comes from ApiUtility.jsonToString rather than
        // from hand-built concatenation.
        return ApiUtility.jsonToString(this);
    }

}
