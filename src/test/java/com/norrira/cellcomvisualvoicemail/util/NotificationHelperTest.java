/*
 * Posts three notices through one NotificationHelper and reads them back from the shadow
 * NotificationManager. New messages use id 1; login-needed and mailbox-suspended share id 2, so
 * after all three only two notifications remain.
 */
package com.norrira.cellcomvisualvoicemail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;


import app.message.NamedDate;

import com.norrira.cellcomvisualvoicemail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;

/** Job 12: the new-messages, login-needed and suspended notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * String.valueOf turns a missing extra into "null", so a missing title fails as a mismatch
     * rather than with an exception.
     */
    static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void postsNewMessagesThenLoginNeededThenSuspended() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationHelper helper = new NotificationHelper(ctx);

        // The count of 3 goes into the title, but only the one NamedDate given becomes a text
        // line.
        helper.showNewMessageNotification(new NamedDate("5550001", new Date(0)), 3);
        Notification inbox = notifications.getNotification(1);
        assertEquals("3 " + ctx.getString(R.string.new_messages), text(inbox, Notification.EXTRA_TITLE));
        CharSequence[] lines = inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(1, lines.length);
        assertEquals("5550001 (" + new Date(0) + ")", lines[0].toString());
        // The notice must be posted on this channel id and carry FLAG_ONLY_ALERT_ONCE, so an
        // update to it does not alert again.
        assertEquals("voicemail_notification_channel", inbox.getChannelId());
        assertTrue((inbox.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);

        helper.showLoginNeededNotification();
        Notification login = notifications.getNotification(2);
        assertEquals(ctx.getString(R.string.login_needed_title), text(login, Notification.EXTRA_TITLE));
        assertEquals(ctx.getString(R.string.login_needed), text(login, Notification.EXTRA_TEXT));

        // The suspended notice shares id 2 and replaces the login one.
        helper.showMailboxSuspendedNotification();
        Notification suspended = notifications.getNotification(2);
        assertEquals(ctx.getString(R.string.mailbox_suspended_title), text(suspended, Notification.EXTRA_TITLE));
        assertEquals(ctx.getString(R.string.mailbox_suspended_message), text(suspended, Notification.EXTRA_TEXT));
        // One notice under id 1 and one under id 2; the suspended notice took the login notice's
        // place.
        assertEquals(2, notifications.size());
    }
}
