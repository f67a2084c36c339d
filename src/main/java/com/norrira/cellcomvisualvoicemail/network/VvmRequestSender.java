/*
 * Builds and posts the missed-notification report. buildRequest gathers the MDN, a device
 * identifier, device details and one notification per missed-message entry, with the SMS payloads
 * of all entries in one list. send serializes the request to JSON, posts it and parses the reply,
 * returning null when the reply cannot be read as a VvmResponse. The device identifier is the SIM
 * serial when there is one, and otherwise the phone's device id rewritten by encodeMeid into
 * decimal. pad sets the width of each encoded part.
 */
package com.norrira.cellcomvisualvoicemail.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.debug.MissedMessageEntry;
import com.norrira.cellcomvisualvoicemail.debug.MissedMessageModel;
import com.norrira.cellcomvisualvoicemail.sms.SmsPayload;
import com.norrira.cellcomvisualvoicemail.util.StringUtils;
import com.calnoto.mycloud.client.base.serializer.JsonSerializer;
import com.calnoto.mycloud.client.base.serializer.SerializeException;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmNoNotificationRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmResponse;
import com.calnoto.mycloud.client.mobile.vvm.domain.NotificationMessage;
import com.calnoto.mycloud.client.mobile.vvm.domain.NotificationSms;

import app.data.PrefsStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class VvmRequestSender {
    private Context context;
    private PrefsStore settings;


    public VvmRequestSender(Context context) {
        this.context = context;
        this.settings = new PrefsStore(context);
    }

    /**
     * Turns a 14-character hex MEID into 18 decimal digits. The first 8 hex characters become a
     * 10-digit number and the last 6 become an 8-digit number, each left-padded with zeros. For
     * example, 00000001000002 gives 0000000001 and 00000002, so the result is 000000000100000002.
     * Null input, a wrong length or non-hex input throws MeidException.
     */
    public static String encodeMeid(String meid) throws MeidException {
        if(meid == null) throw new MeidException("MEID is null");

        if(meid.length() != 14)
            throw new MeidException("Invalid hexadecimal MEID length: " + meid.length());

        // The hex digits themselves are checked by the parse below, which turns
        // NumberFormatException into the same message.
        if(!isValidMeid(meid))
            throw new MeidException("MEID is not a valid hexadecimal number");

        long groupOne;
        long groupTwo;

        try {
            // The largest 8-digit hex value, FFFFFFFF, is 4294967295, exactly 10 decimal digits.
            // The largest 6-digit one, FFFFFF, is 16777215, exactly 8 digits. So neither part ever
            // exceeds its pad width.
            groupOne = Long.parseLong(meid.substring(0,8), 16);
            groupTwo = Long.parseLong(meid.substring(8), 16);
        } catch (NumberFormatException ex) {
            throw new MeidException("MEID is not a valid hexadecimal number");
        }

        String str1 = String.valueOf(groupOne);
        String str2 = String.valueOf(groupTwo);

        str1 = pad(str1, 10, '0', false);
        str2 = pad(str2, 8, '0', false);

        return str1 + str2;
    }

    /**
     * Pads source with paddingChar to the given length, on the right when right is true and
     * otherwise on the left. A source already at least that long comes back unchanged and is never
     * truncated; a null or empty source gives length padding characters. For example, pad("42", 5,
     * '0', false) gives 00042, and with right set to true it gives 42000.
     */
    public static String pad(String source, int length, char paddingChar, boolean right) {
        String result;
        int sourceLength = 0;
        if (source != null) {
            sourceLength = source.length();
        }
        if (sourceLength > 0) {
            result = source;
            if (sourceLength < length) {
                char[] output = new char[length];

                for(int i = 0; i < length; i++) {
                    if (right) {
                        if(i < sourceLength) {
                            output[i] = source.charAt(i);
                        } else {
                            output[i] = paddingChar;
                        }
                    } else {
                        // Count of leading pad characters; each index at or past it copies the
                        // source from the index minus this count. For example, with length 5 and
                        // source 42 the count is 3, so index 3 takes character 0.
                        int padLength = length - sourceLength;
                        if(i >= padLength) {
                            output[i] =  source.charAt(i - padLength);
                        } else {
                            output[i] = paddingChar;
                        }
                    }
                }
                result = new String(output);
            }
        } else {
            char[] output = new char[length];

            for(int i = 0; i < length; i++) {
                output[i] = paddingChar;
            }

            result = new String(output);
        }

        return result;
    }

    /**
     * Builds the calendar in the default time zone; ts is epoch milliseconds, as setTimeInMillis
     * expects.
     */
    private Calendar toCalendar(long ts) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(ts);
        return calendar;
    }

    /**
     * Adds one NotificationMessage for the entry and appends each of its SMS payloads to the
     * request's shared SMS list, so the SMS from all entries end up in one flat list.
     */
    private void addNotification(VvmNoNotificationRequest request, MissedMessageEntry messageEntry) {
        MissedMessageModel model = messageEntry.getModel();
        NotificationMessage message = new NotificationMessage();
        message.setDepositTime(this.toCalendar(model.getDateTime()));
        message.setLoadedTime(this.toCalendar(model.getReceivedTime()));

        // Expiry is optional; without it the notify time is left unset.
        if(model.getExpiry() != null)
            message.setNotifyTime(this.toCalendar(model.getExpiry()));

        message.setFromMdn(model.getMdn());
        message.setUid(model.getId());
        message.getHeaders().putAll(model.getHeaders());
        request.getMessages().add(message);
        List<SmsPayload> smses = messageEntry.getSmsMessages();
        for(SmsPayload payload : smses) {
            NotificationSms sms = new NotificationSms();
            // The flag is the inverse of isRecognized.
            sms.setBadSyntaxFlag(!payload.isRecognized());
            sms.setPayload(payload.getPayload());
            sms.setTimeArrived(this.toCalendar(payload.getTimestamp()));
            sms.setType(payload.getSmsType());
            request.getSmsList().add(sms);
        }
    }

    /**
     * The version falls back to 0.0 if the package lookup throws; the model, maker and OS release
     * come from android.os.Build.
     */
    private DeviceDetail buildDeviceDetail() {
        DeviceDetail detail = new DeviceDetail();
        String versionName;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "0.0";
        }
        detail.setAppName(this.context.getResources().getString(R.string.app_name));
        detail.setAppVersionCode(versionName);
        detail.setModel(Build.MODEL);
        detail.setOem(Build.MANUFACTURER);
        detail.setOsName("Android");
        detail.setOsVersion(Build.VERSION.RELEASE);
        return detail;
    }

    /**
     * Checks only for null and a length of 14, not the characters.
     */
    public static boolean isValidMeid(String meid) {
        return meid != null && meid.length() == 14;
    }

    /**
     * Returns the body lines joined without separators; on an IOException, whatever was read
     * before it, often nothing, is returned.
     */
    private String post(String request) {
        // The report address can be pointed elsewhere with the "report_url" preference.
        String url = this.settings.getString("report_url", "https://vvm.example/api/");
        StringBuilder result = new StringBuilder();
        try {
            URL urlObject = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(request.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
            // A non-OK code is only logged and reading goes on; for HTTP error codes,
            // HttpURLConnection.getInputStream throws, which ends in the catch.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("Stuff", "Failed : HTTP error code : " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));


            String line;
            while((line = br.readLine()) != null) {
                result.append(line);
            }

            connection.disconnect();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return result.toString();
    }

    /**
     * The id is fixed at 0 and the name at vvmNoNotification. getDeviceId throws when no
     * identifier is available, and encodeMeid errors also come through here, so callers must
     * handle Exception.
     */
    public VvmNoNotificationRequest buildRequest(List<MissedMessageEntry> entries, String mdn) throws Exception {
        VvmNoNotificationRequest request = new VvmNoNotificationRequest();
        request.setName("vvmNoNotification");
        request.setId(0L);
        request.setMdn(mdn);
        request.setDeviceId(this.getDeviceId());
        request.setDeviceDetail(this.buildDeviceDetail());

        for(MissedMessageEntry entry : entries) {
            this.addNotification(request, entry);
        }

        return request;
    }

    /**
     * Prints the request and response text to standard output. A reply that fails to deserialize,
     * or that is not a VvmResponse, yields null, which callers must check.
     */
    public VvmResponse send(VvmNoNotificationRequest request) {
        JsonSerializer serializer = new JsonSerializer();
        String requestText = serializer.serializeRequest(request);
        System.out.println("Request:" + requestText);
        String response = this.post(requestText);
        System.out.println("Response:" + response);
        VvmResponse vvmResponse = null;

        try {
            vvmResponse = (VvmResponse)serializer.deserializeResponse(response);
        } catch (SerializeException | ClassCastException ex) {
            ex.printStackTrace();
        }

        return vvmResponse;
    }

    /**
     * Prefers the SIM serial. When that is blank, it falls back to the device id and encodes it as
     * an MEID, which throws MeidException unless the id is 14 characters long. It throws a plain
     * Exception when both are blank.
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId() throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        deviceId = telephonyManager.getSimSerialNumber();
        if(StringUtils.isBlank(deviceId)) {
            deviceId = telephonyManager.getDeviceId();
            if(!StringUtils.isBlank(deviceId)) {
                deviceId = encodeMeid(deviceId);
            }
        }

        if(StringUtils.isBlank(deviceId)) {
            throw new Exception("Device Id not available");
        } else {
            return deviceId;
        }
    }
}
