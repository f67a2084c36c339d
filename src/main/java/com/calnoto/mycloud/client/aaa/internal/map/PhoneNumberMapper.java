/*
 * Converts phone-number requests and responses between their objects and the string-keyed maps
 * used on the wire, in both directions. Each demap and map override first lets the ActionMapper
 * base handle the shared fields, then adds this action's own keys. The byte-array nonce and
 * signature travel as strings: getBytes() turns them into bytes and new String(...) turns them
 * back, both in the platform default charset.
 */
package com.calnoto.mycloud.client.aaa.internal.map;

import com.calnoto.mycloud.client.aaa.action.PhoneNumberRequest;
import com.calnoto.mycloud.client.aaa.action.PhoneNumberResponse;
import com.calnoto.mycloud.client.base.internal.map.ActionMapper;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Map;

public class PhoneNumberMapper
		extends ActionMapper<PhoneNumberRequest, PhoneNumberResponse> {
	
	protected static final String RESPONSE_PHONE_NUMBER_KEY = "phone-number";
	protected static final String RESPONSE_SIGNATURE_KEY = "signature";
	
	/**
	 * Request nonce keys are held as an array for lookup, but map writes only under the first
	 * entry, so demap can read back what map wrote.
	 */
	protected static final String[] REQUEST_CLIENT_NONCE_KEYS = new String[] {
		"client-nonce"
	};
	
	@Override
	public PhoneNumberRequest createRequest() {
		return new PhoneNumberRequest();
	}
	
	@Override
	public PhoneNumberResponse createResponse() {
		return new PhoneNumberResponse();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public PhoneNumberRequest demap(PhoneNumberRequest request, Map map) {
		super.demap(request, map);
		
		// Client Nonce
		String clientNonce = ApiUtility.getValue(String.class, REQUEST_CLIENT_NONCE_KEYS, map);
		// An absent nonce means the setter is never called, rather than being called with null.
		if (clientNonce != null)
			request.setClientNonce(clientNonce.getBytes());
		
		return request;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public PhoneNumberResponse demap(PhoneNumberResponse response, Map map) {
		super.demap(response, map);
		
		// Phone Number
		response.setPhoneNumber(ApiUtility.getValue(String.class, RESPONSE_PHONE_NUMBER_KEY, map));
		
		// Signature
		String signature = ApiUtility.getValue(String.class, RESPONSE_SIGNATURE_KEY, map);
		if (signature != null)
			response.setSignature(signature.getBytes());
		
		return response;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Map map(PhoneNumberRequest request, Map map) {
		super.map(request, map);
		
		// Client Nonce
		if (request.getClientNonce() != null)
			map.put(REQUEST_CLIENT_NONCE_KEYS[0], new String(request.getClientNonce()));
		
		return map;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Map map(PhoneNumberResponse response, Map map) {
		super.map(response, map);
		
		// Phone number and signature are written only when the status reports success; any other
		// response carries only the fields the base mapper writes.
		if (response.getResponseStatus().isSuccess()) {
			ApiUtility.put(RESPONSE_PHONE_NUMBER_KEY, response.getPhoneNumber(), map);
			
			// Signature
			if (response.getSignature() != null)
				map.put(RESPONSE_SIGNATURE_KEY, new String(response.getSignature()));
		}
		
		return map;
	}
}
