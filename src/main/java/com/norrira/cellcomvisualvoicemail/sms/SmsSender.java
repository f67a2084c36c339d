/*
 * Sends plain text SMS through the platform default SmsManager, held by one lazily created shared
 * instance.
 */
package com.norrira.cellcomvisualvoicemail.sms;

import android.telephony.SmsManager;
import android.util.Log;

public class SmsSender {

    private SmsManager smsManager;

    private static SmsSender instance;

    private SmsSender() {
        smsManager = SmsManager.getDefault();
    }

    public static SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }

        return instance;
    }

    /**
     * Returns false only when the platform call throws. No sent or delivery intents are passed, so
     * true does not mean the message arrived.
     */
    public boolean sendMessage(String number, String body) {
        try {
            Log.d("Stuff", "Sending outgoing SMS: " + body);
            this.smsManager.sendTextMessage(number, null, body, null, null);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
