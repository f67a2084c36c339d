/*
 * Checked error raised when a device identifier cannot be encoded as an MEID.
 */
package com.norrira.cellcomvisualvoicemail.network;

public class MeidException extends Exception {
    public MeidException(String message) {
        super(message);
    }
}
