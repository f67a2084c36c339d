package com.norrira.cellcomvisualvoicemail.sms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Test helper: the carrier's data SMS. Builds a DATA_SMS_RECEIVED intent as the phone broadcasts
 * it (one genuine 3GPP SMS-DELIVER PDU per text, 8-bit data addressed to port 5499, in the "pdus"
 * extra, "format" 3gpp, data sms://localhost:5499), sends it to the receivers that the manifest
 * routes it to, and runs the main looper so that they get it.
 * Example: {@code DataSms.deliver(ctx, "//VVM:STATUS:st=R;rc=0;srv=127.0.0.1;ipt=3143;u=u;pw=p")}.
 */
public final class DataSms {
    public static final int PORT = 5499;
    public static final String SENDER = "9966";

    private DataSms() {}

    /** Delivers one data SMS per text (each as its own PDU of one intent). */
    public static void deliver(Context context, String... texts) {
        Intent intent = intent(texts);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers.isEmpty()) {
            throw new AssertionError("no receiver for a data SMS on port " + PORT);
        }
        for (ResolveInfo info : receivers) {
            context.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent intent(String... texts) {
        Object[] pdus = new Object[texts.length];
        for (int i = 0; i < texts.length; i++) {
            pdus[i] = pdu(SENDER, texts[i].getBytes(StandardCharsets.US_ASCII));
        }
        Intent intent = new Intent(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION,
                Uri.parse("sms://localhost:" + PORT));
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** A 3GPP TS 23.040 SMS-DELIVER PDU with no SMSC, 8-bit data and a port addressing header. */
    static byte[] pdu(String sender, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                        // no SMSC address
        out.write(0x44);                        // SMS-DELIVER, no more messages, user data header
        out.write(sender.length());             // originating address: digits, type, BCD
        out.write(0x81);
        for (int i = 0; i < sender.length(); i += 2) {
            int low = sender.charAt(i) - '0';
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0x0F;
            out.write(high << 4 | low);
        }
        out.write(0x00);                        // protocol id
        out.write(0x04);                        // data coding: 8-bit data
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int[] stamp = {now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0};
        for (int v : stamp) {
            out.write((v % 10) << 4 | v / 10);  // service centre time stamp, semi-octets
        }
        byte[] header = {0x06, 0x05, 0x04, (byte) (PORT >> 8), (byte) PORT, 0x00, 0x00};
        if (header.length + data.length > 140) {
            throw new IllegalArgumentException("text longer than one SMS");
        }
        out.write(header.length + data.length); // user data length in octets
        out.write(header, 0, header.length);    // 16-bit port addressing: destination, origin
        out.write(data, 0, data.length);
        return out.toByteArray();
    }
}
