/*
 * Builds LauncherActivity from the package's launch Intent and uses Screens.started to assert
 * which screen it routes to. Four starting states are checked: a cleared VoicemailManager with no
 * Screens.phone call, a null number, and a first run before and after the intro is marked shown.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.cellcomvisualvoicemail.activity.messages.InboxListActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.NoMdnWarningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's routing, started as the phone starts it: MAIN/LAUNCHER. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * The launch Intent comes from the PackageManager, so the test uses the manifest's entry point
     * rather than a hand-made Intent.
     */
    private LauncherActivity launch() {
        Intent intent = Screens.app().getPackageManager()
                .getLaunchIntentForPackage(Screens.app().getPackageName());
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    @Test
    public void missingPermissionsOpenThePermissionsScreen() {
        // Unlike the other tests, no Screens.phone call is made here, and the VoicemailManager
        // singleton is cleared first.
        VoicemailManager.clearInstance();
        Screens.started(launch(), PermissionsActivity.class);
    }

    @Test
    public void noLineNumberOpensTheNoNumberWarning() {
        Screens.phone(null);
        Screens.started(launch(), NoMdnWarningActivity.class);
    }

    @Test
    public void firstRunOpensTheWelcomeThenTheInboxOnceTheIntroWasShown() {
        Screens.phone("5550001");
        Screens.started(launch(), InitialWelcomeActivity.class);

        // The same launch path is reused after marking the intro shown, so that flag is the only
        // difference between the two routes.
        VoicemailManager.getInstance(Screens.app()).markIntroShown();
        Screens.started(launch(), InboxListActivity.class);
    }
}
