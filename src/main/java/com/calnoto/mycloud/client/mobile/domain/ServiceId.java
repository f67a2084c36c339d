/*
 * Identifies a service by MDN, with an optional sequence number and LOSI ID. Both are held as
 * boxed Long so that either can be null.
 */
package com.calnoto.mycloud.client.mobile.domain;

public class ServiceId {

    private String mdn;
    private Long serviceSeqNum;
    private Long losiId;

    public ServiceId() {
    }

    /**
     * Sets only the MDN, leaving the two numeric parts null.
     */
    public ServiceId(String mdn) {
        this(mdn, null, null);
    }

    public ServiceId(String mdn, Long serviceSeqNum, Long losiId) {
        this.mdn = mdn;
        this.serviceSeqNum = serviceSeqNum;
        this.losiId = losiId;
    }

    public Long getLosiId() {
        return losiId;
    }

    public String getMdn() {
        return mdn;
    }

    public Long getServiceSeqNum() {
        return serviceSeqNum;
    }

    public void setLosiId(Long losiId) {
        this.losiId = losiId;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public void setServiceSeqNum(Long serviceSeqNum) {
        this.serviceSeqNum = serviceSeqNum;
    }

    @Override
    public String toString() {
        // Unset parts print as null.
        return "MDN: " + getMdn() + ", service seq num: " + getServiceSeqNum() + ", LOSI ID: " + getLosiId();
    }

}
