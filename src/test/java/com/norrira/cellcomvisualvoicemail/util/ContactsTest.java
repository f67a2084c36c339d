/*
 * Stores one message from a number with no contact through SyncManager, then checks that its
 * caller name follows the contacts provider. The name is the unknown-caller string until
 * ContactsProviderStub gains a matching phone, then it is the contact's name, which the
 * new-message notification also shows. freshManager runs before and after the test, so the
 * singleton loaded here does not reach other tests.
 */
package com.norrira.cellcomvisualvoicemail.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;


import app.data.ChangeObserver;
import app.data.SyncManager;
import app.message.FileVoicemailItem;
import app.message.NamedDate;
import app.message.VoicemailItem;
import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.stubs.ContactsProviderStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

/** Job 14: caller names come from the contacts provider and follow its changes. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshManager() {
        VoicemailManager.clearInstance();
    }

    @Test
    public void callerIsNamedFromContactsAndRenamedOnChange() {
        // The provider stub is registered before anything reads contacts, so every lookup in this
        // test goes to it.
        ContactsProviderStub contacts = ContactsProviderStub.register();
        // The message is stored before getInstance, so the manager finds it when it loads.
        new SyncManager(ctx).storeCalls(Collections.<VoicemailItem>singletonList(
                new FileVoicemailItem(101, "101", "5551234567", "5551234567", new Date(), 12, false, false)));
        VoicemailManager manager = VoicemailManager.getInstance(ctx);
        assertEquals(ctx.getString(R.string.unknown_caller), manager.getMessages().get(0).getCallerName(ctx));

        // As LauncherActivity registers it: a contacts edit reloads the names.
        ctx.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                new ChangeObserver(new Handler(Looper.getMainLooper())));
        // The phone is written with punctuation, yet it must still match the stored digits.
        contacts.addPhone(7, "Alice Example", "(555) 123-4567", Phone.TYPE_MOBILE);
        // ChangeObserver was given a main-looper Handler, so its reload only runs once the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alice Example", manager.getMessages().get(0).getCallerName(ctx));

        // The notification with id 1 shows the caller's name, not the number, followed by the date
        // in parentheses.
        new NotificationHelper(ctx).showNewMessageNotification(new NamedDate("5551234567", new Date(0)), 1);
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Alice Example (" + new Date(0) + ")",
                n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString());
    }
}
