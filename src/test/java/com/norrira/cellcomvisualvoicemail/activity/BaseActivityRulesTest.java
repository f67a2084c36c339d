/*
 * Checks rules that the app's screens share: how handleStatusError turns each ErrorCode into a
 * warning screen, a toast, a dialog or a return to the launcher; that a missing runtime permission
 * sends a screen to PermissionsActivity; and how the navigation drawer opens other screens, either
 * directly or by way of the inbox below. Each test first prepares the phone with Screens.phone and
 * the test user's number, then builds its activities with setup(), which runs them up to resumed.
 * Screens.started takes the next started intent from the screen's queue, so the assertions must
 * follow the order in which screens were started.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import app.data.PrefsStore;
import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.greetings.GreetingsActivity;
import com.norrira.cellcomvisualvoicemail.activity.intro.LauncherActivity;
import com.norrira.cellcomvisualvoicemail.activity.intro.PermissionsActivity;
import com.norrira.cellcomvisualvoicemail.activity.messages.InboxListActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.BlacklistActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.MdnChangedActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.NoCellDataWarningActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.NoMdnWarningActivity;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityRulesTest {

    @Test
    public void eachStatusErrorLeadsToItsWarning() {
        Screens.phone(Screens.USER);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clears what setup started, so the queue holds only the screens started by
        // handleStatusError.
        shadowOf(screen).clearNextStartedActivities();

        // A null error starts nothing.
        screen.handleStatusError(null);
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.handleStatusError(ErrorCode.NO_MDN);
        Screens.started(screen, NoMdnWarningActivity.class);
        screen.handleStatusError(ErrorCode.INACTIVE_SIM);
        Screens.started(screen, NoCellDataWarningActivity.class);
        screen.handleStatusError(ErrorCode.MDN_CHANGED);
        Screens.started(screen, MdnChangedActivity.class);
        screen.handleStatusError(ErrorCode.BLACKLISTED);
        Screens.started(screen, BlacklistActivity.class);
        // Besides the warning screen, BLACKLISTED stores told_ya_so as true.
        assertTrue(new PrefsStore(screen).getBoolean("told_ya_so", false));

        // NETWORK_ERROR shows a toast and SUSPENDED shows a dialog with the suspended title. The
        // check below confirms that neither one starts a screen.
        screen.handleStatusError(ErrorCode.NETWORK_ERROR);
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        screen.handleStatusError(ErrorCode.SUSPENDED);
        assertNotNull(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.mailbox_suspended_title)));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The intro is marked as shown first, so the last assertion can prove that LOGIN_ERROR
        // clears the flag as well as starting LauncherActivity and finishing the screen.
        VoicemailManager.getInstance(screen).markIntroShown();
        screen.handleStatusError(ErrorCode.LOGIN_ERROR);
        Screens.started(screen, LauncherActivity.class);
        assertTrue(screen.isFinishing());
        assertFalse(VoicemailManager.getInstance(screen).hasShownIntro());
    }

    @Test
    public void withoutPermissionsEveryScreenSendsToThePermissionsScreen() {
        Screens.phone(Screens.USER);
        // phone() granted every required permission, so denying RECORD_AUDIO alone leaves exactly
        // one missing.
        shadowOf(Screens.app()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        InboxListActivity inbox = Robolectric.buildActivity(InboxListActivity.class).setup().get();
        Screens.started(inbox, PermissionsActivity.class);
    }

    @Test
    public void theDrawerOpensTheOtherScreensAndOtherScreensRedirectThroughTheInbox() {
        Screens.phone(Screens.USER);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DrawerLayout drawer = settings.findViewById(R.id.navigationDrawerLayout);
        // Opens the drawer without animation; the idle below runs the layout so the drawer's
        // entries are visible to tap.
        drawer.openDrawer(Gravity.START, false);
        Screens.idle();
        Screens.tap(settings.findViewById(R.id.navigationDrawer), settings.getString(R.string.greetings));
        Screens.started(settings, GreetingsActivity.class);
        assertTrue(settings.isFinishing());

        // From a screen without its own drawer entry, the inbox below opens the target.
        ActivityController<InboxListActivity> below = Robolectric.buildActivity(InboxListActivity.class).setup();
        ChangePinActivity pin = Robolectric.buildActivity(ChangePinActivity.class).setup().get();
        ((DrawerLayout) pin.findViewById(R.id.navigationDrawerLayout)).openDrawer(Gravity.START, false);
        // From the PIN screen, tapping Settings only finishes that screen; it starts nothing
        // itself.
        Screens.tap(pin.findViewById(R.id.navigationDrawer), pin.getString(R.string.settings));
        assertTrue(pin.isFinishing());
        // Pausing and resuming the inbox, as when it comes back to the front, is what makes it
        // start SettingsActivity.
        below.pause().resume();
        Screens.started(below.get(), SettingsActivity.class);
    }
}
