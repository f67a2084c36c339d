/*
 * A plain bean of three fields with getters and setters; nothing is checked, so any field may be
 * null.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.math.BigDecimal;

/**
 * A plan feature: its code, description and amount.
 */
public class FeatureDetail {

    /**
     * BigDecimal keeps the amount's decimal digits exact, with no binary rounding.
     */
    private BigDecimal amount;
    private String code;
    private String description;

    public FeatureDetail() {
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Unset fields appear as "null" in the text.
        return "code: " + getCode() + ", description: " + getDescription() + ", amount: " + getAmount();
    }
}
