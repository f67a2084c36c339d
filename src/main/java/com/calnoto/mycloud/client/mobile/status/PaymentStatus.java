package com.calnoto.mycloud.client.mobile.status;

/**
 * Status of a payment, carried as "payment-status". Only the accepted status is known to this
 * library.
 */
public enum PaymentStatus {
    ACCEPTED;

    public boolean isAccepted() {
        // Enum constants are singletons, so equals here is an identity test.
        return equals(ACCEPTED);
    }
}
