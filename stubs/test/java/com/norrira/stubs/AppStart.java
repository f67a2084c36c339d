/*
 * Stand-in for the phone that hosts the app (local runs only): Robolectric is the Android host.
 *
 * It starts the stand-ins on 127.0.0.1 (the IMAP voicemail server with a small mailbox, the report
 * server, which the "report_url" preference points at), sets the phone up as a phone would be
 * (a SIM with a line number; the runtime permissions granted only with -Dvvm.permissions=granted),
 * then launches the app as the home screen does: the package's MAIN/LAUNCHER intent. It follows the
 * screens the app starts on its own and prints the one it lands on, with the texts it shows.
 *
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dvvm.permissions=granted]
 */
package com.norrira.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.PermissionUtils;
import app.data.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (VoicemailServerStub imap = VoicemailServerStub.start("5550001", "1234");
             ReportServerStub report = ReportServerStub.start(300, 300, 300)) {
            imap.addVoicemail("5550123", "5550123", 14, new Date(), "#!AMR\n".getBytes());
            imap.addVoicemail("5550456", "5550789", 32, new Date(), "#!AMR\n".getBytes());
            new PrefsStore(app).putString("report_url", report.getUrl());
            System.out.println("IMAP voicemail server: " + imap.getHost() + ":" + imap.getPort()
                    + " (user 5550001, PIN 1234); report server: " + report.getUrl());

            shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("5550001");
            if ("granted".equals(System.getProperty("vvm.permissions"))) {
                shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
            }

            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
