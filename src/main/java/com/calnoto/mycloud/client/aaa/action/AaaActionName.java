/*
 * String constants naming the AAA actions: authentication, authorization lookups (selected or
 * all), entitlement checks and phone-number retrieval. The private constructor keeps the class
 * from being instantiated.
 */
package com.calnoto.mycloud.client.aaa.action;

/**
 * AAA action names.
 */
public final class AaaActionName {
    
    // Public constants.
    public static final String AAA_GET_AUTHENTICATION = "getAuthentication";
    public static final String AAA_GET_AUTHORIZATIONS = "getAuthorizations";
    public static final String AAA_GET_AUTHORIZATIONS_ALL = "getAllAuthorizations";
    public static final String AAA_GET_ENTITLEMENTS = "getEntitlement";
    public static final String AAA_GET_PHONE_NUMBER = "getPhoneNumber";
    
    // Private constructors.
    private AaaActionName () {
    }
}
