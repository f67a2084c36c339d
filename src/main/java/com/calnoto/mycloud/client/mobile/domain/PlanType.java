package com.calnoto.mycloud.client.mobile.domain;

/**
 * Type of a plan. Its names are not known to this library; the mappers read and write a constant by its name.
 */
public enum PlanType {
}
