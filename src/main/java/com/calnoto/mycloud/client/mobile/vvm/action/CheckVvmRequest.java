/*
 * Declares no fields of its own, so it carries only what MobileRequest carries.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;

/**
 * Request of the checkVvm action.
 */
@SuppressWarnings("serial")
public class CheckVvmRequest extends MobileRequest {

    public CheckVvmRequest() {
    }
}
