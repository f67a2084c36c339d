/*
 * Opens one voicemail from the inbox into MessagePagerActivity and exercises the message screen.
 * It checks the caller labels and date, play and pause, speakerphone and the read toggle, then
 * share, text, call back and delete. setUp goes through the inbox so the pager gets the Intent an
 * inbox tap produces. It keeps that Intent and the inbox so the delete test can hand the pager's
 * result back. The SEEN flag on the single INBOX message shows read state. loaded() waits until
 * the progress text is gone and play is enabled before a test acts.
 */
package com.norrira.cellcomvisualvoicemail.activity.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.icegreen.greenmail.store.StoredMessage;
import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.stubs.VoicemailServerStub;

import jakarta.mail.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessagePagerActivityTest {
    private VoicemailServerStub server;
    private MessagePagerActivity screen;
    private InboxListActivity inbox;
    private Intent open;
    /**
     * Fixed once per test instance, so the date row can be compared with the same value the server
     * was seeded with.
     */
    private final Date sent = new Date(System.currentTimeMillis() - 60_000);

    /** One voicemail in the mailbox, opened from the inbox. */
    @Before
    public void setUp() throws Exception {
        Screens.phone(Screens.USER);
        server = Screens.mailbox();
        // The later assertions show that the first number is what text uses, and the second is
        // what call back's list item 1 dials.
        server.addVoicemail("5551230001", "5551230002", 5, sent, new byte[640]);
        inbox = Robolectric.buildActivity(InboxListActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.listView);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        open = shadowOf(inbox).getNextStartedActivity();
        screen = Robolectric.buildActivity(MessagePagerActivity.class, open).setup().get();
    }

    @After
    public void tearDown() {
        Screens.close(server);
    }

    private boolean seen() {
        StoredMessage message = server.getMessages("INBOX").get(0);
        return message.getFlags().contains(Flags.Flag.SEEN);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(R.id.messageDisplayView).findViewById(id)).getText().toString();
    }

    private void loaded() {
        View play = screen.findViewById(R.id.pausePlayImageButton);
        Screens.waitUntil(() -> screen.findViewById(R.id.progressTextView).getVisibility() == View.GONE && play.isEnabled());
    }

    @Test
    public void namesTheMessagePlaysPausesUsesTheSpeakerAndTogglesRead() {
        loaded();
        // The sender shows as the unknown caller string with the number formatted as (555)
        // 123-0001, and the date in the default locale's short form.
        assertEquals(screen.getString(R.string.unknown_caller), text(R.id.fromTextView));
        assertEquals("(555) 123-0001", text(R.id.numberTextView));
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(sent), text(R.id.dateTextView));
        View play = screen.findViewById(R.id.pausePlayImageButton);
        play.performClick();
        assertEquals(screen.getString(R.string.pause), play.getContentDescription());
        // Playing must mark the message read on the server; that flag arrives in the background,
        // hence the wait.
        Screens.waitUntil(this::seen);
        play.performClick();
        assertEquals(screen.getString(R.string.play), play.getContentDescription());

        screen.findViewById(R.id.speakerPhoneCompoundButton).performClick();
        // Speakerphone state is read back from the AudioManager rather than from the button.
        assertTrue(screen.getSystemService(AudioManager.class).isSpeakerphoneOn());

        // The read button toggles: the first click clears SEEN and the second sets it again, each
        // change awaited on the server.
        screen.findViewById(R.id.readImageButton).performClick();
        Screens.waitUntil(() -> !seen());
        screen.findViewById(R.id.readImageButton).performClick();
        Screens.waitUntil(this::seen);
    }

    @Test
    public void sharesTextsCallsBackAndDeletes() throws Exception {
        loaded();
        // A mail activity is registered for ACTION_SEND with the manager's MIME type, so share has
        // a target to offer in the chooser.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType(VoicemailManager.getInstance(screen).getMimeType()), mail);

        Screens.tap(screen, R.string.share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Share starts a chooser. The wrapped send Intent must name the registered package, and
        // its stream Uri must use the app's file provider authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", send.getPackage());
        assertEquals("com.norrira.cellcomvisualvoicemail.fileprovider",
                ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        Screens.tap(screen, R.string.text);
        assertEquals("sms:5551230001", shadowOf(screen).getNextStartedActivity().getDataString());

        Screens.tap(screen, R.string.call_back);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the call-back list is picked, which must open ACTION_DIAL on the second
        // number; item 0 is not exercised.
        choice.getListView().performItemClick(null, 1, 1);
        Screens.idle();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551230002", dial.getDataString());

        // The delete is only started once Screens.downloaded holds.
        Screens.waitUntil(Screens::downloaded);
        Screens.tap(screen, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(screen.isFinishing());
        // The screen must finish with result code 2. Handing that code to the inbox through
        // receiveResult with the original Intent must empty both the list and the server's INBOX.
        assertEquals(2, shadowOf(screen).getResultCode());
        shadowOf(inbox).receiveResult(open, 2, null);
        Screens.waitUntil(() -> ((ListView) inbox.findViewById(R.id.listView)).getAdapter().getCount() == 0);
        assertEquals(0, server.getMessages("INBOX").size());
    }
}
