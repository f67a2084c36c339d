/*
 * Robolectric tests of MessageQueue downloads, driven by a VoicemailNetwork whose download counts
 * each call in a shared counter and answers with a function each test supplies. They check that a
 * successful download makes the item available and that an item enqueued with no provider is
 * downloaded once one is set. They also check that an item removed mid-download is not fetched
 * again and that network errors are retried after a pause. Timing rests on sleeps and polling.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.data.FileStore;
import app.data.ProgressListener;

import com.norrira.cellcomvisualvoicemail.network.ConnectionChecker;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.VoicemailNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FileStore files = new FileStore(context);
    private final AtomicInteger downloads = new AtomicInteger();
    private VoicemailNetwork network;

    private static FileVoicemailItem item(int uid) {
        return new FileVoicemailItem(uid, "vm" + uid + ".amr", "555123000" + uid, null, new Date(), 3, false, false);
    }

    /** A download that writes the item's file and reports success. */
    private ConnectionResult save(Storable storable) {
        // Writes two bytes under the item's file name, so fileExists and isAvailable can turn
        // true.
        files.writeFile(new ByteArrayInputStream(new byte[]{1, 2}), storable.getFileName(), false);
        return new ConnectionResult();
    }

    /** A queue whose network counts each download and answers it as given. */
    private MessageQueue queue(final Function<Storable, ConnectionResult> answer) {
        // Kept in a field so that a test can set the same network again as provider after clearing
        // it.
        network = new VoicemailNetwork(context, new ConnectionChecker(context)) {
            @Override
            public ConnectionResult download(Storable storable, ProgressListener listener) {
                downloads.incrementAndGet();
                return answer.apply(storable);
            }
        };
        MessageQueue queue = new MessageQueue();
        queue.setProvider(() -> network);
        return queue;
    }

    /**
     * Polls every 10 ms for up to 300 rounds, about three seconds, then always waits 300 ms more
     * so that a late extra download is counted before the assertions.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
    }

    @Test
    public void aSuccessfulDownloadLeavesTheQueue() throws Exception {
        FileVoicemailItem item = item(5);
        queue(this::save).enqueue(item, false);
        await(() -> downloads.get() > 0);

        assertEquals(1, downloads.get());
        assertTrue(item.isAvailable());
        assertTrue(files.fileExists("vm5.amr"));
    }

    @Test
    public void itemsEnqueuedBeforeTheProviderIsSetAreKept() throws Exception {
        FileVoicemailItem early = item(7);
        MessageQueue queue = queue(this::save);
        // Clears the provider that queue set, so the early item is enqueued while the queue has no
        // network.
        queue.setProvider(null);
        queue.enqueue(early, false);
        Thread.sleep(300);
        queue.setProvider(() -> network);
        queue.enqueue(item(8), false);
        await(() -> downloads.get() > 1);

        // Two downloads show that the early item was kept and fetched after the provider returned.
        assertEquals(2, downloads.get());
        assertTrue(early.isAvailable());
    }

    @Test
    public void anItemRemovedWhileItDownloadsIsNotFetchedAgain() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        FileVoicemailItem item = item(6);
        // The counter is raised before answer runs, so the first call sees 1 and blocks, while any
        // later call saves normally.
        MessageQueue queue = queue(storable -> {
            if (downloads.get() > 1) {
                return save(storable);
            }
            // The download has begun its file; remove() cuts it off and it ends with no file.
            files.writeFile(new ByteArrayInputStream(new byte[]{1}), storable.getFileName(), false);
            started.countDown();
            // Waits until the download's thread is interrupted, then deletes the partial file and
            // reports a network error.
            while (!Thread.currentThread().isInterrupted()) {
                LockSupport.parkNanos(1_000_000);
            }
            files.deleteFile(storable.getFileName(), false);
            return new ConnectionResult(ConnectionResult.ErrorCode.NETWORK_ERROR);
        });
        queue.enqueue(item, false);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // The message screen opened it meanwhile (its file exists), then a sync dropped it.
        item.refreshAvailable(files);
        queue.remove(item);
        Thread.sleep(300);

        // A single download shows that the failed, removed item was not put back in the queue.
        assertEquals(1, downloads.get());
    }

    @Test
    public void aNetworkErrorIsRetriedAfterAPause() throws Exception {
        final AtomicBoolean down = new AtomicBoolean(true);
        FileVoicemailItem item = item(9);
        queue(storable -> down.get() ? new ConnectionResult(ConnectionResult.ErrorCode.NETWORK_ERROR) : save(storable))
                .enqueue(item, false);
        Thread.sleep(500);
        // At most two attempts in 500 ms shows that failed downloads are spaced out rather than
        // retried at once.
        assertTrue("tries while down: " + downloads.get(), downloads.get() <= 2);

        down.set(false);
        await(item::isAvailable);
        assertTrue(item.isAvailable());
    }
}
