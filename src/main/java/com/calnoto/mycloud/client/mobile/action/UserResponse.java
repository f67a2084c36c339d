package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of both createUser and forgotPassword.
 */
@SuppressWarnings("serial")
public class UserResponse extends ActionResponse {

    public UserResponse() {
    }
}
