/*
 * A named authorization paired with its AuthorizationStatus, as a mutable bean. It is built either
 * empty and filled by setters, as the mapper does, or in one step with the two-argument
 * constructor.
 */
package com.calnoto.mycloud.client.aaa.domain;

import com.calnoto.mycloud.client.aaa.status.AuthorizationStatus;

/**
 * Authorization.
 * 
 */
public class Authorization {

    // Private data members.
    private String name;
    private AuthorizationStatus status;

    // Constructors.
    public Authorization() {
    }

    public Authorization(String name, AuthorizationStatus status) {
        this.name = name;
        this.status = status;
    }

    // Public functionality.
    public String getName() {
        return this.name;
    }

    public AuthorizationStatus getStatus() {
        return this.status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(AuthorizationStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null name or status prints as the text "null".
        return "authorization name: " + getName() + ", authorization status: " + getStatus();
    }
}
