/*
 * Response to an authentication call. It adds an AuthenticationStatus to the base response and
 * exposes it through SubstatusAccessor, so generic code can read a substatus name and a success
 * flag without knowing this type.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;

/**
 * Authentication action response.
 *
 */
public class AuthenticationResponse extends ActionResponse
    implements SubstatusAccessor {
    
    // Private data members.
    private AuthenticationStatus authenticationStatus;
    
    // Public methods.
    public AuthenticationStatus getAuthenticationStatus () {
        return this.authenticationStatus;
    }
    
    @Override
    public String getSubstatusName () {
        // A missing status gives a null name, not the text "null".
        return getAuthenticationStatus() == null
            ? null
            : getAuthenticationStatus().toString();
    }

    @Override
    public boolean isSubstatusSuccess () {
        // A null status counts as failure, so success needs a status that is present and reports
        // isOk.
        return getAuthenticationStatus() != null && getAuthenticationStatus().isOk();
    }

    public void setAuthenticationStatus (AuthenticationStatus authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }
    
    @Override
    public String toString () {
        return super.toString() +
            ", authentication status: " + getAuthenticationStatus();
    }
}
