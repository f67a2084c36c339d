/*
 * Robolectric tests of the warnings the settings screen raises about device state. With
 * notifications blocked, a NotificationsDisabledFragment appears. Its enable button opens the
 * system's app-notification settings and closes it, and it shows again on each resume until the
 * user ticks the don't-show box and ignores it, which sets the manager's warnings-hidden flag. A
 * second test turns on power saving and background data restriction together and expects two shown
 * dialogs, one for each.
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.widget.CheckBox;

import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.cellcomvisualvoicemail.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceWarningsTest {
    /**
     * The VoicemailManager instance whose warnings-hidden flag the fragment's checkbox writes and
     * the tests read back.
     */
    private VoicemailManager manager;

    /** The user has the battery and notification warnings on (the settings box unticked). */
    @Before
    public void setUp() {
        Screens.phone(Screens.USER);
        manager = VoicemailManager.getInstance(Screens.app());
        // Clears the flag so that each test starts with warnings shown, whatever an earlier run
        // stored.
        manager.setWarningsHidden(false);
    }

    /**
     * Calls Screens.idle() before looking the fragment up by its "edit" tag, so the lookup sees
     * the screen after queued work. A null result means no such fragment is attached, which is how
     * the tests tell that the warning was closed.
     */
    private static NotificationsDisabledFragment warning(SettingsActivity screen) {
        Screens.idle();
        return (NotificationsDisabledFragment) screen.getFragmentManager().findFragmentByTag("edit");
    }

    @Test
    public void notificationsOffAsksToTurnThemOnUntilTheUserSaysDontShow() {
        // Set before the activity is built, so the check made while the screen is set up already
        // sees notifications as off.
        shadowOf(Screens.app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity screen = controller.get();

        warning(screen).getView().findViewById(R.id.enableButton).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        // The button must open this app's notification page: the intent carries the settings
        // action and this package name in the app-package extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(screen.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Enabling closes the warning but must not count as "don't show again", so the hidden flag
        // stays false.
        assertNull(warning(screen));
        assertFalse(manager.areWarningsHidden());

        // Notifications are still off on the shadow, so a pause and resume brings the warning
        // back.
        controller.pause().resume();
        NotificationsDisabledFragment again = warning(screen);
        assertNotNull(again);
        ((CheckBox) again.getView().findViewById(R.id.dontShowCheckbox)).performClick();
        // Ignoring with the box ticked is what stores the hidden flag. Ignoring alone is not
        // tested here.
        again.getView().findViewById(R.id.ignoreButton).performClick();
        assertTrue(manager.areWarningsHidden());

        // After the flag is set, a resume with notifications still off shows nothing.
        controller.pause().resume();
        assertNull(warning(screen));
    }

    @Test
    public void batteryAndDataSaverAreEachPointedOut() {
        // Both conditions are set before the activity is built, so one setup run has to raise both
        // warnings.
        shadowOf(Screens.app().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        shadowOf(Screens.app().getSystemService(ConnectivityManager.class))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Each dialog is counted at most once, because of the "or". A result of 2 therefore needs
        // two separate dialogs, not one dialog carrying both titles.
        int found = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (Screens.withText(dialog.getWindow().getDecorView(), screen.getString(R.string.power_saving_title)) != null
                    || Screens.withText(dialog.getWindow().getDecorView(), screen.getString(R.string.data_saving_title)) != null) {
                found++;
            }
        }
        assertEquals(2, found);
    }
}
