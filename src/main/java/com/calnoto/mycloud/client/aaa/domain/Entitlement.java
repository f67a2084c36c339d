/*
 * A named entitlement paired with its EntitlementStatus, as a mutable bean. It is built either
 * empty and filled by setters, as the mapper does, or in one step with the two-argument
 * constructor.
 */
package com.calnoto.mycloud.client.aaa.domain;

import com.calnoto.mycloud.client.aaa.status.EntitlementStatus;

/**
 * Entitlement.
 *
 */
public class Entitlement {

    // Private data members.
    private String name;
    private EntitlementStatus status;

    // Constructors.
    public Entitlement() {
        /* Empty body. */
    }

    public Entitlement(String name, EntitlementStatus status) {
        this.name = name;
        this.status = status;
    }

    // Public functionality.
    public String getName() {
        return name;
    }

    public EntitlementStatus getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(EntitlementStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null name or status prints as the text "null".
        return "entitlement name: " + getName() + ", entitlement status: " + getStatus();
    }

}
