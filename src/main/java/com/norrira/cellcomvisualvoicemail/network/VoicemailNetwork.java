/*
 * Front end for voicemail network work: it owns an IMAP client and a ConnectionChecker and exposes
 * the client's operations to the app. Most operations first call checker.checkConnection and
 * isHealthy. When the device is healthy, the client call runs inside a block synchronized on a
 * private lock, so only one such call runs at a time. When it is not, the checker fills a failed
 * result. The object also serves as the client's Connection, and SMS handling and format getters
 * go straight to the client.
 */
package com.norrira.cellcomvisualvoicemail.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.norrira.cellcomvisualvoicemail.network.imap.VvmImapClient;
import com.norrira.cellcomvisualvoicemail.sms.SmsCommand;
import com.norrira.cellcomvisualvoicemail.sms.SmsPayloadBuilder;
import com.norrira.cellcomvisualvoicemail.sms.SmsReceiver;
import com.norrira.cellcomvisualvoicemail.util.CountdownLatch;

import app.data.FileStore;
import app.data.PrefsStore;
import app.data.ProgressListener;
import app.greeting.Greeting;
import app.greeting.GreetingType;
import app.message.Storable;
import app.message.VoicemailItem;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

public class VoicemailNetwork implements Connection {
    /**
     * Serializes client calls made through this object; performHandshake holds it for the whole of
     * its wait.
     */
    private final Object lock = new Object();
    private final ConnectionBase client;
    private Context context;
    private ConnectionChecker checker;

    public VoicemailNetwork(Context context, ConnectionChecker checker) {
        this.context = context;
        this.checker = checker;
        // The client receives this object as its Connection, through which it reaches file
        // storage and app files.
        this.client = new VvmImapClient(new PrefsStore(this.context), this);
    }

    @Override
    public FileStore getFileStore() {
        return new FileStore(this.context);
    }

    /**
     * Copies success and error from the client's plain result into a list result; the given items
     * are attached only on success.
     */
    public MessageListResult deleteMessages(List<VoicemailItem> items) {
        MessageListResult listResult = new MessageListResult();
        checker.checkConnection();
        if(checker.isHealthy()) {
            synchronized (lock) {
                ConnectionResult result = client.deleteMessages(items);
                listResult.setSuccess(result.isSuccess());
                listResult.setError(result.getError());
            }
            if(listResult.isSuccess()) {
                listResult.setMessages(items);
            }
        } else {
            checker.checkStatus(listResult);
        }
        return listResult;
    }

    public TextResult changePassword(String oldPassword, String newPassword) {
        checker.checkConnection();
        if(checker.isHealthy()) {
            return client.changePassword(oldPassword, newPassword);
        }

        TextResult result = new TextResult();
        checker.checkStatus(result);

        return result;
    }

    public ConnectionResult sendGreeting(Greeting greeting) {
        checker.checkConnection();
        if(checker.isHealthy()) {
            synchronized (lock) {
                return client.sendGreeting(greeting);
            }
        } else {
            return checker.buildResult();
        }
    }

    /**
     * ConnectionBase.download decides between greeting and voicemail downloads; the listener is
     * passed through unchanged, even when it is null.
     */
    public ConnectionResult download(Storable storable, ProgressListener listener) {
        checker.checkConnection();
        if(checker.isHealthy()) {
            synchronized (lock) {
                return client.download(storable, listener);
            }
        } else {
            return checker.buildResult();
        }
    }

    /**
     * Brings the server flag in line with the item's local opened state: opened items are marked
     * seen, and all others unseen.
     */
    public ConnectionResult updateSeenFlag(VoicemailItem item) {
        checker.checkConnection();
        if(checker.isHealthy()) {
            if(item.isOpened()) {
                synchronized (lock) {
                    return client.markSeen(item);
                }
            } else {
                synchronized (lock) {
                    return client.markUnseen(item);
                }
            }
        } else {
            return checker.buildResult();
        }
    }

