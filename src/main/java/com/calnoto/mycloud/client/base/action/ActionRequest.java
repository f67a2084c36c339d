/*
 * Base type for action requests; Jackson builds the matching request subclass from the JSON
 * "action" field, and the id is written as "request-id".
 */
package com.calnoto.mycloud.client.base.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.calnoto.mycloud.client.mobile.action.CancelAutoPayRequest;
import com.calnoto.mycloud.client.mobile.action.CreateReferralRequest;
import com.calnoto.mycloud.client.mobile.action.CreateUserRequest;
import com.calnoto.mycloud.client.mobile.action.ForgotPasswordRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.PaymentRequest;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentRequest;
import com.calnoto.mycloud.client.mobile.action.RedeemReferralRequest;
import com.calnoto.mycloud.client.mobile.action.ReferralInviteRequest;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceRequest;
import com.calnoto.mycloud.client.mobile.action.SetAutoPayRequest;
import com.calnoto.mycloud.client.mobile.action.advancepay.AllAdvancePayDetailsRequest;
import com.calnoto.mycloud.client.mobile.vrl.action.VrLauncherRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.CheckVvmRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmLoadTimeRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmNoNotificationRequest;

/**
 * Jackson reads the existing "action" property to choose the subclass instead of adding its own
 * type field. visible = true still copies that value into the object's action property, and
 * defaultImpl makes an unknown or missing action deserialize as a plain ActionRequest rather than
 * fail.
 */
@JsonTypeInfo(
	use = JsonTypeInfo.Id.NAME,
	include = JsonTypeInfo.As.EXISTING_PROPERTY,
	property = "action",
	visible = true,
	defaultImpl = ActionRequest.class
)
@JsonSubTypes({
	// Several names share one class, so the action string is what tells them apart afterwards:
	// getVrLauncherApps and getVrLauncherVideos both give VrLauncherRequest, and autoPay and
	// getReferralToken both give MobileRequest. An action with its own request class needs an
	// entry here, or it arrives as the default type.
	@JsonSubTypes.Type(value = CreateUserRequest.class, name = "createUser"),
	@JsonSubTypes.Type(value = ForgotPasswordRequest.class, name = "forgotPassword"),
	@JsonSubTypes.Type(value = RegisterDeviceRequest.class, name = "registerDevice"),
	@JsonSubTypes.Type(value = PreauthorizeTokenPaymentRequest.class, name = "preauthTokenPayment"),
	@JsonSubTypes.Type(value = PaymentRequest.class, name = "makePayment"),
	@JsonSubTypes.Type(value = MobileRequest.class, name = "autoPay"),
	@JsonSubTypes.Type(value = SetAutoPayRequest.class, name = "setAutoPay"),
	@JsonSubTypes.Type(value = CancelAutoPayRequest.class, name = "cancelAutoPay"),
	@JsonSubTypes.Type(value = VrLauncherRequest.class, name = "getVrLauncherApps"),
	@JsonSubTypes.Type(value = VrLauncherRequest.class, name = "getVrLauncherVideos"),
	@JsonSubTypes.Type(value = AllAdvancePayDetailsRequest.class, name = "getAllAdvancePayDetails"),
	@JsonSubTypes.Type(value = CreateReferralRequest.class, name = "createReferral"),
	@JsonSubTypes.Type(value = MobileRequest.class, name = "getReferralToken"),
	@JsonSubTypes.Type(value = ReferralInviteRequest.class, name = "sendReferralInvite"),
	@JsonSubTypes.Type(value = RedeemReferralRequest.class, name = "redeemReferral"),
	@JsonSubTypes.Type(value = CheckVvmRequest.class, name = "checkVvm"),
	@JsonSubTypes.Type(value = VvmLoadTimeRequest.class, name = "vvmLoadTime"),
	@JsonSubTypes.Type(value = VvmNoNotificationRequest.class, name = "vvmNoNotification")
})
public class ActionRequest
		extends Action {
	
	// Overrides the getter only to rename the inherited id to "request-id" in JSON; the value
	// itself comes from Action.
	@JsonProperty("request-id")
	@Override
	public Long getId() {
		return super.getId();
	}
	
}
