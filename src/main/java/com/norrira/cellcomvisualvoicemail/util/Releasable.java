/*
 * Common interface for latches whose waiting threads are let through by calling release.
 */
package com.norrira.cellcomvisualvoicemail.util;

public interface Releasable {
    void release();
}
