/*
 * Robolectric tests of the blocking warning activities: missing number, inactive SIM, no cell
 * data, changed number and blacklist. setUp starts with a phone that shows no line number and has
 * the manager read it, so each screen opens in its failed state. simReady later puts Screens.USER
 * on the SIM, and the retry buttons are expected to move on only after that. Where tested, the
 * back button leaves these screens open.
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import app.data.PrefsStore;
import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.cellcomvisualvoicemail.activity.intro.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarningScreensTest {
    /**
     * The VoicemailManager instance whose stored number the screens check. Tests re-read it after
     * the SIM changes.
     */
    private VoicemailManager manager;

    /** The SIM shows no number, as the launcher finds it. */
    @Before
    public void setUp() {
        Screens.phone(null);
        manager = VoicemailManager.getInstance(Screens.app());
        // Makes the manager take the empty number before any screen is built.
        manager.readMdn();
    }

    /**
     * Puts the test number on the telephony shadow. Only later readMdn calls or retries can see
     * it.
     */
    private static void simReady() {
        shadowOf(Screens.app().getSystemService(TelephonyManager.class)).setLine1Number(Screens.USER);
    }

    /**
     * Reads the warning message shown in the view with id warningTextView.
     */
    private static String text(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.warningTextView)).getText().toString();
    }

    @Test
    public void noNumberRetriesUntilTheSimHasANumberThenGoesToTheLauncher() {
        NoMdnWarningActivity screen = Robolectric.buildActivity(NoMdnWarningActivity.class).setup().get();
        assertEquals(screen.getString(R.string.no_mdn), text(screen));

        // A retry while the SIM still has no number must start nothing.
        Screens.tap(screen, R.string.retry);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Back is ignored, so the user cannot leave without a number.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        simReady();
        // The same retry now succeeds and hands over to the launcher.
        Screens.tap(screen, R.string.retry);
        Screens.started(screen, LauncherActivity.class);
    }

    @Test
    public void inactiveSimRetryChecksTheStatusAgainAndClosesOnceItIsGood() {
        // Stored as true so that the test can see the activity set it to false once the status is
        // good.
        new PrefsStore(Screens.app()).putBoolean("told_ya_so", true);
        InactiveSimWarningActivity screen = Robolectric.buildActivity(InactiveSimWarningActivity.class).setup().get();
        assertEquals(screen.getString(R.string.not_active), text(screen));
        Screens.tap(screen, R.string.retry);
        // The retry shows a progress bar while it checks. Its return to GONE marks the end of the
        // check, after which the screen must still be open.
        Screens.waitUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(screen.isFinishing());

        simReady();
        // Refreshes the manager's copy of the number after simReady, before the second retry.
        manager.readMdn();
        Screens.tap(screen, R.string.retry);
        Screens.waitUntil(screen::isFinishing);
        // Read with a default of true, so only an explicitly stored false passes.
        assertFalse(new PrefsStore(Screens.app()).getBoolean("told_ya_so", true));
    }

    @Test
    public void noCellDataOffersACallToTheVoicemailNumber() {
        simReady();
        // Only create() is run. The dial button is tapped without the activity being started or
        // resumed.
        NoCellDataWarningActivity screen = Robolectric.buildActivity(NoCellDataWarningActivity.class).create().get();
        Screens.tap(screen, R.string.call_tui);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is the same Screens.USER value that simReady put on the SIM.
        assertEquals("tel:" + Screens.USER, dial.getDataString());
    }

    @Test
    public void mdnChangedRetryGoesToTheLauncher() {
        MdnChangedActivity screen = Robolectric.buildActivity(MdnChangedActivity.class).setup().get();
        // Like the no-number screen, this one ignores back and can only be left by retrying.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Screens.tap(screen, R.string.retry);
        Screens.started(screen, LauncherActivity.class);
    }

    @Test
    public void blacklistOnlyOffersTheStoreUpdate() {
        BlacklistActivity screen = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        assertEquals(screen.getString(R.string.blacklisted), text(screen));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Screens.tap(screen, R.string.update);
        // The update button must open the store page for this app id, the only way out of the
        // blacklist screen.
        assertEquals("market://details?id=com.norrira.cellcomvisualvoicemail",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
