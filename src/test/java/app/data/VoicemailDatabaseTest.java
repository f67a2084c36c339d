/*
 * Robolectric tests of the message database through SyncManager and VoicemailDatabase. Message
 * headers and an SMS record must read back field for field, and storing a new header list must
 * drop the headers left out together with their files. Opening a version 2 database must leave no
 * headers and delete the files its rows name. Each test runs against the Robolectric application
 * context.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import app.message.FileVoicemailItem;
import app.message.MessageBuilder;
import app.message.MessageType;
import app.message.VoicemailItem;

import com.norrira.cellcomvisualvoicemail.sms.SmsPayload;
import com.norrira.cellcomvisualvoicemail.sms.SmsPayloadBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoicemailDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A header as ImapClient builds it from the server, plus the fields the builder also takes. */
    private static VoicemailItem header(long uid, String from, String callBack, long date, int seconds,
                                       boolean seen, boolean calledBack) {
        MessageBuilder builder = new MessageBuilder();
        builder.setOpened(seen);
        builder.setId(uid);
        builder.setDate(date);
        builder.setFrom(from);
        builder.setNumber(callBack);
        builder.setDuration(seconds);
        // The file name follows the uid, so uid 7 gives vm7.amr, which the first test checks, and
        // uid 2 gives the vm2.amr that the second test writes.
        builder.setFileName("vm" + uid + ".amr");
        builder.setCalledBack(calledBack);
        return builder.build();
    }

    @Test
    public void headersStoredAndReadBackWhole() {
        SyncManager sync = new SyncManager(context);
        sync.storeCalls(Arrays.asList(
                header(7, "5551230001", "5559870001", 1700000000000L, 42, true, true),
                header(8, "5551230002", null, 1700000100000L, 3, false, false)));

        List<VoicemailItem> stored = sync.getCalls();
        assertEquals(2, stored.size());
        // No order is assumed for getCalls; the two items are told apart by getTimestamp, which
        // returns the id passed to setId, as the second test also checks.
        VoicemailItem a = stored.get(0).getTimestamp() == 7 ? stored.get(0) : stored.get(1);
        VoicemailItem b = stored.get(0).getTimestamp() == 7 ? stored.get(1) : stored.get(0);

        assertEquals("5551230001", a.getFrom());
        assertEquals("5559870001", a.getNumber());
        assertEquals(1700000000000L, a.getDate().getTime());
        // Duration and file name are read through FileVoicemailItem, so stored voice headers must
        // come back as that type.
        assertEquals(42, ((FileVoicemailItem) a).getDuration());
        assertEquals("vm7.amr", ((FileVoicemailItem) a).getFileName());
        assertEquals(MessageType.VOICE, a.getType());
        assertTrue(a.isOpened());
        assertTrue(a.isCalledBack());

        assertEquals("5551230002", b.getFrom());
        // A null callback number stays null after the round trip.
        assertNull(b.getNumber());
        assertFalse(b.isOpened());
        assertFalse(b.isCalledBack());
    }

    @Test
    public void savingAHeaderListDropsTheOthersAndTheirFiles() {
        SyncManager sync = new SyncManager(context);
        FileStore files = new FileStore(context);
        VoicemailItem kept = header(1, "5551230001", null, 1700000000000L, 5, false, false);
        VoicemailItem gone = header(2, "5551230002", null, 1700000000000L, 5, false, false);
        // Only the dropped header's file is written, so the last assertion shows that storing a
        // list without header 2 deleted vm2.amr.
        files.writeFile(new ByteArrayInputStream(new byte[]{1}), "vm2.amr", false);

        sync.storeCalls(Arrays.asList(kept, gone));
        sync.storeCalls(Collections.singletonList(kept));

        List<VoicemailItem> stored = sync.getCalls();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getTimestamp());
        assertFalse(files.fileExists("vm2.amr"));
    }

    @Test
    public void upgradingFromVersion2DeletesTheOldMessagesFiles() {
        // Builds a message_headers table under the name NorriraVVMDB with one row whose file is
        // old1.amr, then marks the database as version 2.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("NorriraVVMDB"), null);
        old.execSQL("create table message_headers (identifier text not null, read boolean not null,"
                + " called_back boolean not null, date_time integer not null, number text,"
                + " message_type integer not null, content_length integer, file_name text)");
        old.execSQL("insert into message_headers values ('a1', 0, 0, 1700000000000, '5551230001', 1, 4, 'old1.amr')");
        old.setVersion(2);
        old.close();
        FileStore files = new FileStore(context);
        files.writeFile(new ByteArrayInputStream(new byte[]{1}), "old1.amr", false);

        // Constructing VoicemailDatabase and reading the headers opens the version 2 database; the
        // old row must be gone and old1.amr deleted.
        assertTrue(new VoicemailDatabase(context).getMessageHeaders().isEmpty());
        assertFalse(files.fileExists("old1.amr"));
    }

    @Test
    public void smsRecordStoredAndReadBackWhole() {
        SmsPayloadBuilder builder = new SmsPayloadBuilder();
        builder.setMessageId(31L);
        builder.setPayload("Data: //VVM:SYNC:ev=NM;id=31");
        builder.setCommandType("SYNC");
        builder.setRecognized(true);
        builder.setExtraInfo("9966");
        SmsPayload sent = builder.build();

        new SyncManager(context).storeSms(sent);

        VoicemailDatabase db = new VoicemailDatabase(context);
        // The record is looked up by the message id 31 set on the builder.
        SmsPayload read = db.getSmsRecord(31);
        assertEquals(Long.valueOf(31), read.getMessageId());
        assertEquals("Data: //VVM:SYNC:ev=NM;id=31", read.getPayload());
        assertEquals("SYNC", read.getSmsType());
        assertTrue(read.isRecognized());
        assertEquals(sent.getTimestamp(), read.getTimestamp());
        assertEquals("9966", read.getExtraInfo());
        // With the stored timestamp, 0 and the extra info 9966 as arguments, exactly one record is
        // found.
        assertEquals(1, db.findSmsRecordsFromNumber(sent.getTimestamp(), 0, "9966").size());
    }
}
