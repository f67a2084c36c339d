/*
 * Base type for action responses, pairing the inherited id and action with a response status.
 * Jackson picks the subclass from the "action" field by the same scheme as ActionRequest. The id
 * is written as "response-id" and the status as "status".
 */
package com.calnoto.mycloud.client.base.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.AutoPayResponse;
import com.calnoto.mycloud.client.mobile.action.CreateReferralResponse;
import com.calnoto.mycloud.client.mobile.action.PaymentResponse;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentResponse;
import com.calnoto.mycloud.client.mobile.action.ReferralTokenResponse;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceResponse;
import com.calnoto.mycloud.client.mobile.action.SetAutoPayResponse;
import com.calnoto.mycloud.client.mobile.action.TransactionStatusResponse;
import com.calnoto.mycloud.client.mobile.action.UserResponse;
import com.calnoto.mycloud.client.mobile.action.advancepay.AllAdvancePayDetailsResponse;
import com.calnoto.mycloud.client.mobile.vrl.action.VrLauncherAppsResponse;
import com.calnoto.mycloud.client.mobile.vrl.action.VrLauncherVideosResponse;
import com.calnoto.mycloud.client.mobile.vvm.action.CheckVvmResponse;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmResponse;

/**
 * The names listed here differ from the request list: cancelAutoPay has no entry, so a response
 * with that action deserializes through defaultImpl as a plain ActionResponse holding only id,
 * action and status.
 */
@JsonTypeInfo(
	use = JsonTypeInfo.Id.NAME,
	include = JsonTypeInfo.As.EXISTING_PROPERTY,
	property = "action",
	visible = true,
	defaultImpl = ActionResponse.class
)
@JsonSubTypes({
	// Distinct actions can share a response class: createUser and forgotPassword both map to
	// UserResponse, and sendReferralInvite and redeemReferral both map to
	// TransactionStatusResponse. Code handling these types should read the action field to know
	// which call a response answers.
	@JsonSubTypes.Type(value = UserResponse.class, name = "createUser"),
	@JsonSubTypes.Type(value = UserResponse.class, name = "forgotPassword"),
	@JsonSubTypes.Type(value = RegisterDeviceResponse.class, name = "registerDevice"),
	@JsonSubTypes.Type(value = PreauthorizeTokenPaymentResponse.class, name = "preauthTokenPayment"),
	@JsonSubTypes.Type(value = PaymentResponse.class, name = "makePayment"),
	@JsonSubTypes.Type(value = AutoPayResponse.class, name = "autoPay"),
	@JsonSubTypes.Type(value = SetAutoPayResponse.class, name = "setAutoPay"),
	@JsonSubTypes.Type(value = VrLauncherAppsResponse.class, name = "getVrLauncherApps"),
	@JsonSubTypes.Type(value = VrLauncherVideosResponse.class, name = "getVrLauncherVideos"),
	@JsonSubTypes.Type(value = AllAdvancePayDetailsResponse.class, name = "getAllAdvancePayDetails"),
	@JsonSubTypes.Type(value = CreateReferralResponse.class, name = "createReferral"),
	@JsonSubTypes.Type(value = ReferralTokenResponse.class, name = "getReferralToken"),
	@JsonSubTypes.Type(value = TransactionStatusResponse.class, name = "sendReferralInvite"),
	@JsonSubTypes.Type(value = TransactionStatusResponse.class, name = "redeemReferral"),
	@JsonSubTypes.Type(value = CheckVvmResponse.class, name = "checkVvm"),
	@JsonSubTypes.Type(value = VvmResponse.class, name = "vvmLoadTime"),
	@JsonSubTypes.Type(value = VvmResponse.class, name = "vvmNoNotification")
})
public class ActionResponse
		extends Action {
	
	// Stays null when built by the no-argument, id-only or id-and-action constructors, until
	// setResponseStatus is called.
	private ResponseStatus responseStatus;
	
	public ActionResponse() {
		super();
	}
	
	public ActionResponse(Long id) {
		// Delegates with a null action and a null status, so both must be set later if they are
		// needed.
		this(id, null, null);
	}
	
	public ActionResponse(Long id, ResponseStatus responseStatus) {
		this(id, null, responseStatus);
	}
	
	public ActionResponse(Long id, String action) {
		super(id, action);
	}
	
	public ActionResponse(Long id, String action, ResponseStatus responseStatus) {
		super(id, action);
		this.responseStatus = responseStatus;
	}
	
	// This is the same stored id that the request side writes, here written under "response-id"
	// instead.
	@JsonProperty("response-id")
	@Override
	public Long getId() {
		return super.getId();
	}
	
	// PhoneNumberMapper calls isSuccess() on this value when mapping a response, so a response
	// passed there needs a status set.
	@JsonProperty("status")
	public ResponseStatus getResponseStatus() {
		return this.responseStatus;
	}
	
	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
	
}
