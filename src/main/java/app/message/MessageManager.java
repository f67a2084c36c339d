/*
 * Keeps the in-memory list of voicemail messages, loaded from SyncManager at construction and
 * replaced by each server list passed to sync. Messages get their contact from ContactCache and
 * their file availability from FileStore; downloads go through a MessageQueue held in a static
 * field, whose provider is the most recently constructed manager. Opened flags change locally at
 * once and reach the network on a background SyncTask; deletions remove messages only after the
 * network confirms. The list is guarded by locking on itself, and getMessages hands out copies.
 */
package app.message;

import android.content.Context;

import app.data.ContactCache;
import app.data.FileStore;
import app.data.PrefsStore;
import app.data.ProgressListener;
import app.data.SyncManager;

import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.VoicemailNetwork;
import com.norrira.cellcomvisualvoicemail.util.NotificationHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageManager implements ContactCache.ContactListener, MessageQueue.NetworkProvider {

    private final List<VoicemailItem> messages = new LinkedList<>();
    private VoicemailNetwork network;
    private ContactCache contactCache;
    private Context context;
    /**
     * Static, so every MessageManager shares one pending list and each new instance replaces the
     * queue's provider.
     */
    private static final MessageQueue queue = new MessageQueue();

    public MessageManager(SyncManager syncManager, VoicemailNetwork network) {
        this.context = syncManager.getContext();
        this.network = network;
        contactCache = new ContactCache(context);
        // contactCache must exist before load, whose refreshCache uses it; the queue provider is
        // set only after the list is loaded.
        contactCache.setListener(this);
        load(syncManager);
        queue.setProvider(this);
    }

    private void load(SyncManager syncManager) {
        messages.clear();
        messages.addAll(syncManager.getCalls());
        bindFiles();
        Collections.sort(messages);
        refreshCache();
    }

    // walks both sorted lists together, dropping stored messages older than the incoming one
    private void merge(List<VoicemailItem> items, SyncManager syncManager) {
        synchronized(messages) {
            // Both lists are sorted with VoicemailItem's ordering so the walk only ever compares
            // the heads.
            Collections.sort(items);
            Collections.sort(messages);
            List<VoicemailItem> all = new LinkedList<>();
            while(items.size() > 0) {
                VoicemailItem next = items.remove(0);
                boolean repeating = true;
                while(repeating) {
                    repeating = false;
                    if(messages.size() > 0) {
                        VoicemailItem target = messages.get(0);
                        // A match keeps the stored instance and copies only the opened flag from
                        // the incoming item.
                        if(next.equals(target)) {
                            all.add(target);
                            target.setOpened(next.isOpened());
                            messages.remove(0);
                        } else {
                            // No match: a stored item dated after the incoming one is dropped here
                            // and from the download queue, and the same incoming item is compared
                            // with the next stored head. Example: incoming at 10:00 against stored
                            // heads at 10:05 then 10:00 drops the first and keeps the second if it
                            // equals the incoming item.
                            if(next.getDate().before(target.getDate())) {
                                repeating = true;
                                messages.remove(0);
                                synchronized(queue) {
                                    queue.remove(target);
                                }
                            } else {
                                // Incoming items without a stored match are marked unavailable and
                                // passed to syncManager.handleIncomingCall.
                                next.setAvailable(false);
                                all.add(next);
                                syncManager.handleIncomingCall(next);
                            }
                        }
                    } else {
                        next.setAvailable(false);
                        all.add(next);
                        syncManager.handleIncomingCall(next);
                    }
                }
            }
            // Stored items never matched by an incoming one are discarded, so the list afterwards
            // holds exactly the incoming set.
            messages.clear();
            messages.addAll(all);
        }
    }

    private void refreshCache() {
        // Works on a copy, so contact lookups run without holding the messages lock.
        List<VoicemailItem> items = getMessages();
        contactCache.reload();
        contactCache.loadPhotos();
        for(VoicemailItem message : items) {
            message.setContact(contactCache.findByNumber(message.getFrom()));
        }
    }

    public ConnectionResult deletePending(SyncManager syncManager) {
        synchronized(queue) {
            // The queue is woken before the messages pending deletion are collected.
            queue.wake();
        }
        // Collected under the lock, but the network call below runs outside it; an empty list is
        // still passed to deleteMessages.
        List<VoicemailItem> remove = new LinkedList<>();
        synchronized(messages) {
            for(VoicemailItem message : messages) {
                if(message.isPendingDelete()) {
                    remove.add(message);
                }
            }
        }
        ConnectionResult result = network.deleteMessages(remove);
        if(result.isSuccess()) {
            synchronized(messages) {
                messages.removeAll(remove);
                // The remaining list is stored while still locked, so the saved list matches
                // memory.
                syncManager.storeCalls(messages);
            }
        } else {
            synchronized(messages) {
                for(VoicemailItem item : remove) {
                    // On failure the collected messages are no longer pending deletion.
                    item.setPendingDelete(false);
                }
            }
        }
        return result;
    }

    @Override
    public void onChanged() {
        refreshCache();
    }

    public void markForDeletion(VoicemailItem message) {
        message.setPendingDelete(true);
    }

    public void markOpened(VoicemailItem message, SyncManager syncManager) {
        // Acts only on messages not yet opened. The flag and badge change before the network
        // call and are not reverted if it fails.
        if(!message.isOpened()) {
            message.setOpened(true);
            updateBadgeCount();
            new Thread(new SyncTask(message, network, syncManager)).start();
        }
    }

    /**
     * Returns false when the file is already available, and true once the message is queued with
     * immediate set, which interrupts a running worker.
     */
    public boolean queueForPlayback(VoicemailItem message, ProgressListener callback) {
        // The callback is registered first: the file of a download under way already exists, and
        // the queue tells the callback when that download ends.
        if(callback != null) {
            queue.setCallback(message, callback);
        }
        message.refreshAvailable(new FileStore(context));
        if(message.isAvailable()) {
            return false;
        }
        synchronized(queue) {
            queue.enqueue(message, true);
        }
        return true;
    }

    @Override
    public VoicemailNetwork getNetwork() {
        return network;
    }

    /**
     * Mirror of markOpened: only an opened message changes, and the local flag stays cleared even
     * if the network update fails.
     */
    public void markUnopened(VoicemailItem message, SyncManager syncManager) {
        if(message.isOpened()) {
            message.setOpened(false);
            updateBadgeCount();
            new Thread(new SyncTask(message, network, syncManager)).start();
        }
    }

    public List<VoicemailItem> getMessages() {
        synchronized(messages) {
            // A copy taken under the lock, so callers can iterate while merge or deletePending
            // change the list.
            return new LinkedList<>(messages);
        }
    }

    private class SyncTask implements Runnable {
        private VoicemailNetwork network;

        private SyncManager syncManager;

        private VoicemailItem message;

        public SyncTask(VoicemailItem message, VoicemailNetwork network, SyncManager syncManager) {
            this.message = message;
            this.network = network;
            this.syncManager = syncManager;
        }

        @Override
        public void run() {
            // Runs on its own thread; the call is stored only after the server accepts the seen
            // flag.
            ConnectionResult result = network.updateSeenFlag(message);
            if(result.isSuccess()) {
                syncManager.storeCall(message);
            }
        }
    }

    private class StoreTask implements Runnable {

        private SyncManager syncManager;
        private VoicemailItem message;

        public StoreTask(SyncManager syncManager, VoicemailItem message) {
            this.syncManager = syncManager;
            this.message = message;
        }

        @Override
        public void run() {
            syncManager.storeCall(message);
        }
    }

    /**
     * A new thread per call, so two calls for the same message may store in either order.
     */
    public void storeAsync(VoicemailItem message, SyncManager syncManager) {
        new Thread(new StoreTask(syncManager, message)).start();
    }

    public void updateBadgeCount() {
        int badgeCount = 0;
        // The badge counts messages that are not opened yet.
        synchronized(messages) {
            for (VoicemailItem item : messages) {
                if(!item.isOpened()) {
                    badgeCount++;
                }
            }
        }
        new NotificationHelper(context).updateBadgeCount(badgeCount);

    }

    public void restartQueue() {
        synchronized(queue) {
            // The queue's pending list becomes this manager's Storable messages that are not
            // available, and a worker starts only if the network is connected.
            queue.replaceAll(getMessages());
            queue.resumeIfReady();
        }
    }

    public void bindFiles() {
        FileStore store = new FileStore(context);
        // Called from load before sorting; each message checks its own file in the store.
        for(VoicemailItem message : messages) {
            message.refreshAvailable(store);
        }
    }

    public void sync(List<VoicemailItem> items, SyncManager syncManager) {
        // A null list skips merging but contacts are still refreshed; the queue restarts only when
        // the headstart preference is on.
        if(items != null) {
            merge(items, syncManager);
        }
        PrefsStore prefs = new PrefsStore(context);
        if(prefs.isHeadstart()) {
            restartQueue();
        }
        refreshCache();
    }
}
