/*
 * Maps entitlement requests and responses to and from wire maps. A request carries a list of
 * entitlement names. A response carries a "response" list whose elements are small maps, each with
 * one entitlement name and status code. demapEntitlements turns each element into an Entitlement
 * through demapEntitlement. mapEntitlements builds those small maps through mapEntitlement and
 * drops empty ones. The response list is written only when the base response status reports
 * success.
 */
package com.calnoto.mycloud.client.aaa.internal.map;

import com.calnoto.mycloud.client.aaa.action.EntitlementRequest;
import com.calnoto.mycloud.client.aaa.action.EntitlementResponse;
import com.calnoto.mycloud.client.aaa.domain.Entitlement;
import com.calnoto.mycloud.client.aaa.status.EntitlementStatus;
import com.calnoto.mycloud.client.base.internal.map.ActionMapper;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Entitlement mapper. 
 *
 */
public class EntitlementMapper extends ActionMapper<EntitlementRequest, EntitlementResponse> {

    // Protected constants: Response.
    protected static final String RESPONSE_ENTITLEMENT_NAME_KEY = "entitlement-name";
    protected static final String RESPONSE_ENTITLEMENT_STATUS_KEY = "entitlement-status";
    protected static final String RESPONSE_RESPONSE_KEY = "response";

    // Protected constants: Request.
    protected static final String[] REQUEST_ENTITLEMENT_NAMES_KEYS = new String[] {"entitlement-names"};

    // Public methods: Mapper.
    @Override
    public EntitlementRequest createRequest () {
        return new EntitlementRequest();
    }

    @Override
    public EntitlementResponse createResponse() {
        return new EntitlementResponse();
    }

    @Override
    public EntitlementRequest demap(EntitlementRequest actionRequest, Map wireMap) {
        super.demap(actionRequest, wireMap);

        // Set entitlement names.
        List<String> entitlementNames =
            (List<String>) (ApiUtility.getValue(List.class, REQUEST_ENTITLEMENT_NAMES_KEYS, wireMap));

        // With no names entry, the request's list is left as it was. Names that are present are
        // appended after any already there.
        if (entitlementNames != null) {
            actionRequest.getEntitlementNames().addAll(entitlementNames);
        }
        
        return actionRequest;
    }

    @Override
    public EntitlementResponse demap(EntitlementResponse actionResponse, Map wireMap) {
        super.demap(actionResponse, wireMap);
        // Entries are appended to the response's own list, which the response returns by
        // reference.
        demapEntitlements(actionResponse.getEntitlements(), wireMap);
        return actionResponse;
    }

    protected Entitlement demapEntitlement(Entitlement target, Map wireMap) {
        // A null target is returned as null and the map is not read.
        if (target != null) {
            // Set name.
            target.setName(ApiUtility.getValue(String.class, RESPONSE_ENTITLEMENT_NAME_KEY, wireMap));

            // Set status.
            target.setStatus(EntitlementStatus.fromCode(
                ApiUtility.getValue(Long.class, RESPONSE_ENTITLEMENT_STATUS_KEY, wireMap)));
        }
        return target;
    }

    protected List<Entitlement> demapEntitlements(List<Entitlement> target, Map wireMap) {
        // The list is read from the single "response" key, one map per entitlement. Each element
        // becomes a new Entitlement, appended in list order.
        List<Map> responses = (List<Map>) ApiUtility.getValue(List.class, RESPONSE_RESPONSE_KEY, wireMap);

        // If no list is present under the key, nothing is added and the target is returned
        // unchanged.
        if (responses != null) {
            responses.forEach(
                response -> target.add(demapEntitlement(new Entitlement(), response)));
        }
        return target;
    }

    @Override
    public Map map(EntitlementRequest actionRequest, Map wireMap) {
        // Once the base fields are done, the names list is written even when it is empty. The key
        // is therefore always present in a mapped request, unlike the authorization mapper, which
        // omits an empty list.
        super.map(actionRequest, wireMap);

        // Map entitlement names.
        wireMap.put(REQUEST_ENTITLEMENT_NAMES_KEYS[0], actionRequest.getEntitlementNames());

        return wireMap;
    }

    @Override
    public Map map(EntitlementResponse actionResponse, Map wireMap) {
        super.map(actionResponse, wireMap);

        // A failed response gets no entitlement list at all, not even an empty one.
        if (actionResponse.getResponseStatus().isSuccess()) {
            mapEntitlements(actionResponse.getEntitlements(), wireMap);
        }
        return wireMap;
    }

    protected Map<String, Object> mapEntitlement (Entitlement entitlement, Map<String, Object> wireMap) {
        if (entitlement != null) {
            // Map name.
            ApiUtility.put(RESPONSE_ENTITLEMENT_NAME_KEY, entitlement.getName(), wireMap);

            // A null status leaves the status key out, so an entry can hold just a name.
            if (entitlement.getStatus() != null) {
                // Map status.
                wireMap.put(RESPONSE_ENTITLEMENT_STATUS_KEY, entitlement.getStatus().getCode());
            }
        }
        return wireMap;
    }

    protected Map mapEntitlements(List<Entitlement> entitlements, Map wireMap) {
        List<Map<String, Object>> responses = new LinkedList<Map<String, Object>>();
        entitlements.forEach(
            entitlement -> {
                Map<String, Object> response = mapEntitlement(entitlement, new LinkedHashMap<>());
                // A null entitlement gives an empty map and is dropped, so the wire list can be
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
