/*
 * Converts AuthenticationRequest and AuthenticationResponse objects to and from loosely typed wire
 * maps. demap reads each request field by trying a list of accepted keys. map writes each field
 * under only the first key of that list, so maps produced here use the canonical names. The
 * response side carries one value, the authentication status, as a numeric code turned into a
 * status by AuthenticationStatus.fromCode. Every method calls the base ActionMapper first, so
 * shared fields are handled before action-specific ones.
 */
package com.calnoto.mycloud.client.aaa.internal.map;

import com.calnoto.mycloud.client.aaa.action.AuthenticationRequest;
import com.calnoto.mycloud.client.aaa.action.AuthenticationResponse;
import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.internal.map.ActionMapper;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Map;

/**
 * Authentication action mapper.
 *
 */
public class AuthenticationMapper extends ActionMapper<AuthenticationRequest, AuthenticationResponse> {
    
    // Protected constants: Response.
    protected static final String RESPONSE_AUTHENTICATION_STATUS_KEY = "authentication-status";

    // Protected constants: Request.
    protected static final String[] REQUEST_MDN_KEYS = new String[] {"mdn"};
    /**
     * demap passes each whole array to ApiUtility.getValue, but map writes only element 0. For
     * example, a device ID received under "meid" is written back as "device-id".
     */
    protected static final String[] REQUEST_DEVICE_ID_KEYS = new String[] { "device-id", "dev-id", "meid" };
    protected static final String[] REQUEST_MODEL_KEYS = new String[] {"model"};
    protected static final String[] REQUEST_OS_VERSION_KEYS = new String[] { "os-ver", "osver" };
    protected static final String[] REQUEST_LOGIN_ID_KEYS = new String[] {"login-id"};
    protected static final String[] REQUEST_LOGIN_PASSWORD_KEYS = new String[] {"login-pass"};
    
    // Public methods: Mapper.
    @Override
    public AuthenticationRequest createRequest () {
        return new AuthenticationRequest();
    }
    
    @Override
    public AuthenticationResponse createResponse () {
        return new AuthenticationResponse();
    }
    
    @Override
    public AuthenticationRequest demap (AuthenticationRequest actionRequest, Map wireMap) {
        // Once the base fields are done, the MDN and the login ID both go through
        // ApiUtility.unformatPhoneNumber. Device ID, model, OS version and password are copied as
        // read.
        super.demap(actionRequest, wireMap);
        
        // Set mdn.
        actionRequest.setMdn(ApiUtility.unformatPhoneNumber(
            ApiUtility.getValue(String.class, REQUEST_MDN_KEYS, wireMap)));
        
        // Set device ID.
        actionRequest.setDeviceId(ApiUtility.getValue(String.class, REQUEST_DEVICE_ID_KEYS, wireMap));
        
        // Set model.
        actionRequest.setModel(ApiUtility.getValue(String.class, REQUEST_MODEL_KEYS, wireMap));
        
        // Set OS version.
        actionRequest.setOsVersion(ApiUtility.getValue(String.class, REQUEST_OS_VERSION_KEYS, wireMap));
        
        // Set login ID.
        actionRequest.setLoginId(ApiUtility.unformatPhoneNumber(
            ApiUtility.getValue(String.class, REQUEST_LOGIN_ID_KEYS, wireMap)));
        
        // Set login password.
        actionRequest.setLoginPassword(ApiUtility.getValue(String.class, REQUEST_LOGIN_PASSWORD_KEYS, wireMap));
        
        return actionRequest;
    }
    
    @Override
    public AuthenticationResponse demap (AuthenticationResponse actionResponse, Map wireMap) {
        // The status arrives as a Long code under one key and becomes an AuthenticationStatus
        // through fromCode.
        super.demap(actionResponse, wireMap);
        
        // Set status.
        actionResponse.setAuthenticationStatus(AuthenticationStatus.fromCode(
            ApiUtility.getValue(Long.class, RESPONSE_AUTHENTICATION_STATUS_KEY, wireMap)));
        
        return actionResponse;
    }
    
    @Override
    public Map map (AuthenticationRequest actionRequest, Map wireMap) {
        // Each value is written through ApiUtility.put under the first key of its array and never
        // under an alias.
        super.map(actionRequest, wireMap);
        
        // Map MDN.
        ApiUtility.put(REQUEST_MDN_KEYS[0], actionRequest.getMdn(), wireMap);
        
        // Map device ID.
        ApiUtility.put(REQUEST_DEVICE_ID_KEYS[0], actionRequest.getDeviceId(), wireMap);
        
        // Map model.
        ApiUtility.put(REQUEST_MODEL_KEYS[0], actionRequest.getModel(), wireMap);
        
        // Map OS version.
        ApiUtility.put(REQUEST_OS_VERSION_KEYS[0], actionRequest.getOsVersion(), wireMap);
        
        // Map login ID.
        ApiUtility.put(REQUEST_LOGIN_ID_KEYS[0], actionRequest.getLoginId(), wireMap);
        
        // Map login password.
        ApiUtility.put(REQUEST_LOGIN_PASSWORD_KEYS[0], actionRequest.getLoginPassword(), wireMap);
        
        return wireMap;
    }
    
    @Override
    public Map map (AuthenticationResponse actionResponse, Map wireMap) {
        super.map(actionResponse, wireMap);
        
        // The status is written only for a successful response that has a status set, so a failed
        // response carries just the base fields. getResponseStatus is dereferenced here, so it
        // must not be null.
        if (actionResponse.getResponseStatus().isSuccess() && actionResponse.getAuthenticationStatus() != null) {
            // The status is written as its numeric code, the same form demap reads back through
            // fromCode.
            wireMap.put(RESPONSE_AUTHENTICATION_STATUS_KEY, actionResponse.getAuthenticationStatus().getCode());
        }
        
        return wireMap;
    }
}
