/*
 * Lists entitlement outcomes with codes and texts, using the same codes 6100 to 6102 as
 * AuthorizationStatus, so a code alone does not tell which enum it belongs to; the caller's choice
 * of fromCode decides.
 */
package com.calnoto.mycloud.client.aaa.status;

import com.calnoto.mycloud.client.base.status.StatusEnum;

public enum EntitlementStatus
		implements StatusEnum {
	
	ENABLED(6100L, "Entitlement is enabled for subscriber"),
	DISABLED(6101L, "Entitlement is disabled for subscriber"),
	INVALID(6102L, "Entitlement name is not recognized");
	
	private final Long code;
	private final String description;
	
	private EntitlementStatus(Long code, String description) {
		this.code = code;
		this.description = description;
	}
	
	/**
	 * Returns null for a null code and for any code without a case, such as 6099.
	 */
	public static EntitlementStatus fromCode(Long code) {
		if (code == null)
			return null;
		
		EntitlementStatus status = null;
		
		switch (code.intValue()) {
			case 6100:
				status = ENABLED;
				break;
				
			case 6101:
				status = DISABLED;
				break;
				
			case 6102:
				status = INVALID;
				break;
		}
		
		return status;
	}
	
	@Override
	public Long getCode() {
		return this.code;
	}
	
	@Override
	public String getDescription() {
		return this.description;
	}
	
	public boolean isDisabled() {
		return equals(DISABLED);
	}
	
	public boolean isEnabled() {
		return equals(ENABLED);
	}
	
	public boolean isInvalid() {
		return equals(INVALID);
	}
}
