package com.calnoto.mycloud.client.mobile.domain;

/**
 * Units of digital quantity, in ascending size (each ordinal step is 1024 times the one before). Their names are not known to this library.
 */
public enum DigitalUnit {
}
