/*
 * Checks that an inbox row for a caller with no contact offers to add the number. The test clicks
 * the row's no-contact image, presses the dialog's positive button and expects an ACTION_INSERT
 * intent carrying the caller's number as the phone extra.
 */
package com.norrira.cellcomvisualvoicemail.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.message.FileVoicemailItem;

import com.norrira.cellcomvisualvoicemail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** An inbox row from an unknown caller offers to add the number as a contact. */
@RunWith(RobolectricTestRunner.class)
public class MessageDisplayViewTest {
    @Test
    public void yesOnAddContactOpensContactInsert() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageDisplayView row = new MessageDisplayView(activity);
        // The number matches no contact, so the row shows noContactImageView, which the test
        // clicks next.
        row.setupForMessage(new FileVoicemailItem(101, "101", "5551234567", "5551234567", new Date(), 12, false, false));

        row.findViewById(R.id.noContactImageView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button must read as the app's "yes" string before it is pressed.
        assertEquals(activity.getString(R.string.yes), yes.getText().toString());
        yes.performClick();
        // Idles the main looper so work posted by the button's click runs before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert intent carries the caller's number unchanged in the phone extra.
        assertEquals("5551234567", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
