/*
 * Runs each IMAP job through VoicemailManager against the local server set up in
 * ImapServerTestBase: inbox sync, audio download, seen flag, deletion, greeting fetch and upload,
 * and password change. The last test covers the errors a refused or suspended login gives. Each
 * test puts messages on the server, calls the manager, then checks both the manager's list and the
 * server's folders. Work the manager finishes in the background is awaited by polling.
 */
package com.norrira.cellcomvisualvoicemail.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.greeting.Greeting;
import app.greeting.GreetingType;
import app.message.Storable;
import app.message.VoicemailItem;

import com.icegreen.greenmail.store.StoredMessage;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/** Each IMAP job once, through VoicemailManager as the screens call it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImapJobsTest extends ImapServerTestBase {

    /**
     * Syncs, requires exactly one listed message, and checks that its timestamp equals the server
     * uid. Tests rely on that to match the item to files and server messages.
     */
    private VoicemailItem syncOne(long uid) throws Exception {
        assertTrue(manager.syncNow().isSuccess());
        List<VoicemailItem> messages = manager.getMessages();
        assertEquals(1, messages.size());
        assertEquals(uid, messages.get(0).getTimestamp());
        return messages.get(0);
    }

    @Test
    public void syncNowListsTheInboxHeaders() throws Exception {
        // A fixed instant, so that the parsed date can be compared exactly.
        Date date = new Date(1700000000000L);
        long uid = server.addVoicemail("5550001", "5550002", 12, date, AUDIO);

        VoicemailItem item = syncOne(uid);
        assertEquals("5550001", item.getFrom());
        assertEquals("5550002", item.getNumber());
        assertEquals(date, item.getDate());
        // The duration is only reachable through the Storable view of the item.
        assertEquals(12, ((Storable) item).getDuration());
        assertFalse(item.isOpened());
    }

    @Test
    public void aMessagesAudioIsDownloadedIntoTheFilesFolder() throws Exception {
        long uid = server.addVoicemail("5550001", "5550002", 12, new Date(), AUDIO);
        VoicemailItem item = syncOne(uid);
        manager.downloadMessage(item, null);

        // The audio is saved in the files folder under the uid as its name.
        File file = new File(context.getFilesDir(), Long.toString(uid));
        // The download finishes in the background. The test waits for the file and then for its
        // full length, so that the comparison does not read a partly written file.
        await(file::exists);
        await(() -> Files.readAllBytes(file.toPath()).length == AUDIO.length);
        assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void markReadAndUnreadSetTheSeenFlagOnTheServer() throws Exception {
        long uid = server.addVoicemail("5550001", "5550002", 12, new Date(), AUDIO);
        VoicemailItem item = syncOne(uid);

        manager.markOpened(item);
        // The flag change reaches the server asynchronously, so each state is polled for.
        await(() -> stored("INBOX", uid).isSet(Flags.Flag.SEEN));
        manager.markUnopened(item);
        await(() -> !stored("INBOX", uid).isSet(Flags.Flag.SEEN));
    }

    @Test
    public void aRemovedMessageIsDeletedOnTheServer() throws Exception {
        // Two messages, 600000 ms (ten minutes) apart. Only the second is deleted.
        long kept = server.addVoicemail("5550001", "5550002", 12, new Date(1700000000000L), AUDIO);
        long uid = server.addVoicemail("5550003", "5550004", 7, new Date(1700000600000L), AUDIO);
        assertTrue(manager.syncNow().isSuccess());
        // Waits for the downloads the sync queued before deleting.
        await(() -> manager.getMessages().stream().allMatch(VoicemailItem::isAvailable));
        VoicemailItem item = manager.getMessages().stream().filter(m -> m.getTimestamp() == uid).findFirst().get();

        // Marking only flags the item. The delete reaches the server when refreshMessages runs.
        manager.markForDeletion(item);
        assertTrue(manager.refreshMessages().isSuccess());
        // Only the kept message remains on the server, and the local list agrees.
        assertEquals(1, server.getMessages("INBOX").size());
        assertEquals(kept, server.getMessages("INBOX").get(0).getUid());
        assertEquals(1, manager.getMessages().size());
    }

    @Test
    public void theServersGreetingIsFetchedWithItsAudio() throws Exception {
        // An active normal greeting of 9 s. It is expected back as the temp greeting with that uid
        // and duration, marked default, with its audio in files/temp.
        long uid = server.addGreeting("normal-greeting", 9, true, AUDIO);

        assertTrue(manager.syncGreetings().isSuccess());
        Greeting greeting = manager.getTempGreeting();
        assertEquals(GreetingType.TYPE_TEMP, greeting.getType());
        assertEquals(uid, greeting.getTimestamp());
        assertEquals(9, greeting.getDuration());
        assertTrue(greeting.isDefault());
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(context.getFilesDir(), "temp").toPath()));
    }

    @Test
    public void aRecordedGreetingIsUploadedAndMadeActive() throws Exception {
        // An older greeting is already on the server. After the upload the folder must hold
        // exactly one message.
        server.addGreeting("normal-greeting", 9, true, "old greeting".getBytes());
        // The recorder writes into the cache folder under the temp greeting's name.
        Greeting greeting = manager.newTempGreeting();
        Files.write(new File(context.getCacheDir(), greeting.getFileName()).toPath(), AUDIO);
        // This duration is what the uploaded message carries in its Content-Duration header: 5
        // gives "5".
        greeting.setDuration(5);

        // Order used here: persist the temp greeting, commit it as personal, then send.
        manager.persistGreeting(greeting);
        manager.commitTempGreeting(GreetingType.TYPE_PERSONAL);
        assertTrue(manager.sendGreeting(greeting).isSuccess());

        List<StoredMessage> onServer = server.getMessages("Greetings");
        assertEquals(1, onServer.size());
        assertTrue(onServer.get(0).getFlags().contains("$CNS-Greeting-On"));
        MimeMessage message = onServer.get(0).getMimeMessage();
        assertEquals("5", message.getHeader("Content-Duration")[0]);
        MimeMultipart parts = (MimeMultipart) message.getContent();
        // The first body part must hold the recorded bytes unchanged.
        assertArrayEquals(AUDIO, parts.getBodyPart(0).getInputStream().readAllBytes());
        assertTrue(greeting.isDefault());
    }

    @Test
    public void changingThePinChangesTheMailboxPassword() throws Exception {
        TextResult result = manager.changePassword(PIN, "2468");

        assertTrue(result.isSuccess());
        // The result text is the server's completion reply.
        assertEquals("XCHANGEPASSWORD completed", result.getText());
        assertEquals("2468", server.getPassword());
    }

    @Test
    public void aRefusedLoginGivesLoginErrorOrSuspended() throws Exception {
        // Re-provisions with a password the server rejects, so the next sync fails at login.
        receiveStatusSms("9999", "");
        assertEquals(ConnectionResult.ErrorCode.LOGIN_ERROR, manager.syncNow().getError());

        // A suspended mailbox is reported as SUSPENDED rather than as a login error.
        server.suspend("20001 mailbox suspended");
        assertEquals(ConnectionResult.ErrorCode.SUSPENDED, manager.syncNow().getError());
    }
}
