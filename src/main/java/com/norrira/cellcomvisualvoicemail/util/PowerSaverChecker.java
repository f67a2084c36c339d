/*
 * Checks three device settings that can hold back the app and shows one warning for each that is
 * on: a NotificationsDisabledFragment when notifications are off, and plain alert dialogs for
 * battery saver and data saver. The checks are independent, so up to three warnings can appear in
 * one call.
 */
package com.norrira.cellcomvisualvoicemail.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.warning.NotificationsDisabledFragment;

public class PowerSaverChecker {
    public static void showWarnings(final Activity activity) {
        if (areNotificationsDisabled(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            NotificationsDisabledFragment alertDialog = new NotificationsDisabledFragment();

            alertDialog.show(fm, "edit");
        }

        if (isPowerSaveOn(activity)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setTitle(R.string.power_saving_title);
            alertBuilder.setMessage(R.string.power_saving_message);
            // The OK button only dismisses the dialog; its listener does nothing.
            alertBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }

        if (isDataSaverOn(activity)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setTitle(R.string.data_saving_title);
            alertBuilder.setMessage(R.string.data_saving_message);
            // Dismiss-only button, as in the battery saver dialog.
            alertBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    private static boolean isDataSaverOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Data saver status exists from Nougat; on older releases, or without a
        // ConnectivityManager, this reports false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    private static boolean areNotificationsDisabled(Context context) {
        // True when the user has turned off notifications for this app.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static boolean isPowerSaveOn(Context context) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

        // The battery saver query exists from Lollipop; older releases, or a missing PowerManager,
        // report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && pm != null && pm.isPowerSaveMode();
    }
}
