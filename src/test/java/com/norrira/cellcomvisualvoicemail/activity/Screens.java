package com.norrira.cellcomvisualvoicemail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.PermissionUtils;
import app.message.VoicemailItem;
import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.sms.DataSms;
import com.norrira.cellcomvisualvoicemail.sms.SmsReceiver;
import com.norrira.stubs.VoicemailServerStub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support for the screen tests: a phone as the app finds it, taps by label, waits. */
public final class Screens {
    public static final String USER = "5550001";
    public static final String PIN = "1234";

    private Screens() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A phone with the app's runtime permissions granted and the SIM's number set, whose media
     * player plays any sound (5 s long); the daily Play services check counts as done today.
     */
    public static void phone(String number) {
        VoicemailManager.clearInstance();
        SmsReceiver.setListener(null);
        shadowOf(app()).grantPermissions(PermissionUtils.requiredPermissions);
        shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number(number);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        app().getSharedPreferences("shared_preferences", 0).edit()
                .putLong("security_check_timestamp", System.currentTimeMillis()).commit();
    }

    /** Starts the IMAP stand-in and provisions the app with a STATUS data SMS pointing at it. */
    public static VoicemailServerStub mailbox() throws Exception {
        VoicemailServerStub server = VoicemailServerStub.start(USER, PIN);
        DataSms.deliver(app(), "//VVM:STATUS:st=R;rc=0;srv=" + server.getHost() + ";ipt="
                + server.getPort() + ";u=" + USER + ";pw=" + PIN);
        return server;
    }

    /** Clicks the visible view showing the given text, as a finger would. */
    public static void tap(Activity activity, int textRes) {
        tap(activity.getWindow().getDecorView(), activity.getString(textRes));
    }

    /** Clicks the visible view under root (a dialog's, say) showing the given text. */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        idle();
    }

    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A headset press: a media-button broadcast with the key-down, then one with the key-up. */
    public static void press(int key) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
        }
        idle();
    }

    /** Lets the main looper run what is due within the next frame (layout passes included). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every message's audio is on the phone and the download worker has ended. The inbox refresh
     * waits for that worker to toggle a latch, and a worker that ends just then leaves it waiting
     * (see the report of issue 8), so tests let the downloads finish before they refresh.
     */
    public static boolean downloaded() {
        for (VoicemailItem message : VoicemailManager.getInstance(app()).getMessages()) {
            if (!message.isAvailable()) {
                return false;
            }
        }
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("app.message.MessageQueue")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Closes the server once the downloads have ended: the download queue outlives a test, and an
     * item cut off by the closed server would be retried in the next test.
     */
    public static void close(VoicemailServerStub server) {
        waitUntil(Screens::downloaded);
        server.close();
    }

    /** The screen the activity started last, checked against the expected class. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
