package com.norrira.cellcomvisualvoicemail.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import app.data.SyncManager;

import com.norrira.cellcomvisualvoicemail.network.ConnectionChecker;
import com.norrira.cellcomvisualvoicemail.network.ConnectionTestService;
import com.norrira.cellcomvisualvoicemail.network.InboxFetchService;
import com.norrira.cellcomvisualvoicemail.network.VoicemailNetwork;
import com.norrira.cellcomvisualvoicemail.util.CompatUtil;
import com.norrira.cellcomvisualvoicemail.util.CountdownLatch;
import com.norrira.cellcomvisualvoicemail.util.NotificationHelper;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import java.util.ArrayList;

/**
 * Handles plain and data SMS broadcasts, turns them into an SmsCommand through VoicemailNetwork,
 * and acts on that command. State is static so it is shared by every receiver instance.
 */
public class SmsReceiver extends BroadcastReceiver {
    public interface Callback {
        void onUpdate();
    }

    /**
     * Read and written only while holding lock, so a swap through setListener cannot happen in the
     * middle of an update.
     */
    private static Callback listener;
    private static final CountdownLatch countdown = new CountdownLatch();
    /**
     * True while a caller is waiting on countdown. The next CHECK_CONNECTION then releases that
     * caller instead of scheduling a background test. Read and written only while holding lock.
     */
    private static boolean pending = false;
    private static final Object lock = new Object();

    /**
     * The latch is reset, and given the new timeout, if it was already signaled or nobody waits on
     * it yet. If a wait is still running, its remaining time is kept and seconds is ignored. The
     * same latch object is always returned.
     */
    public static CountdownLatch armCountdown(int seconds) {
        synchronized (lock) {
            if (countdown.isSignaled() || !pending) {
                countdown.setSignaled(false);
                countdown.setTimeoutSeconds(seconds);
            }
            pending = true;
        }
        return countdown;
    }

    /**
     * Stores the payload only when the preference checked here is on. Otherwise it is dropped.
     */
    private void storeSms(Context context, SmsPayload payload) {
        SyncManager syncManager = new SyncManager(context);

        if (syncManager.isSillyPreference()) {
            syncManager.storeSms(payload);
        }
    }

    public static void setListener(Callback value) {
        synchronized (lock) {
            listener = value;
        }
    }

    /**
     * NOTHING, or any other action, does nothing here.
     */
    private void handleCommand(SmsCommand command, Context context) {

        if (command.getAction() == SmsCommand.SmsAction.CHECK_CONNECTION) {
            // A reply to an armed check wakes the waiting caller and clears pending. Without an
            // armed check, the test runs as a scheduled task instead.
            synchronized (lock) {
                if (pending) {
                    countdown.release();
                    pending = false;
                } else {
                    // Connection test is getting run in background.
                    GcmNetworkManager scheduler = GcmNetworkManager.getInstance(context);
                    OneoffTask task = new OneoffTask.Builder()
                            .setService(ConnectionTestService.class)
                            .setExecutionWindow(0, 30) // Run within 0 to 30 seconds from now
                            .setRequiredNetwork(0)
                            .setTag("Check connection")
                            .build();

                    scheduler.schedule(task);
                }
            }
        } else if (command.getAction() == SmsCommand.SmsAction.UPDATE_MESSAGES) {
            // Both the listener check and the notification run under lock.
            synchronized (lock) {
                if (listener == null) {
                    GcmNetworkManager scheduler = GcmNetworkManager.getInstance(context);
                    OneoffTask task = new OneoffTask.Builder()
                            .setService(InboxFetchService.class)
                            .setExecutionWindow(0, 30) // Run within 0 to 30 seconds from now
                            .setRequiredNetwork(0)
                            .setTag("Update messages")
                            .build();

                    // A scheduling failure is only logged. The notification below is still shown.
                    try {
                        scheduler.schedule(task);
                    } catch (Exception e) {
                        Log.d("Stuff", e.getMessage());
                    }
                } else {
                    // A registered listener refreshes the inbox itself, so no fetch task is
                    // scheduled.
                    listener.onUpdate();
                }
                // A notification is shown only when the command carries a last message, whether or
                // not a listener exists.
                if (command.getLastMessage() != null) {
                    NotificationHelper notifier = new NotificationHelper(context);
                    notifier.showNewMessageNotification(command.getLastMessage(), command.getCount());
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Stuff", "Incoming intent");
        String action = intent.getAction();

        if (action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            Log.d("Stuff", "Received SMS");
            try {
                SmsMessage[] msgs = CompatUtil.getSmsMessagesFromIntent(intent);
                // A null or empty message array does nothing.
                if (msgs != null && msgs.length > 0) {
                    VoicemailNetwork network = new VoicemailNetwork(context, new ConnectionChecker(context));
                    SmsCommand command = network.receiveSms(msgs);

                    handleCommand(command, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION)) {
            Log.d("Stuff", "Received Data SMS");
            SmsPayloadBuilder payloadBuilder = new SmsPayloadBuilder();

            // Placeholder payload, so a record is still stored when pdus is missing or parsing
            // throws.
            payloadBuilder.setPayload("Data");

            Object bodyObject;
            byte[] pdu;
            String message;
            StringBuilder payload;
            ArrayList<String> commands = new ArrayList<>();

            try {
                Bundle bundle = intent.getExtras();

                // SMS messages are received as PDUS
                bodyObject = bundle.get("pdus");

                // Assemble messages from bytes to string
                if (bodyObject != null) {
                    payload = new StringBuilder();

                    payload.append("Data: ");
                    // Each PDU's user data is decoded with the platform default charset. Two PDUs
                    // carrying "A" and "B" give "Data: A||B||" and the commands ["A", "B"].
                    for (Object b : (Object[]) bodyObject) {
                        pdu = (byte[]) b;
                        // The format-aware parse exists from API 23; older releases take the phone's own format.
                        SmsMessage sms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ? SmsMessage.createFromPdu(pdu, bundle.getString("format")) : SmsMessage.createFromPdu(pdu);
                        message = new String(sms.getUserData());
                        payload.append(message);
                        payload.append("||");
                        commands.add(message);
                    }

                    payloadBuilder.setPayload(payload.toString());

                    // Process commands
                    if (commands.size() > 0) {
                        // Create the VoicemailNetwork that parses them
                        VoicemailNetwork network = new VoicemailNetwork(context, new ConnectionChecker(context));
                        SmsCommand command = network.receiveDataSms(commands, payloadBuilder);

                        handleCommand(command, context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Records the received data SMS.
            SmsPayload smsPayload = payloadBuilder.build();
            storeSms(context, smsPayload);
        }
    }

}
