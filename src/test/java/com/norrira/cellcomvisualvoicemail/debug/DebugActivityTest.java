/*
 * Robolectric test that presses DebugActivity's buttons by their labels and checks each effect: a
 * notification with id 1 titled with the new-message string, a feedback reset that clears
 * DISABLE_FEEDBACK_DISPLAY and sets a due time not after now, and listing then clearing the stored
 * call records. The VoicemailManager instance is cleared before and after the test.
 */
package com.norrira.cellcomvisualvoicemail.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import app.data.PermissionUtils;
import app.data.PrefsStore;
import app.data.SyncManager;
import app.message.FileVoicemailItem;
import app.message.VoicemailItem;
import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.FeedbackScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

/** Job 15: the debug screen's test notification, feedback reset, list current and clear. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    /**
     * The Robolectric application, shared by the store, the preferences and the notification
     * check.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshManager() {
        VoicemailManager.clearInstance();
    }

    /**
     * Finds the column of buttons as the first child of the first child of the content view. Only
     * direct children of that column are searched. A button nested deeper, or a change to that
     * layout, makes it throw an AssertionError naming the label. Matching is on the exact button
     * text.
     */
    static void tap(Activity activity, int label) {
        String text = activity.getString(label);
        ViewGroup column = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void buttonsDoTheirWork() {
        // Grants every permission PermissionUtils lists before the store and the activity are
        // built.
        shadowOf((Application) ctx).grantPermissions(PermissionUtils.requiredPermissions);
        SyncManager store = new SyncManager(ctx);
        store.enableFavoriteSpell();
        // One stored voicemail with id 101. The list button must turn it into exactly one record
        // with that id.
        store.storeCalls(Collections.<VoicemailItem>singletonList(
                new FileVoicemailItem(101, "101", "5551234567", "5551234567", new Date(), 12, false, false)));
        PrefsStore prefs = new PrefsStore(ctx);
        // Stored as true so that the reset's effect shows as false. It is read back with a default
        // of true, so a missing value fails too.
        prefs.putBoolean("DISABLE_FEEDBACK_DISPLAY", true);
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        tap(debug, R.string.debug_show_notification);
        // The test notification is looked up under id 1 in the NotificationManager shadow.
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(ctx.getString(R.string.new_message), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));

        tap(debug, R.string.debug_reset_popup);
        assertFalse(prefs.getBoolean("DISABLE_FEEDBACK_DISPLAY", true));
        // The default of -1 makes a missing timestamp fail. A value between 0 and now means the
        // popup is due at once.
        long due = prefs.getLong("FEEDBACK_DISPLAY_TIMESTAMP", -1L);
        assertTrue(due > 0 && due <= System.currentTimeMillis());

        // "List current" records each stored voicemail for the missed-notification report;
        // "Clear" drops those records.
        tap(debug, R.string.debug_check_current);
        // The list button records each stored voicemail, so the one from above gives one record.
        assertEquals(1, store.getCallRecords().size());
        assertEquals(101L, store.getCallRecords().get(0).getModel().getId());
        // The clear button removes the records made above.
        tap(debug, R.string.debug_clear);
        assertEquals(0, store.getCallRecords().size());
    }
}
