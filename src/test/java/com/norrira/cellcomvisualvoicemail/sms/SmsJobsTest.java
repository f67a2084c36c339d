/*
 * Plays the carrier's side of the data SMS against a local VoicemailServerStub. Each test delivers
 * STATUS or SYNC texts with DataSms.deliver, then runs the background task that was started and
 * checks the manager, the notifications or the SMS sent. setUp starts a fresh stub and clears the
 * receiver's listener and the VoicemailManager singleton, so no state carries from one test to the
 * next. tearDown waits until every message is available before closing the server, so the stub is
 * not closed while a message is still being made available. Task services run onRunTask on their
 * own thread, so the helpers poll rather than block.
 */
package com.norrira.cellcomvisualvoicemail.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import app.message.VoicemailItem;
import app.voicemail.VoicemailManager;

import com.google.android.gms.gcm.GcmTaskService;
import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.ConnectionTestService;
import com.norrira.cellcomvisualvoicemail.network.InboxFetchService;
import com.norrira.stubs.VoicemailServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Jobs 1, 2 and 4: the carrier's data SMS arriving on port 5499, and the background tasks. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {
    /**
     * The stub accepts only this user and PIN; status() puts them into the SMS the receiver
     * stores.
     */
    static final String USER = "5551234567";
    static final String PIN = "2468";

    private final Application context = RuntimeEnvironment.getApplication();
    private VoicemailServerStub server;

    @Before
    public void setUp() throws Exception {
        // The stub listens on a port that status() writes into the ipt field, so whatever the app
        // stores points at this server.
        server = VoicemailServerStub.start(USER, PIN);
        // With no listener the receiver takes the background path and schedules a task, which
        // these tests then run.
        SmsReceiver.setListener(null);
        VoicemailManager.clearInstance();
    }

    @After
    public void tearDown() throws Exception {
        VoicemailManager manager = VoicemailManager.getInstance(context);
        // Waits up to 10 s for every message to become available before the server closes under
        // it.
        await(() -> manager.getMessages().stream().allMatch(VoicemailItem::isAvailable));
        server.close();
        VoicemailManager.clearInstance();
    }

    /**
     * Builds a complete STATUS text for the stub; passing a PIN other than PIN provisions a
     * mailbox whose login the stub refuses.
     */
    private String status(String password) {
        return "//VVM:STATUS:st=R;rc=0;srv=127.0.0.1;ipt=" + server.getPort() + ";u=" + USER + ";pw=" + password;
    }

    /** Starts the task service that GcmNetworkManager.schedule asked for, and waits for its run. */
    static void runScheduledTask(Class<? extends GcmTaskService> service) throws Exception {
        // GcmNetworkManager.schedule starts the task's service, so the next started service is the
        // task that was scheduled; null means nothing was scheduled.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no task scheduled", intent);
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // startCommand runs onStartCommand, which starts onRunTask on a worker thread and calls
        // stopSelf when it ends, so isStoppedBySelf marks the end of the run.
        GcmTaskService started = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
        await(() -> shadowOf(started).isStoppedBySelf());
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls at most 200 times with 50 ms sleeps, about 10 s in all, and stops early once the
        // condition holds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a condition that became true during the last sleep
        // still passes.
        assertTrue("condition not met in 10 s", condition.call());
    }

    @Test
    public void aStatusSmsProvisionsTheMailbox() throws Exception {
        DataSms.deliver(context, status(PIN));

        // The STATUS text schedules ConnectionTestService; once it has run, a sync with the stored
        // settings must reach the stub and succeed.
        runScheduledTask(ConnectionTestService.class);
        assertTrue(VoicemailManager.getInstance(context).syncNow().isSuccess());
    }

    @Test
    public void aSyncSmsFetchesTheInboxAndNotifies() throws Exception {
        DataSms.deliver(context, status(PIN));
        // Drops the ConnectionTestService started by the STATUS text, so runScheduledTask below
        // finds the fetch task.
        shadowOf(context).clearStartedServices();
        server.addVoicemail("5550001", "5550001", 9, new Date(), "#!AMR\n".getBytes());

        // A new-message SYNC posts its notification at once, before any fetch, and schedules
        // InboxFetchService, which fetches the one message the stub holds.
        DataSms.deliver(context, "//VVM:SYNC:ev=NM;id=1;c=1;t=v;s=5550001;dt=17/12/2026 10:15 +0000;l=9");

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        runScheduledTask(InboxFetchService.class);
        assertEquals(1, VoicemailManager.getInstance(context).getMessages().size());
    }

    @Test
    public void aFailedBackgroundFetchNotifiesLoginNeededOrSuspended() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Provisions with the wrong PIN "1111", so the fetch below fails to log in and posts the
        // login-needed notice under id 2.
        DataSms.deliver(context, status("1111"));
        shadowOf(context).clearStartedServices();

        DataSms.deliver(context, "//VVM:SYNC:ev=MBU");
        runScheduledTask(InboxFetchService.class);
        assertEquals(context.getString(R.string.login_needed_title),
                shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));

        // Re-provisions with the right PIN but suspends the mailbox, so the next fetch replaces
        // the notice under id 2 with the suspended one.
        DataSms.deliver(context, status(PIN));
        shadowOf(context).clearStartedServices();
        server.suspend("20001 mailbox suspended");
        DataSms.deliver(context, "//VVM:SYNC:ev=MBU");
        runScheduledTask(InboxFetchService.class);
        assertEquals(context.getString(R.string.mailbox_suspended_title),
                shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theHandshakeSendsActivateAndEndsWithTheStatusSms() throws Exception {
        // The shadow keeps the last text sent; clearing it first means the wait below sees only
        // the handshake's text.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        // performHandshake does not return until the STATUS reply arrives, so it runs on its own
        // thread while the test answers as the carrier.
        ExecutorService loadScreen = Executors.newSingleThreadExecutor();
        Future<ConnectionResult> handshake = loadScreen.submit(
                () -> VoicemailManager.getInstance(context).performHandshake());

        await(() -> sms.getLastSentTextMessageParams() != null);
        // The handshake must send the Activate text to this number with exactly this body before
        // any reply is delivered.
        assertEquals("9966", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Activate:pv=12;ct=ExampleVVM-1.0;pt=5499;//VVM", sms.getLastSentTextMessageParams().getText());
        DataSms.deliver(context, status(PIN));

        // The STATUS delivered during the handshake completes it within 10 s and, as the next
        // check shows, starts no background task.
        assertTrue(handshake.get(10, TimeUnit.SECONDS).isSuccess());
        assertNull(shadowOf(context).getNextStartedService());
        loadScreen.shutdown();
    }
}
