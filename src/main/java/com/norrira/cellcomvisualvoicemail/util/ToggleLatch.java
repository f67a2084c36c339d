package com.norrira.cellcomvisualvoicemail.util;

/**
 * release() flips the state and wakes every waiter.
 */
public class ToggleLatch implements Releasable {
    private boolean toggled = false;

    @Override
    public synchronized void release() {
        toggled = !toggled;
        notifyAll();
    }

    public void awaitToggle() {
        boolean initialState = toggled;
        while (initialState == toggled) {
            synchronized (this) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                }
            }
        }
    }
}
