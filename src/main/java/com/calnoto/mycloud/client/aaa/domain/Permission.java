package com.calnoto.mycloud.client.aaa.domain;

/**
 * Constant names are lower camel case. name() and valueOf() match them exactly, so renaming a
 * constant changes its text form. Inserting a constant shifts the ordinal() of every later one, so
 * add new constants at the end if ordinals are relied on.
 */
public enum Permission {
    /**
     * Account number
     */
    accountNumber,
    /**
     * Additional features
     */
    additionalFeatures,
    /**
     * Adjustments
     */
    adjustments,

    /**
     * Balance
     */
    balance,

    /**
     * Calling circle management
     */
    callingCircleManagement,

    /**
     * Current charges
     */
    currentCharges,
    /**
     * Allow further wireless users
     */
    allowFurtherWirelessUsers,

    /**
     * Included features.
     */
    includedFeatures,

    /**
     * My Notifications
     */
    myNotifications,

    /**
     * My referrals
     */
    myReferrals,

    /**
     * One time payment
     */
    oneTimePayment,

    /**
     * Other line plans and features
     */
    otherLinePlansAndFeatures,

    /**
     * Paperless signup
     */
    paperlessSignup,
    /**
     * Past due
     */
    pastDue,

    /**
     * payments
     */
    payments,

    /**
     * Plan name
     */
    planName,

    /**
     * Plan tier
     */
    planTier,

    /**
     * QuikPay
     */
    quikPay,

    /**
     * Set up recurring
     */
    setupRecurring,

    /**
     * Set up recurring with advance pay
     */
    setupRecurringAdvancePay,

    /**
     * Set up recurring with advance pay other line.
     */
    setupRecurringAdvancePayOtherLine,

    /**
     * Shared features
     */
    sharedFeatures,

    /**
     * Transaction details
     */
    transDetails,

    /**
     * Transaction details brew
     */
    transDetailBrew,

    /**
     * Transaction details data
     */
    transDetailData,

    /**
     * Transaction details off portal
     */
    transDetailOffPortal,

    /**
     * Transaction details talk
     */
    transDetailTalk,

    /**
     * Transaction details text
     */
    transDetailText,

    /**
     * Upgrade data plan
     */
    upgradeDataPlan,
    /**
     * Upgrade eligibility
     */
    upgradeEligibility,

    /**
     * Usage
     */
    usage,

    /**
     * Usage controls
     */
    usageControls,

    /**
     * Usage other line
     */
    usageOtherLine,

    /**
     * Usage sum of plan
     */
    usageSumOfPlan,

    /**
     * User management
     */
    userManagement,

    /**
     * View bill
     */
    viewBill;
}
