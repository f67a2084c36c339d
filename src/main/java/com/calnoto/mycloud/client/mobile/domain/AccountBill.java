/*
 * Mutable holder for one account bill: the bill and due dates, the customer it belongs to, and the
 * current and previous bill details as nested objects. Fields are filled one at a time through the
 * setters. The string getters and toString render both dates with the shared mobile date pattern.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Calendar;

public class AccountBill {

    private Calendar billDate;
    private CurrentBillDetail current;
    private CustomerId customerId;
    private Calendar dueDate;
    private PreviousBillDetail previous;

    public Calendar getBillDate() {
        return billDate;
    }

    /**
     * Reads the date through getBillDate, so the text reflects whatever setBillDate last stored.
     * It is formatted by ApiUtility.format with the pattern that MOBILE_DATE_FORMAT.get() returns.
     */
    public String getBillDateAsString() {
        return ApiUtility.format(getBillDate(), ApiUtility.MOBILE_DATE_FORMAT.get());
    }

    public CurrentBillDetail getCurrent() {
        return current;
    }

    public CustomerId getCustomerId() {
        return customerId;
    }

    public Calendar getDueDate() {
        return dueDate;
    }

    /**
     * Uses the same pattern as getBillDateAsString, so the bill date and due date always print in
     * one format.
     */
    public String getDueDateAsString() {
        return ApiUtility.format(getDueDate(), ApiUtility.MOBILE_DATE_FORMAT.get());
    }

    public PreviousBillDetail getPrevious() {
        return previous;
    }

    public void setBillDate(Calendar billDate) {
        this.billDate = billDate;
    }

    public void setCurrent(CurrentBillDetail current) {
        this.current = current;
    }

    public void setCustomerId(CustomerId customerId) {
        this.customerId = customerId;
    }

    public void setDueDate(Calendar dueDate) {
        this.dueDate = dueDate;
    }

    public void setPrevious(PreviousBillDetail previous) {
        this.previous = previous;
    }

    @Override
    public String toString() {
        // The customer ID and the previous and current details print through their own toString,
        // each wrapped in braces. The dates use the formatted string getters rather than the raw
        // Calendar text.
        return "customer ID: {" + getCustomerId() + "}, bill date: " + getBillDateAsString() + ", due date: " + getDueDateAsString() + ", "
                + "previous: {" + getPrevious() + "}, current: {" + getCurrent() + "}";
    }

}
