/*
 * Static helpers that pick the API variant matching the running Android release and fall back to
 * older calls on older devices. They cover audio focus, colors, drawables, phone number formatting
 * and reading SMS messages out of a broadcast intent.
 */
package com.norrira.cellcomvisualvoicemail.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

public class CompatUtil {
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getRecordingFocusGain() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and newer ask for exclusive transient focus; older releases fall back to
            // plain transient focus.
            return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
        } else {
            return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int getColorCompat(Resources resources, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null theme resolves the color without theme attributes, matching what the older
            // call does.
            return resources.getColor(id, null);
        }

        return resources.getColor(id);
    }

    @SuppressLint("NewApi")
    public static Drawable getDrawableCompat(Resources resources, int id, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The theme may be null, as loadDrawable passes.
            return resources.getDrawable(id, theme);
        } else {
            return resources.getDrawable(id);
        }
    }

    @SuppressLint("NewApi")
    public static String formatPhoneNumber(String phoneNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and newer format with US rules; older releases use the single-argument
            // form.
            return PhoneNumberUtils.formatNumber(phoneNumber, "US");
        } else {
            return PhoneNumberUtils.formatNumber(phoneNumber);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static SmsMessage[] getSmsMessagesFromIntent(Intent intent) {
        // From KitKat the platform parses the pdus and format extras itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.Intents.getMessagesFromIntent(intent);
        }

        Bundle bundle = intent.getExtras();
        // Starts empty so callers get a zero-length array, not null, when the extras or the pdus
        // entry are missing.
        SmsMessage syntheticSmsMessages[] = new SmsMessage[0];

        if (bundle != null) {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");

            if (pdus != null) {
                syntheticSmsMessages = new SmsMessage[pdus.length];
                for (int i = 0; i < syntheticSmsMessages.length; i++) {
                    // The format-free overload parses each PDU in the device's own format.
                    syntheticSmsMessages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
            }
        }

        return syntheticSmsMessages;
    }

    /**
     * Loads the drawable with no theme.
     */
    public static Drawable loadDrawable(Resources resources, int id) {
        return getDrawableCompat(resources, id, null);
    }
}