    /**
     * Passed straight to the client, with no health check and no lock.
     */
    public SmsCommand receiveDataSms(List<String> texts, SmsPayloadBuilder builder) throws IOException {
        return client.receiveDataSms(texts, builder);
    }

    public SmsCommand receiveSms(SmsMessage[] messages) {
        return client.receiveSms(messages);
    }

    @Override
    public File getFile(String fileName) {
        // Resolves fileName inside the app's private files directory; the file need not exist yet.
        return this.context.getFileStreamPath(fileName);
    }

    /**
     * Asks the client for this greeting's limit and stores it on the greeting, with no health
     * check.
     */
    public void updateMaxDuration(Greeting greeting) {
        greeting.setMaxDuration(client.getMaxDuration(greeting));
    }

    /**
     * True only in the CONNECTED state; NEEDS_HANDSHAKE and PENDING_CONNECTION_TEST both count as
     * not connected.
     */
    public boolean isConnected() {
        return client.getConnectionStatus() == ConnectionBase.ConnectionState.CONNECTED;
    }

    /**
     * Moves the client through its states while holding the lock. A client that needs a handshake
     * is activated with the app version name, and the thread waits on the SMS countdown. A client
     * pending a test then runs testConnection, and a client already connected gets a plain success
     * result.
     */
    public ConnectionResult performHandshake() {
        checker.checkConnection();
        if(checker.isHealthy()) {
            synchronized (lock) {
                if(client.getConnectionStatus().equals(ConnectionBase.ConnectionState.NEEDS_HANDSHAKE)) {
                    Log.d("Stuff", "Handshaking");
                    // Armed before activate and awaited after it, with the lock still held, so no
                    // other client call through this object runs during the wait.
                    CountdownLatch latch = SmsReceiver.armCountdown(420);
                    String version;
                    try {
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        version = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // Version sent to activate when the package lookup fails.
                        version = "0.0.0";
                    }
                    client.activate(version);
                    latch.await();

                    // Still needing a handshake after the wait counts as a login failure.
                    // Otherwise control falls through to the connection-test check in the same
                    // call.
                    if(client.getConnectionStatus().equals(ConnectionBase.ConnectionState.NEEDS_HANDSHAKE)) {
                        return new ConnectionResult(ConnectionResult.ErrorCode.LOGIN_ERROR);
                    }
                }
                if(client.getConnectionStatus().equals(ConnectionBase.ConnectionState.PENDING_CONNECTION_TEST)) {
                    return client.testConnection();
                }

                return new ConnectionResult();
            }
        } else {
            return checker.buildResult();
        }
    }

    public MessageListResult fetchMessages() {
        checker.checkConnection();
        if(checker.isHealthy()) {
            synchronized (lock) {
                return client.fetchMessages();
            }
        } else {
            MessageListResult listResult = new MessageListResult();
            checker.checkStatus(listResult);

            return listResult;
        }
    }

    public int getAudioEncoder() {
        return this.client.getAudioEncoder();
    }

    public String getFileExtension() {
        return this.client.getFileExtension();
    }

    public InboxResult loadInbox() {
        checker.checkConnection();
        if(checker.isHealthy()) {
            try {
                synchronized (lock) {
                    return client.getInbox();
                }
            } catch (InterruptedIOException e) {
                return new InboxResult(ConnectionResult.ErrorCode.NETWORK_ERROR);
            }
        }
        // Reached only when the device is unhealthy; checkStatus marks this result failed with the
        // matching error.
        InboxResult dummy = new InboxResult();
        checker.checkStatus(dummy);

        return dummy;
    }

    public String getMimeType() {
        return this.client.getMimeType();
    }

    public List<GreetingType> getSupportedTypes() {
        return this.client.getSupportedTypes();
    }

    public boolean isReady() {
        return this.client.isReady();
    }
}
