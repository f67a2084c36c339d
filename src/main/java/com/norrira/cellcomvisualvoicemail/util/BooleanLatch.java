/*
 * Gate for waiting threads: await blocks until release sets the flag and wakes them, and
 * setSignaled(false) arms it again.
 */
package com.norrira.cellcomvisualvoicemail.util;

public class BooleanLatch implements Releasable {
    private boolean signaled = false;

    @Override
    public synchronized void release() {
        setSignaled(true);
        notifyAll();
    }

    public void setSignaled(boolean value) {
        signaled = value;
    }

    public boolean isSignaled() {
        return signaled;
    }

    /**
     * An interrupt does not end the wait; it returns only once signaled is true.
     */
    public synchronized void await() {
        while (!signaled) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        }
    }
}
