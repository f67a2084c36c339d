/*
 * Drives the settings screen and checks each row against what VoicemailManager reports. The
 * checkboxes must flip the autoplay, proximity and warnings settings, and the ringtone row must
 * store the picker's result. The last row is a reset: once confirmed, it must start
 * LauncherActivity and clear the intro-shown mark. setUp builds the activity through its full
 * lifecycle, then fills the ListView so its rows can be clicked. The test reaches rows by position
 * 0 to 4, so it depends on the row order the screen's adapter uses.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.intro.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity settings;
    private ListView list;

    @Before
    public void setUp() {
        Screens.phone(Screens.USER);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = settings.findViewById(R.id.listView);
        // Without populateItems the ListView has no child views, so getChildAt in box() and in the
        // test would return null.
        shadowOf(list).populateItems();
    }

    /**
     * Returns the checkbox inside the child at the given position; it is only valid once setUp has
     * populated the list.
     */
    private CompoundButton box(int row) {
        return list.getChildAt(row).findViewById(R.id.checkBox);
    }

    @Test
    public void eachOptionIsKeptAndResetStartsOver() {
        VoicemailManager manager = VoicemailManager.getInstance(settings);
        assertEquals("Version: 1.0 1", ((TextView) settings.findViewById(R.id.versionNumberTextView)).getText().toString());

        // The starting value is read rather than assumed, so the click is checked as a flip in
        // either direction.
        boolean autoplay = manager.isAutoplay();
        box(0).performClick();
        assertEquals(!autoplay, manager.isAutoplay());
        assertEquals(!autoplay, box(0).isChecked());

        // Row 1 must start ticked; after one click the manager must report proximity off.
        assertTrue(box(1).isChecked());
        box(1).performClick();
        assertEquals(false, manager.isProximityEnabled());

        boolean warnings = manager.areWarningsHidden();
        box(2).performClick();
        assertEquals(!warnings, manager.areWarningsHidden());

        list.getChildAt(3).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Answering OK with an empty Intent carries no picked sound, and the row must then read
        // Silent while the stored sound is null.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Silent", ((TextView) list.getChildAt(3).findViewById(R.id.subtitleTextView)).getText().toString());
        assertNull(manager.getNotificationHelper().getNotificationSound());

        // The intro is marked shown first, so the false read at the end proves the reset cleared
        // it.
        manager.markIntroShown();
        list.getChildAt(4).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started activity and the intro flag are only checked after Screens.idle, once the
        // confirmed reset has been let run.
        Screens.idle();
        Screens.started(settings, LauncherActivity.class);
        assertEquals(false, manager.hasShownIntro());
    }
}
