/*
 * Moves from one activity to the next by taking each started Intent through Screens.started and
 * building the next activity from it, so every screen runs with the Intent its predecessor sent.
 * The server is started here with Screens.USER and Screens.PIN and holds one voicemail in INBOX.
 * tearDown closes the server and clears the VoicemailManager singleton, so state from this run
 * does not carry into the next test.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import app.data.FileStore;
import app.greeting.Greeting;
import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.cellcomvisualvoicemail.activity.messages.InboxListActivity;
import com.norrira.cellcomvisualvoicemail.sms.DataSms;
import com.norrira.stubs.VoicemailServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.FileOutputStream;
import java.util.Date;

/**
 * The intro flow end to end: welcome, load screen (Activate SMS out, STATUS data SMS back),
 * personal greeting recorded and saved, inbox listing the server's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroFlowTest {
    private VoicemailServerStub server;

    @After
    public void tearDown() {
        Screens.close(server);
        VoicemailManager.clearInstance();
    }

    @Test
    public void welcomeToInbox() throws Exception {
        Screens.phone("5550001");
        // The same user and PIN go into the STATUS message below, which is what points the app at
        // this server.
        server = VoicemailServerStub.start(Screens.USER, Screens.PIN);
        server.addVoicemail("5550123", "5550123", 12, new Date(), "#!AMR\n".getBytes());

        InitialWelcomeActivity welcome = Robolectric.buildActivity(InitialWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.acceptCheckBox).performClick();
        Screens.tap(welcome, R.string.continue_label);

        LoadScreenActivity load = Robolectric.buildActivity(LoadScreenActivity.class,
                Screens.started(welcome, LoadScreenActivity.class)).setup().get();
        // The SMS manager is read through its Robolectric shadow, so the text the load screen sent
        // can be checked.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Screens.waitUntil(() -> sms.getLastSentTextMessageParams() != null);
        assertTrue(sms.getLastSentTextMessageParams().getText().startsWith("Activate:"));
        // The STATUS text carries the server's host, port, user and PIN in its srv, ipt, u and pw
        // fields, filled here from the running server.
        DataSms.deliver(load, "//VVM:STATUS:st=R;rc=0;srv=" + server.getHost() + ";ipt="
                + server.getPort() + ";u=" + Screens.USER + ";pw=" + Screens.PIN);
        Screens.waitUntil(() -> shadowOf(load).peekNextStartedActivity() != null);

        PersonalGreetingActivity greeting = Robolectric.buildActivity(PersonalGreetingActivity.class,
                Screens.started(load, PersonalGreetingActivity.class)).setup().get();
        View record = greeting.findViewById(R.id.recordImageButton);
        Screens.waitUntil(() -> record.isShown());
        record.performClick();
        // The first record click creates the temp greeting. Bytes are written at its file path so
        // that the second click and save have a recording to store.
        Greeting recorded = VoicemailManager.getInstance(greeting).getTempGreeting();
        try (FileOutputStream microphone = new FileOutputStream(
                new FileStore(greeting).getFilePath(recorded.getFileName(), true))) {
            microphone.write("#!AMR\n".getBytes());
        }
        record.performClick();
        Screens.tap(greeting, R.string.save);

        InboxListActivity inbox = Robolectric.buildActivity(InboxListActivity.class,
                Screens.started(greeting, InboxListActivity.class)).setup().get();
        ListView list = inbox.findViewById(R.id.listView);
        // Two separate waits: the inbox must list the single voicemail, and the saved greeting
        // must reach the Greetings folder; each can finish before the other.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Screens.waitUntil(() -> server.getMessages("Greetings").size() == 1);
        assertEquals(1, server.getMessages("INBOX").size());
    }
}
