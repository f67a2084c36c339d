package com.calnoto.mycloud.client.mobile.action;

/**
 * Contains action name constants.
 */

public final class MobileActionName {
    /**
     * The private constructor and the final class mean the class is never instantiated or
     * extended; code reads the constants statically.
     */
    private MobileActionName() {
    }

    /**
     * Each constant holds the plain action name string that callers pass along for one mobile
     * action. Changing a value changes the name every user of that constant passes on, while
     * renaming a constant only affects Java code.
     */
    public static final String MOBILE_PING = "ping";
    public static final String MOBILE_CREATE_REFERRAL = "createReferral";
    public static final String MOBILE_GET_REFERRAL_TOKEN = "getReferralToken";
    public static final String MOBILE_SEND_REFERRAL_INVITE = "sendReferralInvite";
    public static final String MOBILE_REDEEM_REFERRAL = "redeemReferral";
    /**
     * The constant name and the value differ here ("sync"), as they do for
     * MOBILE_PREAUTHORIZE_TOKEN_PAYMENT and MOBILE_GET_PLANS_SERVICES, so search by the value when
     * tracing an action name.
     */
    public static final String MOBILE_SYNCHRONIZE = "sync";
    public static final String MOBILE_CREATE_USER = "createUser";
    public static final String MOBILE_FORGOT_PASSWORD = "forgotPassword";
    public static final String MOBILE_REGISTER_DEVICE = "registerDevice";
    public static final String MOBILE_GET_CURRENT_BALANCE = "getCurrentBalance";
    public static final String MOBILE_MY_USAGE = "myUsage";
    public static final String MOBILE_MY_PLAN = "myPlan";
    public static final String MOBILE_MY_BILL = "myBill";
    public static final String MOBILE_GET_PLANS_SERVICES = "getPlansAndServices";
    public static final String MOBILE_GET_FEATURES = "getFeatures";
    /**
     * These three names pair with the upgrade classes in this package: a detail lookup returning
     * DataPlanUpgradeDetailResponse, a validation returning ValidateDataPlanUpgradeResponse, then
     * the upgrade itself with UpgradeDataPlanRequest.
     */
    public static final String MOBILE_GET_DATA_PLAN_UPGRADE_DETAIL = "getDataPlanUpgradeDetail";
    public static final String MOBILE_VALIDATE_DATA_PLAN_UPGRADE = "validateDataPlanUpgrade";
    public static final String MOBILE_UPGRADE_DATA_PLAN = "upgradeDataPlan";
    public static final String MOBILE_MAKE_PAYMENT = "makePayment";
    public static final String MOBILE_PREAUTHORIZE_TOKEN_PAYMENT = "preauthTokenPayment";
    public static final String MOBILE_GET_USAGE_CONTROLS = "getUsageControls";
    public static final String MOBILE_EVENTS = "events";
    public static final String MOBILE_ALL_USAGE = "allUsage";
    public static final String MOBILE_WAP_LINKS = "wapLinks";
    /**
     * Auto pay, paperless, notifications and account settings follow one pattern: a bare name
     * reads the setting, a "set" name changes it, and for auto pay and paperless a "cancel" name
     * turns it off.
     */
    public static final String MOBILE_AUTO_PAY = "autoPay";
    public static final String MOBILE_AUTO_PAY_SET = "setAutoPay";
    public static final String MOBILE_AUTO_PAY_CANCEL = "cancelAutoPay";
    public static final String MOBILE_PAPERLESS = "paperless";
    public static final String MOBILE_PAPERLESS_SET = "setPaperless";
    public static final String MOBILE_PAPERLESS_CANCEL = "cancelPaperless";
    public static final String MOBILE_STORE_LOCATIONS = "storeLocations";
    public static final String MOBILE_ADVANCE_PAY_FUNDS_DETAIL = "getAdvancePayFundsDetail";
    public static final String MOBILE_ADVANCE_PAY_ALL_DETAILS = "getAllAdvancePayDetails";
    public static final String MOBILE_SET_USAGE_BLOCKS = "setUsageBlocks";
    public static final String MOBILE_SET_USAGE_LIMITS = "setUsageLimits";
    public static final String MOBILE_VVM_CHECK = "checkVvm";
    public static final String MOBILE_VVM_NO_NOTIFICATION = "vvmNoNotification";
    public static final String MOBILE_VVM_LOAD_TIME = "vvmLoadTime";
    public static final String MOBILE_MY_NOTIFICATIONS = "myNotifications";
    public static final String MOBILE_MY_NOTIFICATIONS_SET = "setMyNotifications";
    public static final String MOBILE_ACCOUNT_SETTINGS = "accountSettings";
    public static final String MOBILE_ACCOUNT_SETTINGS_SET = "setAccountSettings";
    public static final String MOBILE_VRL_GET_APPS = "getVrLauncherApps";
    public static final String MOBILE_VRL_GET_VIDEOS = "getVrLauncherVideos";
}
