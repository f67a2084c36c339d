/*
 * Abstract base for a voicemail protocol client: subclasses implement the mailbox, greeting, SMS
 * and activation operations, and the base builds two higher-level flows from them. download sends
 * a greeting or voicemail item to the matching protected download hook. getInbox chains
 * fetchGreetings, getMaxDuration and download for each greeting. Subclasses share the Connection,
 * the preference store and the log buffer set up here. The state from getConnectionStatus tells
 * callers whether to activate, run testConnection or go ahead.
 */
package com.norrira.cellcomvisualvoicemail.network;

import android.media.MediaRecorder;
import android.telephony.SmsMessage;

import app.data.PrefsStore;
import app.data.ProgressListener;
import app.greeting.Greeting;
import app.greeting.GreetingType;
import app.message.Storable;
import app.message.VoicemailItem;

import com.norrira.cellcomvisualvoicemail.debug.LogBuffer;
import com.norrira.cellcomvisualvoicemail.sms.SmsCommand;
import com.norrira.cellcomvisualvoicemail.sms.SmsPayloadBuilder;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

public abstract class ConnectionBase {
    /**
     * Owner that supplies file storage and app files; it is set by the constructor and never
     * replaced here.
     */
    protected Connection connection;
    protected LogBuffer logger = new LogBuffer();
    protected PrefsStore prefs;

    protected ConnectionBase(PrefsStore prefs, Connection connection) {
        this.prefs = prefs;
        this.connection = connection;
    }

    public abstract int getMaxDuration(Greeting greeting);
    public abstract TextResult changePassword(String oldPassword, String newPassword);
    public abstract ConnectionResult testConnection();
    /**
     * Pinned, deletable greetings and voicemail items are downloaded. Anything else,
     * including other greetings, gets UNSPECIFIED_ERROR.
     */
    public ConnectionResult download(Storable message, ProgressListener listener) {

        if(message instanceof Greeting) {
            Greeting greeting = (Greeting)message;

            if(greeting.isPinned() && greeting.isDeletable()) {
                return this.downloadGreeting(greeting);
            }
        }

        if(message instanceof VoicemailItem) {
            // The listener goes to the subclass unchanged, and getInbox passes null, so the
            // attachment hook must accept a null listener.
            return this.downloadAttachment(message, listener);
        }

        return new ConnectionResult(ConnectionResult.ErrorCode.UNSPECIFIED_ERROR);
    }
    public abstract ConnectionResult markSeen(VoicemailItem message);
    public abstract ConnectionResult deleteMessages(List<VoicemailItem> messages);
    public abstract ConnectionResult markUnseen(VoicemailItem message);
    public abstract MessageListResult fetchMessages();

    public abstract void activate(String version);
    /**
     * AMR narrowband when a subclass does not override it.
     */
    public int getAudioEncoder() {
        return MediaRecorder.AudioEncoder.AMR_NB;
    }
    public abstract String getFileExtension();
    /**
     * May throw InterruptedIOException, which getInbox lets propagate; VoicemailNetwork.loadInbox
     * turns it into NETWORK_ERROR.
     */
    protected abstract InboxResult fetchGreetings() throws InterruptedIOException;
    protected abstract ConnectionResult downloadGreeting(Greeting greeting);
    protected abstract ConnectionResult downloadAttachment(Storable message, ProgressListener listener);
    public abstract ConnectionResult sendGreeting(Greeting greeting);
    /**
     * For each fetched greeting, sets its maximum duration, then downloads it with no listener.
     * Per-greeting failures go into the result map and never flip the overall success.
     */
    public InboxResult getInbox() throws InterruptedIOException {
        InboxResult result = this.fetchGreetings();
        // A failed fetch is returned as it is, and no downloads are attempted.
        if(result.isSuccess()) {
            for(Greeting greeting : result.getMessages()) {
                greeting.setMaxDuration(this.getMaxDuration(greeting));
                result.putResult(greeting, this.download(greeting, null));
            }
        }

        return result;
    }
    public abstract String getMimeType();
    public abstract ConnectionState getConnectionStatus();
    /**
     * Readiness used when a subclass does not override it; VoicemailNetwork.isReady forwards here.
     */
    public boolean isReady() {
        return true;
    }
    public abstract SmsCommand receiveDataSms(List<String> texts, SmsPayloadBuilder builder) throws IOException;
    public abstract SmsCommand receiveSms(SmsMessage[] messages);
    public abstract List<GreetingType> getSupportedTypes();

    /**
     * Read by VoicemailNetwork: NEEDS_HANDSHAKE makes performHandshake call activate,
     * PENDING_CONNECTION_TEST makes it call testConnection, and only CONNECTED makes isConnected
     * true.
     */
    public static enum ConnectionState {
        NEEDS_HANDSHAKE,
        PENDING_CONNECTION_TEST,
        CONNECTED;
    }
}
