/*
 * Checks intro screens one step at a time rather than end to end. It covers the welcome screen's
 * accept gate and the branch that inserts SilentUninstallWarningActivity when another client
 * package is installed. It also checks that the personal greeting screen ignores save before it
 * has loaded. setUp gives every test the same phone number, and Screens.started asserts which
 * activity each tap launched.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.cellcomvisualvoicemail.activity.warning.SilentUninstallWarningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class IntroStepsTest {

    @Before
    public void setUp() {
        Screens.phone("5550001");
    }

    @Test
    public void welcomeNeedsTheAcceptTickAndThenGoesToTheLoadScreen() {
        InitialWelcomeActivity welcome = Robolectric.buildActivity(InitialWelcomeActivity.class).setup().get();
        assertFalse(welcome.findViewById(R.id.continueButton).isEnabled());

        ((CheckBox) welcome.findViewById(R.id.acceptCheckBox)).performClick();
        assertTrue(welcome.findViewById(R.id.continueButton).isEnabled());
        Screens.tap(welcome, R.string.continue_label);
        // The other client is not installed, so its warning step is skipped.
        Screens.started(welcome, LoadScreenActivity.class);
    }

    @Test
    public void silentUninstallWarningShowsWhenTheOtherClientIsInstalled() {
        // Installing a PackageInfo with this package name in the shadow PackageManager is what
        // sends the welcome screen to the warning instead of the load screen.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.moviuscorp.cellcomvvm.com";
        shadowOf(Screens.app().getPackageManager()).installPackage(other);

        InitialWelcomeActivity welcome = Robolectric.buildActivity(InitialWelcomeActivity.class).setup().get();
        ((CheckBox) welcome.findViewById(R.id.acceptCheckBox)).performClick();
        Screens.tap(welcome, R.string.continue_label);
        Screens.started(welcome, SilentUninstallWarningActivity.class);

        SilentUninstallWarningActivity warning =
                Robolectric.buildActivity(SilentUninstallWarningActivity.class).setup().get();
        // All three exits are checked on one warning instance: continue leads to the load screen,
        // while go back and the back key both return to the welcome screen.
        Screens.tap(warning, R.string.continue_label);
        Screens.started(warning, LoadScreenActivity.class);
        Screens.tap(warning, R.string.go_back);
        Screens.started(warning, InitialWelcomeActivity.class);
        warning.onBackPressed();
        Screens.started(warning, InitialWelcomeActivity.class);
    }

    @Test
    public void saveOnThePersonalGreetingBeforeItHasLoadedDoesNothing() {
        // An executor that drops every task keeps the screen's AsyncTask work from running, so
        // save is clicked with nothing loaded.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        PersonalGreetingActivity greeting = Robolectric.buildActivity(PersonalGreetingActivity.class).setup().get();
        greeting.findViewById(R.id.saveButton).performClick();
        // The screen not finishing shows the click was ignored.
        assertFalse(greeting.isFinishing());
    }
}
