/*
 * Response holding a single account bill. toString appends the bill's own text inside braces to
 * the parent's text, and prints "null" when no bill was set.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountBill;

public class MyBillResponse extends ActionResponse {
    private AccountBill bill;

    public MyBillResponse() {
    }

    public AccountBill getBill() {
        return bill;
    }

    public void setBill(AccountBill bill) {
        this.bill = bill;
    }


    @Override
    public String toString() {
        return super.toString() + ", bill: {" + getBill() + "}";
    }
}
