/*
 * Installs or updates the Google Play Services security provider, tried at most once a day and no
 * more after one success. Its state lives in shared_preferences: a flag that turns the check off
 * after a success and the time of the last attempt. When installation fails, a dialog offers to
 * open the Play Store page for Google Play Services.
 */
package com.norrira.cellcomvisualvoicemail.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.norrira.cellcomvisualvoicemail.R;
import com.google.android.gms.security.ProviderInstaller;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class SecurityProviderChecker {
    public static void checkProvider(final Activity activity) {
        // Throttled to once every 24 hours.
        SharedPreferences prefs = activity.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        if (!isCheckEnabled(prefs) || !isCheckDue(prefs))
            return;

        // The time is recorded before trying, so a failed attempt also waits a full day before the
        // dialog can appear again.
        recordCheckTime(prefs);
        if (installProvider(activity)) {
            // After one success the check never runs again.
            disableCheck(prefs);
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setTitle(activity.getResources().getString(R.string.update_google_play_title));
            alertBuilder.setMessage(activity.getResources().getString(R.string.update_google_play_message));
            alertBuilder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.google.android.gms"));
                    activity.startActivity(browserIntent);
                }
            });
            // Ignore just closes the dialog.
            alertBuilder.setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    private static boolean installProvider(Context context) {
        try {
            // The result is not used; a missing TLSv1.2 only prints a stack trace and the install
            // is still tried.
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }

        try {
            // Any exception from the installer, checked or not, makes this return false and brings
            // up the update dialog.
            ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }

        return true;
    }

    private static boolean isCheckEnabled(SharedPreferences prefs) {
        // Defaults to true so the check runs until a success disables it.
        return prefs.getBoolean("security_check_enabled", true);
    }

    private static void disableCheck(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("security_check_enabled", false);
        // apply writes in the background; the change is visible to later reads at once.
        editor.apply();
    }

    private static boolean isCheckDue(SharedPreferences prefs) {
        // A missing timestamp reads as 0, so the first run is always due.
        long timestamp = prefs.getLong("security_check_timestamp", 0L);

        // 86400000 ms is 24 hours; a last attempt 23 hours ago gives 82800000, not greater, so the
        // check is skipped.
        return System.currentTimeMillis() - timestamp > 86400000L;
    }

    private static void recordCheckTime(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("security_check_timestamp", System.currentTimeMillis());
        editor.apply();
    }
}
