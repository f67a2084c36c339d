/*
 * Checks that two latches let a waiting thread go. Each test starts a waiter, polls its
 * Thread.State up to 500 times at 10 ms, then releases and joins for at most 5 s; a waiter still
 * alive after that fails the test.
 */
package com.norrira.cellcomvisualvoicemail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ToggleLatchTest {

    @Test
    public void awaitToggleWaitsForTheNextRelease() throws Exception {
        final ToggleLatch latch = new ToggleLatch();
        Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                latch.awaitToggle();
            }
        });
        waiter.start();
        // Seeing WAITING proves awaitToggle is parked before release is called, so the test covers
        // a release that comes after the wait starts.
        for (int i = 0; i < 500 && waiter.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        assertEquals(Thread.State.WAITING, waiter.getState());

        latch.release();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void booleanLatchReleasedBeforeItsWaiterWaitsLetsItThrough() throws Exception {
        BooleanLatch latch = new BooleanLatch();
        Thread waiter = new Thread(latch::await);
        // The waiter has read the flag and queues for the lock when release() runs.
        synchronized (latch) {
            waiter.start();
            for (int i = 0; i < 500 && waiter.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(10);
            }
            latch.release();
        }
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }
}
