/*
 * Request for the phone number, carrying a client nonce as raw bytes.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Arrays;

/**
 * Phone number request.
 *
 */
public class PhoneNumberRequest extends ActionRequest {
    
    // Private data members.
    private byte[] clientNonce;
    
    // Public methods.
    public byte[] getClientNonce () {
        return this.clientNonce;
    }
    
    public void setClientNonce (byte[] clientNonce) {
        this.clientNonce = clientNonce;
    }
    
    @Override
    public String toString () {
        // A null nonce prints as null. Otherwise its Arrays.toString form, such as "[1, 2]", is
        // masked with '*' before it reaches the log text.
        return super.toString() +
            ", client nonce: " + (getClientNonce() == null ? null :
                ApiUtility.mask(Arrays.toString(getClientNonce()), '*', 0));
    }
}
