/*
 * Checks how VoicemailNetwork.receiveDataSms turns carrier texts into one SmsCommand, what it
 * writes to PrefsStore, and what SmsPayloadBuilder records, with credentials masked. parse hands
 * the texts to receiveDataSms as a list and also gives the builder a payload of the texts joined
 * with "||", so a batch yields a single command. setUp clears the receiver's listener and the
 * manager singleton and makes a new builder; tearDown clears the listener again because one test
 * sets it.
 */
package com.norrira.cellcomvisualvoicemail.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.provider.Telephony;

import app.data.PrefsStore;
import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.network.ConnectionChecker;
import com.norrira.cellcomvisualvoicemail.network.VoicemailNetwork;
import com.norrira.cellcomvisualvoicemail.sms.SmsCommand.SmsAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

/** The rules of the carrier's SMS: how a text is split, which actions count, what the receiver does. */
@RunWith(RobolectricTestRunner.class)
public class SmsRulesTest {
    /**
     * Carries every field a STATUS text needs to produce CHECK_CONNECTION; the incomplete variant
     * below leaves some out and yields NOTHING.
     */
    private static final String STATUS = "//VVM:STATUS:st=R;rc=0;srv=127.0.0.1;ipt=143;u=5551234567;pw=2468";

    private final Application context = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore(context);
    private SmsPayloadBuilder builder;

    @Before
    public void setUp() {
        SmsReceiver.setListener(null);
        VoicemailManager.clearInstance();
        builder = new SmsPayloadBuilder();
    }

    @After
    public void tearDown() {
        SmsReceiver.setListener(null);
    }

    private SmsCommand parse(String... texts) throws Exception {
        builder.setPayload(String.join("||", texts));
        // A fresh VoicemailNetwork is built for each parse, so only PrefsStore and the builder
        // hold state between calls in one test.
        return new VoicemailNetwork(context, new ConnectionChecker(context)).receiveDataSms(Arrays.asList(texts), builder);
    }

    @Test
    public void statusFieldsAreSplitOnColonAndSemicolonAndTheCredentialsMasked() throws Exception {
        // The trailing dn, g_len, vs_len and pw_length fields are optional extras, each stored in
        // its own preference and checked below.
        SmsCommand command = parse(STATUS + ";dn=9977;g_len=60;vs_len=5;pw_length=6");

        assertEquals(SmsAction.CHECK_CONNECTION, command.getAction());
        assertEquals("127.0.0.1", prefs.getDullahan());
        assertEquals(143, prefs.getPort());
        assertEquals("5551234567", prefs.getNucklavee());
        assertEquals("2468", prefs.getDryad());
        assertEquals("9977", prefs.getNevermore());
        assertEquals(60, prefs.getMaxGreetingLength());
        assertEquals(5, prefs.getMaxVsLength());
        assertEquals(6, prefs.getMaxPinLength());
        SmsPayload payload = builder.build();
        assertEquals("Status", payload.getSmsType());
        assertTrue(payload.isRecognized());
        // Only the u and pw values become "*" in the recorded payload; every other field keeps its
        // value and its order.
        assertEquals("//VVM:STATUS:st=R;rc=0;srv=127.0.0.1;ipt=143;u=*;pw=*;dn=9977;g_len=60;vs_len=5;pw_length=6",
                payload.getPayload());
    }

    @Test
    public void aSyncDateHoldingColonsIsJoinedBackAndAMailboxUpdateCarriesNoMessage() throws Exception {
        // The dt value holds a colon in its time, so splitting the text on ':' cuts it apart; the
        // command's date only matches if the pieces are joined back.
        SmsCommand command = parse("//VVM:SYNC:ev=NM;id=7;c=3;t=v;s=5550001;dt=17/12/2026 10:15 +0000;l=9");

        assertEquals(SmsAction.UPDATE_MESSAGES, command.getAction());
        assertEquals("5550001", command.getLastMessage().name);
        assertEquals(new Date(1797502500000L), command.getLastMessage().date);
        assertEquals(3, command.getCount());
        SmsPayload payload = builder.build();
        assertEquals("Sync", payload.getSmsType());
        // The id field is read as a Long, and the sender in s becomes the payload's extra info.
        assertEquals(Long.valueOf(7), payload.getMessageId());
        assertEquals("5550001", payload.getExtraInfo());

        // An MBU event still asks for an update but names no message, so getLastMessage is null.
        command = parse("//VVM:SYNC:ev=MBU");
        assertEquals(SmsAction.UPDATE_MESSAGES, command.getAction());
        assertNull(command.getLastMessage());
    }

    @Test
    public void unknownActionsIncompleteStatusAndNonVvmTextsDoNothing() throws Exception {
        // An unknown action after the //VVM prefix is typed "Unknown" yet still counts as
        // recognized, and it does nothing.
        assertEquals(SmsAction.NOTHING, parse("//VVM:GOODBYE:st=R").getAction());
        assertEquals("Unknown", builder.build().getSmsType());
        assertTrue(builder.build().isRecognized());
        // A SYNC event other than NM or MBU, here GU, does nothing, and so does a STATUS without
        // rc, ipt and pw.
        assertEquals(SmsAction.NOTHING, parse("//VVM:SYNC:ev=GU").getAction());
        assertEquals(SmsAction.NOTHING, parse("//VVM:STATUS:st=R;srv=127.0.0.1;u=5551234567").getAction());

        // Runs setUp again for a fresh builder, so the recognition check below reads only the next
        // parse.
        setUp();
        // With text in front of the //VVM prefix the message is not recognized, and getDryad stays
        // empty because nothing is stored.
        assertEquals(SmsAction.NOTHING, parse("Your voicemail " + STATUS).getAction());
        assertFalse(builder.build().isRecognized());
        assertEquals("", prefs.getDryad());

        // A VVM text arriving as a plain (not data) SMS is not acted on either.
        new SmsReceiver().onReceive(context, DataSms.intent(STATUS)
                .setAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).setData(null));
        // The plain SMS_RECEIVED action carrying no data URI is ignored, so getDryad is still
        // empty.
        assertEquals("", prefs.getDryad());
    }

    @Test
    public void aBatchActsOnAnUpdateBeforeAConnectionCheck() throws Exception {
        // In either order a batch holding an update yields UPDATE_MESSAGES, so an update outranks
        // a connection check.
        assertEquals(SmsAction.UPDATE_MESSAGES, parse(STATUS, "//VVM:SYNC:ev=MBU").getAction());
        assertEquals(SmsAction.UPDATE_MESSAGES, parse("//VVM:SYNC:ev=MBU", STATUS).getAction());
    }

    @Test
    public void anOpenInboxIsToldOfANewMessageInsteadOfAFetchTask() throws Exception {
        // A one-element array lets the lambda record the call, since a captured local must be
        // effectively final.
        boolean[] told = {false};
        SmsReceiver.setListener(() -> told[0] = true);

        // With a listener set, the receiver tells it and starts no fetch service, yet still posts
        // the new-message notification.
        DataSms.deliver(context, "//VVM:SYNC:ev=NM;id=7;c=1;s=5550001;dt=17/12/2026 10:15 +0000");

        assertTrue(told[0]);
        assertNull(shadowOf(context).getNextStartedService());
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
