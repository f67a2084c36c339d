/*
 * Stores voicemail headers, greetings, SMS payloads and missed-message records in a
 * VoicemailDatabase, and keeps timing settings and flags in the "shared_preferences" file.
 * handleIncomingCall links a call to a nearby SMS found through findSmsMessage and decides whether
 * to store it. getCallRecords later reattaches matching SMS records to each stored entry.
 * setTimeouts writes the millisecond windows these methods read, and pruneRecords and reset clear
 * stored data.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.greeting.Greeting;
import app.message.VoicemailItem;

import com.norrira.cellcomvisualvoicemail.debug.MissedMessageEntry;
import com.norrira.cellcomvisualvoicemail.debug.MissedMessageModel;
import com.norrira.cellcomvisualvoicemail.sms.SmsPayload;
import com.norrira.cellcomvisualvoicemail.util.BooleanLatch;

import java.util.LinkedList;
import java.util.List;

public class SyncManager {

    private Context context;
    private VoicemailDatabase store;
    private BooleanLatch latch;

    public SyncManager(Context context) {
        this.context = context;
        this.store = new VoicemailDatabase(context);

        this.latch = new BooleanLatch();
        this.latch.setSignaled(true);
    }

    /**
     * An exact record for timestamp is preferred; otherwise the two longs go to the store's range
     * query, narrowed to number when one is given, and the first result is used. Returns null when
     * nothing matches.
     */
    private SmsPayload findSmsMessage(long timestamp, long before, long after, String number) {
        SmsPayload message = store.getSmsRecord(timestamp);

        if (message == null) {
            List<SmsPayload> messages = number == null ?
                    store.findSmsRecordsBetween(before, after) :
                    store.findSmsRecordsFromNumber(before, after, number);

            if (messages.size() > 0) {
                message = messages.get(0);
            }
        }

        return message;
    }

    private boolean isFavoriteEnabled() {
        return getBoolean("wizards_favorite_spell", false);
    }

    public long getLong(String key, long defaultValue) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);
        long value = defaultValue;

        // A key stored as an int makes getLong throw ClassCastException, so the int is read and
        // widened instead.
        try {
            value = sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            // Value was maybe saved as an integer
            value = sp.getInt(key, (int)defaultValue);
        }

        return value;
    }

    // Housekeeping
    public void pruneRecords() {
        // Every missed-message record is cleared, but SMS records are dropped only when older than
        // one hour: 1000 * 60 * 60 = 3,600,000 ms before now.
        store.clearMissedMessages();

        long timestamp = System.currentTimeMillis() - 1000 * 60 * 60;
        store.deleteSmsRecordsBefore(timestamp);
    }

    public void storeGreeting(Greeting greeting) {
        store.saveGreetingFile(greeting);
    }

    public void storeSms(SmsPayload payload) {
        store.saveSmsRecord(payload);
    }

    public void handleIncomingCall(VoicemailItem call) {
        // Nothing is recorded unless "wizards_favorite_spell" is set, for example by
        // enableFavoriteSpell; reset clears this flag.
        if (!isFavoriteEnabled()) { return; }

        MissedMessageModel missedMessage = new MissedMessageModel(call);

        // Both windows default to 120,000 ms, which is two minutes, until setTimeouts writes them.
        long gap = getLong("half_moon", 1000 * 60 * 2);
        long after = getLong("reading_these", 1000 * 60 * 2);

        String referenceNumber = call.getFrom();
        SmsPayload message = findSmsMessage(missedMessage.getId(),
                missedMessage.getDateTime(), after, referenceNumber);

        if (message != null) {
            // Calls within the gap around the matching SMS are not stored
            long before = message.getTimestamp() - gap;
            after = message.getTimestamp() + gap;

            // For example, an SMS at 1,000,000 with a gap of 120,000 gives the window 880,000 to
            // 1,120,000. A call at 1,050,000 falls inside and is dropped, while a call at
            // 1,200,000 is stored with the SMS timestamp as its expiry.
            if ((missedMessage.getDateTime() < before) ||
                    (missedMessage.getDateTime() > after)) {
                missedMessage.setExpiry(message.getTimestamp());
            } else {
                return;
            }
        }

        // Reached with no matching SMS, in which case the call is stored without an expiry, or
        // with a match that lies outside the window.
        store.saveMissedMessage(missedMessage);
    }

    public void setTimeouts(Integer halfMoon, Integer iSeeYouThere,
            Integer foundYellowBrickRoad) {
        // Values arrive in seconds and become milliseconds; the multiplication is done as long, so
        // large values do not overflow int. A null argument leaves that key unchanged; for
        // example, 90 becomes 90,000.
        if (halfMoon != null) {
            putLong("half_moon", halfMoon.intValue() * 1000L);
        }

        if (iSeeYouThere != null) {
            putLong("i_see_you_there", iSeeYouThere.intValue() * 1000L);
        }

        if (foundYellowBrickRoad != null) {
            putLong("reading_these", foundYellowBrickRoad.intValue() * 1000L);
        }
    }

    // Persistence layer
    public void storeCalls(List<VoicemailItem> calls) {
        // A null list is ignored.
        if (calls != null) {
            store.saveHeaders(calls);
        }
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);
        return sp.getBoolean(key, defaultValue);
    }

    public long getLongOrZero(String key) {
        return getLong(key, 0);
    }
    /**
     * Only three preference keys are reset; the timeouts and all other keys remain.
     */
    public void reset() {
        // Delete all persistent data
        store.clearAll();

        // SharedPreferences
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);

        Editor editor = sp.edit();
        editor.putLong("last_sync_time", 0);
        editor.putBoolean("showed_intro", false);

        editor.putBoolean("wizards_favorite_spell", false);
        editor.commit();
    }

    public void storeCall(VoicemailItem call) {
        store.saveHeader(call);
    }

    public void putLong(String key, long value) {
        String filename = "shared_preferences";
        SharedPreferences sp = this.context.getSharedPreferences(filename, 0);

        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);

        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Context getContext() { return context; }

    public List<VoicemailItem> getCalls() {
        return store.getMessageHeaders();
    }

    public List<MissedMessageEntry> getCallRecords() {
        // Uses the same "reading_these" window and default as handleIncomingCall.
        long after = getLong("reading_these", 2 * 60 * 1000);
        List<MissedMessageEntry> entries = new LinkedList<MissedMessageEntry>();
        List<MissedMessageModel> missedMessages = store.getMissedMessages();

        for (MissedMessageModel missedMessage : missedMessages) {
            MissedMessageEntry entry = new MissedMessageEntry(missedMessage);

            // Entries without an expiry get every SMS record from the store's range query for
            // their time and window. Entries with an expiry get at most one record, looked up by
            // id and then by expiry and number with a zero window.
            if (missedMessage.getExpiry() == null) {
                long dateTime = missedMessage.getDateTime();
                List<SmsPayload> records = store.findSmsRecordsBetween(dateTime, after);
                entry.getSmsMessages().addAll(records);
            } else {
                long dateTime = missedMessage.getExpiry();
                long id = missedMessage.getId();
                String toMdn = missedMessage.getMdn();
                SmsPayload record = findSmsMessage(id, dateTime, 0, toMdn);

                if (record != null) {
                    entry.getSmsMessages().add(record);
                }
            }
            entries.add(entry);
        }

        return entries;
    }

    public List<Greeting> getGreetings() {
        return store.getGreetingFiles();
    }

    public void enableFavoriteSpell() {
        putBoolean("wizards_favorite_spell", true);
    }

    public boolean isSillyPreference() {
        return getBoolean("insert_silly_preference_name_here", false);
    }
}
