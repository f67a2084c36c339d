/*
 * Response to an authorization lookup, holding the Authorization entries the mapper builds in
 * wire-list order.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.calnoto.mycloud.client.aaa.domain.Authorization;
import com.calnoto.mycloud.client.base.action.ActionResponse;

import java.util.LinkedList;
import java.util.List;

/**
 * Authorization response.
 *
 */
public class AuthorizationResponse extends ActionResponse {

    // Private data members.
    private final List<Authorization> authorizations;

    // Constructors.
    public AuthorizationResponse() {
        // The list is created once and the field is final, so callers add to it in place. It is
        // never null, even when the wire carried no entries.
        this.authorizations = new LinkedList<>();
    }

    // Public methods.
    public List<Authorization> getAuthorizations () {
        return this.authorizations;
    }
    
    @Override
    public String toString () {
        return super.toString() +
            ", response: " + getAuthorizations();
    }
}
