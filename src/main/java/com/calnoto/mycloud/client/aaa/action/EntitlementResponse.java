/*
 * Response to an entitlement check, holding the Entitlement entries the mapper builds from the
 * wire response list.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.calnoto.mycloud.client.aaa.domain.Entitlement;
import com.calnoto.mycloud.client.base.action.ActionResponse;

import java.util.LinkedList;
import java.util.List;

/**
 * Entitlement response.
 *
 */
public class EntitlementResponse extends ActionResponse {

    // Private data members.
    private final List<Entitlement> entitlements;

    // Constructors.
    public EntitlementResponse() {
        // Starts empty and is filled in place. getEntitlements returns this same list, which is
        // why no setter is needed.
        this.entitlements = new LinkedList<>();
    }

    // Public methods.
    public List<Entitlement> getEntitlements () {
        return this.entitlements;
    }
    
    @Override
    public String toString () {
        return super.toString() +
            ", response: " + getEntitlements();
    }
}
