/*
 * Runs one task once after a fixed delay on its own Timer thread. While a run is pending, further
 * schedule calls are ignored, and cancel drops the pending run.
 */
package com.norrira.cellcomvisualvoicemail.util;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedRunner {
    private Timer timer;
    private Runnable task;
    private boolean scheduled;

    private long delayMillis;

    public DelayedRunner(long delayMillis) {
        this.delayMillis = delayMillis;
        this.scheduled = false;
    }

    public synchronized void cancel() {
        if (scheduled) {
            scheduled = false;
            timer.cancel();
        }
    }

    public synchronized void schedule(Runnable r) {
        if (!scheduled) {
            scheduled = true;
            this.task = r;

            // A new Timer each time, because a cancelled Timer cannot take new tasks.
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                    // Clears scheduled and stops the timer thread after the task runs, so the
                    // runner can be scheduled again.
                    DelayedRunner.this.cancel();
                }
            }, delayMillis);
        }
    }
}
