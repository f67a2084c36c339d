package com.calnoto.mycloud.client.mobile.domain;

/**
 * Identifies a customer. Its fields are not known to this library.
 */
public class CustomerId {

    public CustomerId() {
    }
}
