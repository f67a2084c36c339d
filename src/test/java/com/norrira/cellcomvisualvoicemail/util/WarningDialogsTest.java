/*
 * Checks the warning dialogs an activity shows. A power-saver and data-saver test sets both modes
 * through Robolectric shadows and expects two dialogs in that order. A Play services test calls
 * SecurityProviderChecker twice and expects a single update prompt. Both read each dialog's title
 * from the AppCompat alert title view.
 */
package com.norrira.cellcomvisualvoicemail.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrira.cellcomvisualvoicemail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The power/data saver warnings and the once-a-day Play services update prompt. */
@RunWith(RobolectricTestRunner.class)
public class WarningDialogsTest {
    /**
     * An AppCompat activity is used so the dialogs are AppCompat alerts with the alertTitle view
     * that title() reads.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    static String title(Dialog dialog) {
        // Reads the title from the AppCompat alert layout; a dialog without that view would throw
        // here.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void powerAndDataSaverEachShowAWarning() {
        // Power saving and restricted background data are both turned on, so each warning has a
        // reason to show.
        shadowOf(activity.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        shadowOf(activity.getSystemService(ConnectivityManager.class))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);

        PowerSaverChecker.showWarnings(activity);

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Exactly two dialogs, with the power warning shown before the data warning.
        assertEquals(2, shown.size());
        assertEquals(activity.getString(R.string.power_saving_title), title(shown.get(0)));
        assertEquals(activity.getString(R.string.data_saving_title), title(shown.get(1)));
    }

    @Test
    public void playServicesUpdateIsOfferedOnceADay() {
        // Under Robolectric Play services are missing, so the install fails and the prompt shows.
        SecurityProviderChecker.checkProvider(activity);
        // The second call comes soon after the first, and the count of one below shows it shows
        // nothing more.
        SecurityProviderChecker.checkProvider(activity);

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(1, shown.size());
        assertEquals(activity.getString(R.string.update_google_play_title), title(shown.get(0)));
    }
}
