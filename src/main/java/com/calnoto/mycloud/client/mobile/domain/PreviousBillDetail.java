/*
 * Holds the previous bill's balance, payments, adjustments and balance forward as BigDecimal
 * amounts. Each value is stored as set. The class does not derive balance forward from the others,
 * so a caller setting them one by one can leave them inconsistent.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.math.BigDecimal;

public class PreviousBillDetail {

    private BigDecimal adjustments;
    /**
     * Null until setBalance runs, like every amount here.
     */
    private BigDecimal balance;
    private BigDecimal balanceForward;
    private BigDecimal payments;

    public BigDecimal getAdjustments() {
        return adjustments;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public BigDecimal getBalanceForward() {
        return balanceForward;
    }

    public BigDecimal getPayments() {
        return payments;
    }

    public void setAdjustments(BigDecimal adjustments) {
        this.adjustments = adjustments;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setBalanceForward(BigDecimal balanceForward) {
        this.balanceForward = balanceForward;
    }

    public void setPayments(BigDecimal payments) {
        this.payments = payments;
    }

    @Override
    public String toString() {
        // Prints balance first and balance forward last. Unset amounts appear as null.
        return "balance: " + getBalance() + ", payments: " + getPayments() + ", adjustments: " + getAdjustments() + ", balance forward: " + getBalanceForward();
    }

}
