/*
 * BooleanLatch whose await also releases the latch by itself after a timeout, 30 seconds unless
 * setTimeoutSeconds changes it.
 */
package com.norrira.cellcomvisualvoicemail.util;

public class CountdownLatch extends BooleanLatch {
    private long remainingMillis;

    public CountdownLatch() {
        setTimeoutSeconds(30);
    }

    public void setTimeoutSeconds(int seconds) {
        // Long multiplication keeps large second counts from overflowing int.
        this.remainingMillis = seconds * 1000L;
    }

    @Override
    public void await() {
        while (!isSignaled()) {
            synchronized (this) {
                try {
                    // Each wake-up counts as 500 ms; with 30 seconds the latch releases itself
                    // after 60 wake-ups.
                    wait(500);
                    remainingMillis -= 500;
                    if (remainingMillis <= 0) {
                        release();
                    }
                } catch (InterruptedException ex) {
                }
            }
        }
    }
}
