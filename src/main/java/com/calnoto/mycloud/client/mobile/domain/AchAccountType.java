package com.calnoto.mycloud.client.mobile.domain;

/**
 * Type of an ACH bank account. Its names are not known to this library.
 */
public enum AchAccountType {
}
