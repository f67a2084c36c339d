package com.calnoto.mycloud.client.mobile.action;

/**
 * Request of the createUser action.
 */
@SuppressWarnings("serial")
public class CreateUserRequest extends MobileRequest {

    public CreateUserRequest() {
    }
}
