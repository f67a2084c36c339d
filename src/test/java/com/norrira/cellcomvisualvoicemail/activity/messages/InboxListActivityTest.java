/*
 * Exercises the inbox list against a server holding two voicemails. It covers the toolbar title's
 * count format, long-press selection, and marking read and unread through the menu. It also
 * deletes a message after a confirm dialog, then reopens the screen to check the rows appear
 * without the progress bar. Server state is read through seen(), which tests the SEEN flag on an
 * INBOX message by index.
 */
package com.norrira.cellcomvisualvoicemail.activity.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.icegreen.greenmail.store.StoredMessage;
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

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InboxListActivityTest {
    private VoicemailServerStub server;

    @Before
    public void setUp() throws Exception {
        Screens.phone(Screens.USER);
        server = Screens.mailbox();
        // 7_200_000 and 3_600_000 ms place the two messages two hours and one hour in the past, so
        // their dates differ.
        server.addVoicemail("5551230001", "5551230001", 5, new Date(System.currentTimeMillis() - 7_200_000), new byte[64]);
        server.addVoicemail("5551230002", "5551230002", 9, new Date(System.currentTimeMillis() - 3_600_000), new byte[64]);
    }

    @After
    public void tearDown() {
        Screens.close(server);
    }

    private boolean seen(int index) {
        StoredMessage message = server.getMessages("INBOX").get(index);
        return message.getFlags().contains(Flags.Flag.SEEN);
    }

    @Test
    public void listsSelectsMarksReadAndUnreadAndDeletesAfterConfirming() {
        InboxListActivity inbox = Robolectric.buildActivity(InboxListActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.listView);
        TextView title = inbox.findViewById(R.id.toolbarTextView);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // As 2/2, 1/2 and 1/1 below show, the first number falls as messages are marked read and
        // the second follows the total.
        assertEquals("Inbox (2/2)", title.getText().toString());
        assertEquals(View.GONE, inbox.findViewById(R.id.progressBar).getVisibility());

        // populateItems is repeated before each long press so getChildAt sees rows bound after the
        // last change.
        shadowOf(list).populateItems();
        list.getChildAt(0).performLongClick();
        assertEquals("Inbox (1 selected)", title.getText().toString());
        shadowOf(inbox).clickMenuItem(R.id.mark_read);
        // Either INBOX index is accepted, as the test does not tie list row 0 to a particular
        // server index.
        Screens.waitUntil(() -> seen(0) || seen(1));
        assertEquals("Inbox (1/2)", title.getText().toString());

        shadowOf(list).populateItems();
        list.getChildAt(0).performLongClick();
        shadowOf(inbox).clickMenuItem(R.id.mark_unread);
        Screens.waitUntil(() -> !seen(0) && !seen(1));
        assertEquals("Inbox (2/2)", title.getText().toString());

        // The delete is only started once Screens.downloaded holds.
        Screens.waitUntil(Screens::downloaded);
        shadowOf(list).populateItems();
        list.getChildAt(1).performLongClick();
        shadowOf(inbox).clickMenuItem(R.id.delete_messages);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row disappears only after the dialog's positive button is clicked; the wait then
        // checks the adapter shrinks to one.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Inbox (1/1)", title.getText().toString());

        // Opened again with no sync due: the rows show and no spinner.
        InboxListActivity again = Robolectric.buildActivity(InboxListActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.listView);
        Screens.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals(View.GONE, again.findViewById(R.id.progressBar).getVisibility());
    }
}
