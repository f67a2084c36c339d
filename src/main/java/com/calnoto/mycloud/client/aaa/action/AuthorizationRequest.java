/*
 * Holds a user id and a list of authorization names on top of the base request fields, and adds
 * both to the base text in toString.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.calnoto.mycloud.client.base.action.ActionRequest;

import java.util.LinkedList;
import java.util.List;

/**
 * Authorization request.
 *
 */
@SuppressWarnings("serial")
public class AuthorizationRequest extends ActionRequest {

    // Private data members.
    private final List<String> authorizationNames;
    private String userId;

    // Constructors.
    public AuthorizationRequest() {
        // The field is final, so callers fill this one list through its getter.
        this.authorizationNames = new LinkedList<>();
    }

    // Public methods.
    public List<String> getAuthorizationNames () {
        // Returns the live list, not a copy.
        return this.authorizationNames;
    }

    public String getUserId () {
        return this.userId;
    }

    public void setUserId (String userId) {
        this.userId = userId;
    }

    @Override
    public String toString () {
        // A new request ends with ", user ID: null, authorization names: []".
        return super.toString() +
            ", user ID: " + getUserId() +
            ", authorization names: " + getAuthorizationNames();
    }
}
