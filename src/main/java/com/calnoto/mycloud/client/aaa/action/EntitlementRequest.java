/*
 * Request for entitlements, carrying the names to check as a list that starts empty and is filled
 * in place.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.calnoto.mycloud.client.base.action.ActionRequest;

import java.util.LinkedList;
import java.util.List;

/**
 * Entitlement request.
 *
 */
public class EntitlementRequest extends ActionRequest {

    // Private data members.
    private final List<String> entitlementNames;

    // Constructors.
    public EntitlementRequest() {
        // The list is final and never replaced; the mapper appends demapped names to it rather
        // than setting a new list.
        this.entitlementNames = new LinkedList<>();
    }

    // Public methods.
    public List<String> getEntitlementNames () {
        return this.entitlementNames;
    }
    
    @Override
    public String toString () {
        return super.toString() +
            ", entitlement names: " + getEntitlementNames();
    }
}
