/*
 * Maps authorization requests and responses to and from wire maps. A request carries a user ID and
 * a list of authorization names. A response carries a "response" list whose elements are small
 * maps, each with one authorization name and status code. demapAuthorizations walks that list and
 * builds one Authorization per element through demapAuthorization. mapAuthorizations does the
 * reverse through mapAuthorization and drops entries that come out as empty maps. The response
 * list is written only when the base response status reports success.
 */
package com.calnoto.mycloud.client.aaa.internal.map;

import com.calnoto.mycloud.client.aaa.action.AuthorizationRequest;
import com.calnoto.mycloud.client.aaa.action.AuthorizationResponse;
import com.calnoto.mycloud.client.aaa.domain.Authorization;
import com.calnoto.mycloud.client.aaa.status.AuthorizationStatus;
import com.calnoto.mycloud.client.base.internal.map.ActionMapper;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Authorization action mapper.
 *
 */
public class AuthorizationMapper extends ActionMapper<AuthorizationRequest, AuthorizationResponse> {

    // Protected constants: Response.
    protected static final String RESPONSE_AUTHORIZATION_NAME_KEY = "authorization-name";
    protected static final String RESPONSE_AUTHORIZATION_STATUS_KEY = "authorization-status";
    protected static final String RESPONSE_RESPONSE_KEY = "response";

    // Protected constants: Request.
    protected static final String[] REQUEST_USER_ID_KEYS = new String[] {"user-id"};
    protected static final String[] REQUEST_AUTHORIZATION_NAMES_KEYS = new String[] {"authorization-names"};

    // Public methods: Mapper.
    @Override
    public AuthorizationRequest createRequest () {
        return new AuthorizationRequest();
    }

    @Override
    public AuthorizationResponse createResponse() {
        return new AuthorizationResponse();
    }

    @Override
    public AuthorizationRequest demap(AuthorizationRequest actionRequest, Map wireMap) {
        super.demap(actionRequest, wireMap);

        // Set user ID.
        actionRequest.setUserId(ApiUtility.getValue(String.class, REQUEST_USER_ID_KEYS, wireMap));

        // Set authorization names.
        List<String> authorizationNames =
            (List<String>) (ApiUtility.getValue(List.class, REQUEST_AUTHORIZATION_NAMES_KEYS, wireMap));

        // With no names entry, the request's list is left as it was. Names that are present are
        // appended, so demapping into a request that already holds names keeps both sets.
        if (authorizationNames != null) {
            actionRequest.getAuthorizationNames().addAll(authorizationNames);
        }
        
        return actionRequest;
    }

    @Override
    public AuthorizationResponse demap(AuthorizationResponse actionResponse, Map wireMap) {
        super.demap(actionResponse, wireMap);
        // Entries are appended to the response's own list, which the response returns by
        // reference.
        demapAuthorizations(actionResponse.getAuthorizations(), wireMap);
        return actionResponse;
    }

    protected Authorization demapAuthorization(Authorization target, Map wireMap) {
        // A null target is returned as null and the map is not read.
        if (target != null) {
            // Set name.
            target.setName(ApiUtility.getValue(String.class, RESPONSE_AUTHORIZATION_NAME_KEY, wireMap));

            // Set status.
            target.setStatus(AuthorizationStatus.fromCode(
                ApiUtility.getValue(Long.class, RESPONSE_AUTHORIZATION_STATUS_KEY, wireMap)));
        }
        return target;
    }

    protected List<Authorization> demapAuthorizations(List<Authorization> target, Map wireMap) {
        // The list is read from the single "response" key, one map per authorization. Each element
        // becomes a new Authorization, appended in list order.
        List<Map> responses = (List<Map>) ApiUtility.getValue(List.class, RESPONSE_RESPONSE_KEY, wireMap);

        // If no list is present under the key, nothing is added and the target is returned
        // unchanged.
        if (responses != null) {
            responses.forEach(
                response -> target.add(demapAuthorization(new Authorization(), response)));
        }
        return target;
    }

    @Override
    public Map map(AuthorizationRequest actionRequest, Map wireMap) {
        super.map(actionRequest, wireMap);

        // Map user ID.
        ApiUtility.put(REQUEST_USER_ID_KEYS[0], actionRequest.getUserId(), wireMap);

        // Map authorization names.
        if (!actionRequest.getAuthorizationNames().isEmpty()) {
            // Names are written only when the list is non-empty, so an empty list leaves the key
            // out instead of sending an empty list.
            wireMap.put(REQUEST_AUTHORIZATION_NAMES_KEYS[0], actionRequest.getAuthorizationNames());
        }

        return wireMap;
    }

    @Override
    public Map map(AuthorizationResponse actionResponse, Map wireMap) {
        super.map(actionResponse, wireMap);

        // A failed response gets no authorization list at all, not even an empty one.
        if (actionResponse.getResponseStatus().isSuccess()) {
            mapAuthorizations(actionResponse.getAuthorizations(), wireMap);
        }
        return wireMap;
    }

    protected Map<String, Object> mapAuthorization (Authorization authorization, Map<String, Object> wireMap) {
        if (authorization != null) {
            // Map name.
            ApiUtility.put(RESPONSE_AUTHORIZATION_NAME_KEY, authorization.getName(), wireMap);

            // A null status leaves the status key out, so an entry can hold just a name.
            if (authorization.getStatus() != null) {
                // Map status.
                wireMap.put(RESPONSE_AUTHORIZATION_STATUS_KEY, authorization.getStatus().getCode());
            }
        }
        return wireMap;
    }

    protected Map mapAuthorizations(List<Authorization> authorizations, Map wireMap) {
        List<Map<String, Object>> responses = new LinkedList<Map<String, Object>>();
        authorizations.forEach(
            authorization -> {
                Map<String, Object> response = mapAuthorization(authorization, new LinkedHashMap<>());
                // A null authorization gives an empty map and is dropped, so the wire list can be
                // shorter than the input list.
                if (!response.isEmpty()) {
                    // Only add non-empty entries.
                    responses.add(response);
                }
            });

        // The key is always set here, to an empty list when nothing was added.
        wireMap.put(RESPONSE_RESPONSE_KEY, responses);
        return wireMap;
    }
}
