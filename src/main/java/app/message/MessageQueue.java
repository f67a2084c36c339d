package app.message;

import app.data.ProgressListener;

import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.VoicemailNetwork;
import com.norrira.cellcomvisualvoicemail.util.ToggleLatch;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One worker thread downloads pending items. It takes items from the end of the list, so the most
 * recently enqueued item is served first.
 */
public class MessageQueue implements Runnable {

    // The pause before a download that failed with a network error is tried again.
    private static final long RETRY_DELAY_MS = 1000;

    private final Object lock = new Object();
    private final List<VoicemailItem> pending = new LinkedList<>();

    private NetworkProvider provider;
    private VoicemailItem current;
    // Set by remove() when it takes out the item the worker is on; guarded by pending.
    private boolean currentRemoved = false;
    private Map<Long, ProgressListener> callbacks = Collections.synchronizedMap(new HashMap<Long, ProgressListener>());
    private Thread worker = new Thread(this);
    private boolean workerWaiting = false;
    private boolean workPending = false;
    private ToggleLatch wakeLock = new ToggleLatch();

    /**
     * Handshake with markWaiting. Whichever of the two runs second clears both flags and starts a
     * new worker. A new worker therefore starts only after both the interrupt request and the old
     * worker's exit.
     */
    private synchronized void markRunning() {
        workerWaiting = true;
        if(workPending) {
            workPending = false;
            workerWaiting = false;
            startWorker();
        }
    }

    private synchronized void markWaiting() {
        workPending = true;
        if(workerWaiting) {
            workPending = false;
            workerWaiting = false;
            startWorker();
        }
    }

    private void markPendingUnavailable() {
        for(VoicemailItem item : pending) {
            item.setAvailable(false);
        }
    }

    private boolean startWorker() {
        try {
            // A fresh Thread each time, since a Thread can be started only once.
            worker = new Thread(this);
            worker.start();
            return true;
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void resumeIfReady() {
        synchronized(lock) {
            // Starts only with pending work, no live worker, a provider and a connected network.
            // If the start fails, every pending item is marked unavailable.
            if(pending.size() > 0 && !worker.isAlive() && provider != null && provider.getNetwork().isConnected()) {
                if(!startWorker()) {
                    markPendingUnavailable();
                }
            }
        }
    }

    public void setProvider(NetworkProvider provider) {
        synchronized(lock) {
            this.provider = provider;
        }
    }

    public void remove(VoicemailItem item) {
        // Only items marked available are removed.
        if(item.isAvailable()) {
            synchronized (pending) {
                pending.remove(item);
                if (current != null && current.equals(item) && worker.isAlive()) {
                    // The interrupted worker drops this item instead of putting it back.
                    currentRemoved = true;
                    worker.interrupt();
                    markRunning();
                }
            }
        }
    }

    public void setCallback(VoicemailItem item, ProgressListener callback) {
        // Keyed by timestamp, so two items with the same timestamp share one callback.
        callbacks.put(item.getTimestamp(), callback);
    }

    public void enqueue(VoicemailItem next, boolean immediate) {
        synchronized (pending){
            if(next.isAvailable()) {
                return;
            } else {
                // immediate is honoured only when a worker is alive. The interrupted worker puts
                // its current item back and exits through markWaiting.
                if(immediate && worker.isAlive()) {
                    worker.interrupt();
                } else {
                    immediate = false;
                }
            }
            if(pending.contains(next)) {
                pending.remove(next);
            }
            // The end of the list is what run takes next, so a re-enqueued item moves to the front
            // of the line.
            pending.add(next);
            if(immediate) {
                markRunning();
            } else if(!worker.isAlive()) {
                startWorker();
            }
        }
    }

    public void replaceAll(List<VoicemailItem> next) {
        synchronized(pending) {
            pending.clear();
            for(VoicemailItem item : next) {
                // Only Storable items whose file is not yet available are queued.
                if((item instanceof Storable) && !item.isAvailable()) {
                    pending.add(item);
                }
            }
        }
    }

    public void wake() {
        if(worker != null) {
            if(worker.isAlive()) {
                wakeLock.awaitToggle();
            }
        }
    }

    @Override
    public void run() {
        while(true) {
            synchronized (pending) {
                if(pending.size() == 0) {
                    wakeLock.release();
                    return;
                }
                current = pending.remove(pending.size() - 1);
                currentRemoved = false;
            }
            VoicemailNetwork network = null;
            synchronized(lock) {
                if(provider != null) {
                    network = provider.getNetwork();
                }
            }
            if(network == null) {
                // Without a provider the item goes back and the worker stops; enqueue or
                // resumeIfReady starts a new one.
                synchronized (pending) {
                    pending.add(current);
                }
                wakeLock.release();
                return;
            }
            if(!worker.isInterrupted()) {
                ProgressListener listener = callbacks.get(current.getTimestamp());
                ConnectionResult result = network.download((Storable) current, listener);
                current.refreshAvailable(network.getFileStore());
                // An item still unavailable goes back on the end, so it is retried next, unless
                // remove() took it out meanwhile.
                if (current.isAvailable()) {
                    wakeLock.release();
                    // Taken again here: a screen may have registered its listener while the
                    // download ran.
                    listener = callbacks.remove(current.getTimestamp());
                    if(listener != null) {
                        listener.markFinished();
                    }
                } else {
                    synchronized (pending) {
                        if (!currentRemoved) {
                            pending.add(current);
                        }
                    }
                }
                // Any failure other than NETWORK_ERROR stops the worker. Network errors keep the
                // loop going, after a pause.
                if (!result.isSuccess() && !result.getError().equals(ConnectionResult.ErrorCode.NETWORK_ERROR)) {
                    wakeLock.release();
                    return;
                }
                if (!result.isSuccess()) {
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException e) {
                        // Kept, so the next pass takes the interrupted branch below.
                        worker.interrupt();
                    }
                }
            } else {
                // interrupted: put the item back near the end so it is picked up again soon,
                // unless remove() took it out
                synchronized(pending) {
                    if (currentRemoved) {
                        current = null;
                    } else if (pending.size() > 1) {
                        // Index 1 is the second slot from the front. Since run takes from the end,
                        // this item is served after the others.
                        pending.add(1, current);
                    } else {
                        pending.add(current);
                    }
                }
                // Pairs with the markRunning call made by whoever interrupted this worker.
                markWaiting();
                wakeLock.release();
                return;
            }
        }
    }

    public interface NetworkProvider {
        VoicemailNetwork getNetwork();
    }
}
