package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.data.FileStore;
import app.data.ProgressListener;

import com.norrira.cellcomvisualvoicemail.network.ConnectionChecker;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.SmsBatchProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueTest {

    @Test
    public void aSuccessfulDownloadLeavesTheQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger downloads = new AtomicInteger();
        // The network answers every download by writing the item's file and reporting success.
        final SmsBatchProcessor network = new SmsBatchProcessor(context, new ConnectionChecker(context)) {
            @Override
            public ConnectionResult sendRequest(Storable storable, ProgressListener listener) {
                downloads.incrementAndGet();
                getSession().writeFile(new ByteArrayInputStream(new byte[]{1, 2}), storable.getFileName(), false);
                return new ConnectionResult();
            }
        };
        FileVoicemailItem item = new FileVoicemailItem(5, "vm5.amr", "5551230001", null, new Date(), 3, false, false);
        MessageQueue queue = new MessageQueue();
        queue.setProvider(new MessageQueue.NetworkProvider() {
            @Override
            public SmsBatchProcessor getNetwork() {
                return network;
            }
        });

        queue.enqueue(item, false);
        for (int i = 0; i < 500 && downloads.get() == 0; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);

        assertEquals(1, downloads.get());
        assertTrue(item.isAvailable());
        assertTrue(new FileStore(context).fileExists("vm5.amr"));
    }
}
