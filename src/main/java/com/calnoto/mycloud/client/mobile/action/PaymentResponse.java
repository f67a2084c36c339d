/*
 * Models the outcome of a payment call and maps it to and from JSON through Jackson, using
 * hyphenated property names such as "confirmation-code" and "trans-date". It also exposes the
 * payment status as a substatus through SubstatusAccessor, so generic code can read a name and a
 * success flag without knowing about payments. Derived getters are marked JsonIgnore so they stay
 * out of the JSON.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;
import com.calnoto.mycloud.client.mobile.status.PaymentStatus;

import java.util.Calendar;

/**
 * Payment response object.
 */

@SuppressWarnings("serial")
public class PaymentResponse extends ActionResponse implements SubstatusAccessor {
    private String confirmationCode;
    private String paymentMessage;
    private Calendar transactionDate;
    private PaymentStatus paymentStatus;

    public PaymentResponse() {
    }

    /**
     * Jackson applies a name set on a getter to the matching setter as well, so reading and
     * writing both use this key.
     */
    @JsonProperty("confirmation-code")
    public String getConfirmationCode() {
        return confirmationCode;
    }

    @JsonProperty("payment-message")
    public String getPaymentMessage() {
        return paymentMessage;
    }

    @JsonProperty("payment-status")
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Substatus name is the string form of the payment status, if any.  See {@link #getPaymentStatus()}.
     */

    @JsonIgnore
    @Override
    public String getSubstatusName() {
        return (getPaymentStatus() == null) ? null : getPaymentStatus().toString();
    }

    /**
     * The date is read and written through the custom date-time deserializer and serializer pair
     * in JsonJacksonUtility instead of Jackson's default Calendar handling, so both directions
     * share one format.
     */
    @JsonProperty("trans-date")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateTimeDeserializer.class)
    @JsonSerialize(using = JsonJacksonUtility.CustomDateTimeSerializer.class)
    public Calendar getTransactionDate() {
        return transactionDate;
    }

    /**
     * Uses the timezone-bearing mobile date-time pattern. JsonIgnore keeps this derived text from
     * being written as an extra JSON property alongside "trans-date".
     */
    @JsonIgnore
    public String getTransactionDateAsString() {
        return ApiUtility.format(getTransactionDate(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
    }

    /**
     * Substatus is successful if the payment status is accepted.  See {@link #getPaymentStatus()} and {@link PaymentStatus#isAccepted()}.
     */

    @JsonIgnore
    @Override
    public boolean isSubstatusSuccess() {
        // A null payment status counts as not successful, with no NullPointerException.
        return getPaymentStatus() != null && getPaymentStatus().isAccepted();
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public void setPaymentMessage(String paymentMessage) {
        this.paymentMessage = paymentMessage;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setTransactionDate(Calendar transactionDate) {
        this.transactionDate = transactionDate;
    }
}
