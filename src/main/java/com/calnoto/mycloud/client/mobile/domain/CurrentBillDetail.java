/*
 * Breaks the current bill into monetary amounts: access, data, features, home and roaming usage,
 * equipment, other, surcharges and taxes, plus current and total charges. The class only stores
 * what it is given and computes no amount from the others. The totals therefore stay whatever the
 * setters last stored, and any field never set stays null.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.math.BigDecimal;

public class CurrentBillDetail {

    /**
     * BigDecimal keeps the amounts exact in decimal. Summing 0.10 and 0.20 gives exactly 0.30,
     * without the binary rounding a double would add.
     */
    private BigDecimal access;
    private BigDecimal currentCharges;
    private BigDecimal data;
    private BigDecimal equipment;
    private BigDecimal features;
    private BigDecimal homeUsage;
    private BigDecimal other;
    private BigDecimal roamUsage;
    private BigDecimal surcharges;
    private BigDecimal taxes;
    private BigDecimal totalCharges;

    public BigDecimal getAccess() {
        return access;
    }

    public BigDecimal getCurrentCharges() {
        return currentCharges;
    }

    public BigDecimal getData() {
        return data;
    }

    public BigDecimal getEquipment() {
        return equipment;
    }

    public BigDecimal getFeatures() {
        return features;
    }

    public BigDecimal getHomeUsage() {
        return homeUsage;
    }

    public BigDecimal getOther() {
        return other;
    }

    public BigDecimal getRoamUsage() {
        return roamUsage;
    }

    public BigDecimal getSurcharges() {
        return surcharges;
    }

    public BigDecimal getTaxes() {
        return taxes;
    }

    /**
     * Returned as stored. Nothing checks it against currentCharges or the itemized amounts.
     */
    public BigDecimal getTotalCharges() {
        return totalCharges;
    }

    public void setAccess(BigDecimal access) {
        this.access = access;
    }

    /**
     * Stored independently of totalCharges. Setting one does not update the other.
     */
    public void setCurrentCharges(BigDecimal currentCharges) {
        this.currentCharges = currentCharges;
    }

    public void setData(BigDecimal data) {
        this.data = data;
    }

    public void setEquipment(BigDecimal equipment) {
        this.equipment = equipment;
    }

    public void setFeatures(BigDecimal features) {
        this.features = features;
    }

    public void setHomeUsage(BigDecimal homeUsage) {
        this.homeUsage = homeUsage;
    }

    public void setOther(BigDecimal other) {
        this.other = other;
    }

    public void setRoamUsage(BigDecimal roamUsage) {
        this.roamUsage = roamUsage;
    }

    public void setSurcharges(BigDecimal surcharges) {
        this.surcharges = surcharges;
    }

    public void setTaxes(BigDecimal taxes) {
        this.taxes = taxes;
    }

    public void setTotalCharges(BigDecimal totalCharges) {
        this.totalCharges = totalCharges;
    }

    @Override
    public String toString() {
        // Unset amounts print as null through string concatenation. The order differs from the
        // field order, listing the itemized charges first and the two totals last.
        return "data: " + getData() + ", access: " + getAccess() + ", features: " + getFeatures() + ", home usage: " + getHomeUsage()
                + ", roam usage: " + getRoamUsage() + ", equipment: " + getEquipment() + ", other: " + getOther() + ", surcharges: " + getSurcharges()
                + ", taxes: " + getTaxes() + ", current charges: " + getCurrentCharges() + ", total charges: " + getTotalCharges();
    }

}
