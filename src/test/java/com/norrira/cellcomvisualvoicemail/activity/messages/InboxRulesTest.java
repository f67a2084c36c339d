/*
 * Seeds two voicemails, one from the number string "private" and one from a regular number, then
 * opens the inbox and waits for both rows. One test drives selection mode through the toolbar's
 * select-all checkbox, plain taps and the back key. The other opens the "private" caller's message
 * in MessagePagerActivity. It checks that text and call back each only show a toast and start no
 * activity.
 */
package com.norrira.cellcomvisualvoicemail.activity.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.stubs.VoicemailServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InboxRulesTest {
    private VoicemailServerStub server;
    private InboxListActivity inbox;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Screens.phone(Screens.USER);
        server = Screens.mailbox();
        // 60_000 ms dates the "private" message one minute before the other, the ordering the
        // second test relies on.
        server.addVoicemail("private", "private", 4, new Date(System.currentTimeMillis() - 60_000), new byte[64]);
        server.addVoicemail("5551230001", "5551230001", 6, new Date(), new byte[64]);
        inbox = Robolectric.buildActivity(InboxListActivity.class).setup().get();
        list = inbox.findViewById(R.id.listView);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
    }

    @After
    public void tearDown() {
        Screens.close(server);
    }

    private String title() {
        return ((TextView) inbox.findViewById(R.id.toolbarTextView)).getText().toString();
    }

    @Test
    public void selectionModeSelectsAllTakesTapsAsSelectionAndEndsOnBack() {
        list.getChildAt(0).performLongClick();
        View all = inbox.findViewById(R.id.toolbarCheckBox);
        assertEquals(View.VISIBLE, all.getVisibility());
        // The toolbar checkbox toggles between all and none, shown as 2 selected then 0 selected;
        // selection mode stays on even at 0.
        all.performClick();
        assertEquals("Inbox (2 selected)", title());
        all.performClick();
        assertEquals("Inbox (0 selected)", title());

        shadowOf(list).populateItems();
        // In selection mode a plain tap changes the selection and must not open the message, hence
        // the null next activity.
        list.getChildAt(1).performClick();
        assertEquals("Inbox (1 selected)", title());
        assertNull(shadowOf(inbox).getNextStartedActivity());

        // Back ends selection mode: the title returns to its count form and the select-all box is
        // hidden again.
        inbox.onBackPressed();
        assertEquals("Inbox (2/2)", title());
        assertEquals(View.GONE, all.getVisibility());
    }

    @Test
    public void aWithheldCallerCannotBeTextedOrCalledBack() {
        // Newest first: the second row is the withheld caller's message.
        assertEquals("private", ((TextView) list.getChildAt(1).findViewById(R.id.numberTextView)).getText().toString());
        list.getChildAt(1).performClick();
        Intent withheld = shadowOf(inbox).getNextStartedActivity();
        MessagePagerActivity screen = Robolectric.buildActivity(MessagePagerActivity.class, withheld).setup().get();
        Screens.tap(screen, R.string.text);
        // Each blocked action shows one toast, so there are two after both taps, and neither may
        // start an activity.
        assertEquals(screen.getString(R.string.blocked_unknown_number), ShadowToast.getTextOfLatestToast());
        Screens.tap(screen, R.string.call_back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
