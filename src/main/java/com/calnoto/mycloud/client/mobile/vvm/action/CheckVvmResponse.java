/*
 * Declares no fields of its own, so it carries only what ActionResponse carries.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response of the checkVvm action.
 */
@SuppressWarnings("serial")
public class CheckVvmResponse extends ActionResponse {

    public CheckVvmResponse() {
    }
}
