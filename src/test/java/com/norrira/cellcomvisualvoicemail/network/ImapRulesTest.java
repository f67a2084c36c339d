/*
 * Tests the rules behind the IMAP jobs: which server greetings an inbox load keeps, that choosing
 * the default greeting empties the Greetings folder, the PIN change checks, the health gate that
 * stops jobs before they connect, and how an unreachable server is reported. Some tests call
 * VoicemailNetwork directly through network(), others go through the manager. Extra STATUS SMS
 * fields such as g_len and pw_length are fed in through receiveStatusSms.
 */
package com.norrira.cellcomvisualvoicemail.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import app.data.PrefsStore;
import app.greeting.Greeting;
import app.greeting.GreetingType;
import app.message.VoicemailItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The rules the IMAP jobs rest on: greeting choice, PIN checks, the health gate, failures. */
@RunWith(RobolectricTestRunner.class)
public class ImapRulesTest extends ImapServerTestBase {

    /**
     * A new VoicemailNetwork with its own ConnectionChecker on each call. It uses whatever
     * provisioning receiveStatusSms stored last.
     */
    private VoicemailNetwork network() {
        return new VoicemailNetwork(context, new ConnectionChecker(context));
    }

    @Test
    public void greetingsFetchKeepsOneGreetingPerTypePreferringTheActiveOne() throws Exception {
        // Four greetings: an inactive normal one of 3 s, an active normal one of 8 s, an active
        // voice signature of 2 s and an active busy greeting of 4 s. Only two types are expected
        // back.
        server.addGreeting("normal-greeting", 3, false, AUDIO);
        long active = server.addGreeting("normal-greeting", 8, true, AUDIO);
        long signature = server.addGreeting("voice-signature", 2, true, AUDIO);
        server.addGreeting("busy-greeting", 4, true, AUDIO);
        // g_len=60 appears as the normal greeting's maximum duration of 60.
        receiveStatusSms(PIN, ";g_len=60");

        InboxResult result = network().loadInbox();

        assertTrue(result.isSuccess());
        Map<GreetingType, Greeting> byType = new HashMap<>();
        for (Greeting g : result.getMessages()) byType.put(g.getType(), g);
        assertEquals(2, byType.size());
        Greeting normal = byType.get(GreetingType.TYPE_TEMP);
        // Of the two normal greetings, the active 8 s one is kept.
        assertEquals(active, normal.getTimestamp());
        assertTrue(normal.isDefault() && normal.isPinned());
        assertEquals(8, normal.getDuration());
        assertEquals(60, normal.getMaxDuration());
        // With a normal greeting on the server, the signature is never the active one.
        Greeting voiceSignature = byType.get(GreetingType.TYPE_TEMP_VOICE_SIGNATURE);
        assertEquals(signature, voiceSignature.getTimestamp());
        assertFalse(voiceSignature.isDefault());
        assertEquals(4, voiceSignature.getMaxDuration());
    }

    @Test
    public void choosingTheDefaultGreetingClearsTheServersGreetings() throws Exception {
        server.addGreeting("normal-greeting", 8, true, AUDIO);

        // Sending a greeting of TYPE_DEFAULT leaves the server's Greetings folder empty.
        assertTrue(network().sendGreeting(new Greeting(GreetingType.TYPE_DEFAULT)).isSuccess());
        assertEquals(0, server.getMessages("Greetings").size());
    }

    @Test
    public void pinChangeIsRefusedForAWrongOldPinOrATooLongNewPin() throws Exception {
        // The old PIN 0000 does not match the mailbox password, so the change is refused.
        assertFalse(manager.changePassword("0000", "2468").isSuccess());

        // With pw_length=4, the five-digit PIN gives PIN_TOO_SHORT, and the server password stays
        // as it was.
        receiveStatusSms(PIN, ";pw_length=4");
        TextResult tooLong = manager.changePassword(PIN, "24680");
        assertEquals(ConnectionResult.ErrorCode.PIN_TOO_SHORT, tooLong.getError());
        assertEquals(PIN, server.getPassword());
    }

    @Test
    public void aFailedHealthCheckNeverReachesTheServer() throws Exception {
        long uid = server.addVoicemail("5550001", "5550002", 12, new Date(), AUDIO);
        PrefsStore prefs = new PrefsStore(context);

        // With the blacklisted flag set, the sync fails as BLACKLISTED. The unchanged server
        // password shows the PIN change never reached the server either.
        prefs.putBoolean("blacklisted", true);
        assertEquals(ConnectionResult.ErrorCode.BLACKLISTED, manager.syncNow().getError());
        assertFalse(manager.changePassword(PIN, "2468").isSuccess());
        assertEquals(PIN, server.getPassword());

        prefs.putBoolean("blacklisted", false);
        // A phone that does not know its number gives an empty line number.
        shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("");
        // The manager must re-read the empty number before the gate can see it.
        manager.readMdn();
        assertEquals(ConnectionResult.ErrorCode.NO_MDN, manager.syncNow().getError());
        // Storing passed_test_mdn as false still gives NO_MDN.
        prefs.putBoolean("passed_test_mdn", false);
        assertEquals(ConnectionResult.ErrorCode.NO_MDN, manager.syncNow().getError());
        // Nothing was fetched, and the server's inbox still holds the message.
        assertTrue(manager.getMessages().isEmpty());
        assertEquals(uid, server.getMessages("INBOX").get(0).getUid());
    }

    @Test
    public void anUnreachableServerGivesNetworkErrorAndKeepsAPendingDelete() throws Exception {
        server.addVoicemail("5550001", "5550002", 12, new Date(), AUDIO);
        assertTrue(manager.syncNow().isSuccess());
        // Waits for the download before closing the server.
        await(() -> manager.getMessages().get(0).isAvailable());
        VoicemailItem item = manager.getMessages().get(0);
        server.close();

        // With the server closed, the sync reports NETWORK_ERROR.
        assertEquals(ConnectionResult.ErrorCode.NETWORK_ERROR, manager.syncNow().getError());
        manager.markForDeletion(item);
        // The refresh that would carry the delete fails.
        assertFalse(manager.refreshMessages().isSuccess());
        // The failed delete is undone locally; the message stays listed.
        assertFalse(item.isPendingDelete());
        assertEquals(1, manager.getMessages().size());
    }
}
