package com.calnoto.mycloud.client.aaa.status;

import com.calnoto.mycloud.client.base.status.StatusEnum;

/**
 * Authentication substatus. Its codes are not known to this library, so it has no constants:
 * fromCode finds none and no status reports OK.
 */
public enum AuthenticationStatus
		implements StatusEnum {
	;
	
	private final Long code;
	private final String description;
	
	private AuthenticationStatus(Long code, String description) {
		this.code = code;
		this.description = description;
	}
	
	public static AuthenticationStatus fromCode(Long code) {
		if (code == null)
			return null;
		
		for (AuthenticationStatus status : values()) {
			if (status.code.equals(code))
				return status;
		}
		
		return null;
	}
	
	@Override
	public Long getCode() {
		return this.code;
	}
	
	@Override
	public String getDescription() {
		return this.description;
	}
	
	public boolean isOk() {
		return false;
	}
}
