/*
 * Shared setup for the IMAP tests. Before each test it starts the voicemail server for USER and
 * PIN, replaces the VoicemailManager instance, and provisions the app with a STATUS SMS that
 * points at the server's local port. After each test it waits for queued downloads, closes the
 * server and clears the instance. The helpers resend the STATUS SMS with other values, look up
 * stored messages and poll for conditions.
 */
package com.norrira.cellcomvisualvoicemail.network;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.message.VoicemailItem;
import app.voicemail.VoicemailManager;

import com.icegreen.greenmail.store.StoredMessage;
import com.norrira.cellcomvisualvoicemail.sms.SmsPayloadBuilder;
import com.norrira.stubs.VoicemailServerStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

/** The voicemail server stand-in, and the app provisioned for it by a STATUS SMS. */
public abstract class ImapServerTestBase {
    /**
     * The mailbox user and the password the server starts with. Tests compare server.getPassword()
     * against PIN.
     */
    static final String USER = "5551234567";
    static final String PIN = "1357";
    /** An AMR header and binary frames. */
    static final byte[] AUDIO = {'#', '!', 'A', 'M', 'R', '\n', 0x3c, (byte) 0x91, 0x17, 0x16, (byte) 0xbe,
            0x66, 0x78, 0x00, 0x00, (byte) 0xe1, (byte) 0xe0, 0x0d, 0x0a, (byte) 0xff};

    /**
     * The Robolectric application, passed to the manager, the network and the file checks.
     */
    final Context context = RuntimeEnvironment.getApplication();
    VoicemailServerStub server;
    VoicemailManager manager;

    @Before
    public void startServer() throws Exception {
        // The server starts first, because the STATUS SMS needs its port. The instance is cleared
        // before getInstance so each test gets a new manager.
        server = VoicemailServerStub.start(USER, PIN);
        VoicemailManager.clearInstance();
        manager = VoicemailManager.getInstance(context);
        receiveStatusSms(PIN, "");
    }

    @After
    public void stopServer() throws Exception {
        // Downloads the sync queued must end before the server goes away.
        await(() -> manager.getMessages().stream().allMatch(VoicemailItem::isAvailable));
        // Closed only after the await, then the instance is cleared for the next test.
        server.close();
        VoicemailManager.clearInstance();
    }

    /** The STATUS SMS as the provider parses it: server, port, user and password. */
    void receiveStatusSms(String password, String extra) throws Exception {
        // Fixed fields plus the server's port, USER and the given password. extra is appended as
        // it is, so it must begin with ";", as in ";pw_length=4".
        String status = "//VVM:STATUS:st=R;rc=0;srv=127.0.0.1;ipt=" + server.getPort()
                + ";u=" + USER + ";pw=" + password + extra;
        // The text goes through receiveDataSms as a one-element list.
        new VoicemailNetwork(context, new ConnectionChecker(context))
                .receiveDataSms(Collections.singletonList(status), new SmsPayloadBuilder());
    }

    /**
     * Returns null when no message in the folder has that uid.
     */
    StoredMessage stored(String folder, long uid) {
        for (StoredMessage m : server.getMessages(folder)) {
            if (m.getUid() == uid) return m;
        }
        return null;
    }

    /**
     * Checks up to 200 times, 50 ms apart (about 10 s), then checks once more and fails with the
     * message if the condition is still false. An exception from the condition propagates.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition not met in 10 s", condition.call());
    }
}
