/*
 * Response for registerDevice; it adds no fields, so only ActionResponse's fields are carried.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the registerDevice action.
 */
@SuppressWarnings("serial")
public class RegisterDeviceResponse extends ActionResponse {

    public RegisterDeviceResponse() {
    }
}
