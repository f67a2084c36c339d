/*
 * Lets a thread wait for the next release call: each release flips a flag and wakes waiters, and
 * awaitToggle returns once the flag differs from its value at entry.
 */
package com.norrira.cellcomvisualvoicemail.util;

public class ToggleLatch implements Releasable {
    private boolean toggled = false;

    @Override
    public synchronized void release() {
        toggled = !toggled;
        notifyAll();
    }

    public synchronized void awaitToggle() {
        // Two releases before the waiter wakes flip the flag back, so the wait goes on.
        boolean initialState = toggled;
        while (initialState == toggled) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        }
    }
}
