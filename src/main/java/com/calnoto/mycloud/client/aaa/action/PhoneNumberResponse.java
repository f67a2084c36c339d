/*
 * Response to a phone-number call, carrying the number and a signature as raw bytes. A mapper sets
 * both, and they are read back through plain accessors.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Arrays;

/**
 * Phone number response.
 *
 */
public class PhoneNumberResponse extends ActionResponse {
    
    // Private data members.
    private String phoneNumber;
    private byte[] signature;
    
    // Public methods.
    public String getPhoneNumber () {
        return this.phoneNumber;
    }
    
    public byte[] getSignature () {
        return this.signature;
    }
    
    public void setPhoneNumber (String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    public void setSignature (byte[] signature) {
        this.signature = signature;
    }
    
    @Override
    public String toString () {
        // The phone number prints unchanged. The signature bytes go through Arrays.toString and
        // are then masked with '*'; a null signature prints as null and mask is not called.
        return super.toString() +
            ", phone number: " + getPhoneNumber() +
            ", signature: " + (getSignature() == null ? null :
                ApiUtility.mask(Arrays.toString(getSignature()), '*', 0));
    }
}
