/*
 * Decides whether the device may talk to the voicemail service, using flags in the preference
 * store and the line number read from the phone. readMdn records whether a number is present and
 * whether it differs from the last stored one. hasProblem and checkStatus read those results to
 * decide health and which error code to report. VoicemailNetwork calls checkConnection and then
 * isHealthy, and on failure fills its result through checkStatus or buildResult. The checker also
 * builds and sends the missed-notification report through VvmRequestSender and applies the
 * thresholds the service returns.
 */
package com.norrira.cellcomvisualvoicemail.network;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.norrira.cellcomvisualvoicemail.debug.MissedMessageEntry;
import com.norrira.cellcomvisualvoicemail.util.BooleanLatch;
import com.norrira.cellcomvisualvoicemail.util.PreferenceUtil;
import com.norrira.cellcomvisualvoicemail.util.Releasable;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmNoNotificationRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmResponse;

import app.data.PrefsStore;
import app.data.SyncManager;

import java.util.List;

public class ConnectionChecker {
    private VvmRequestSender requestSender;
    private Context context;
    /**
     * Set only by readMdn and cleared at the start of each readMdn call, so it reflects the latest
     * read only; it is not persisted.
     */
    private boolean mdnChanged;
    private PrefsStore settings;

    public ConnectionChecker(Context context) {
        this.context = context;
        this.settings = new PrefsStore(context);
        this.requestSender = new VvmRequestSender(context);
        this.mdnChanged = false;
    }

    /**
     * Also clears the NO_MDN condition, because hasMdn reads the same passed_test_mdn flag.
     */
    public void markTestsPassed() {
        this.settings.putBoolean("passed_test_mdn", true);
        this.settings.putBoolean("passed_test_data", true);
    }

    /**
     * Leaves the result untouched when no problem is found. Otherwise it sets the first matching
     * error, checked in the order blacklisted, no MDN, SIM, MDN change, and marks the result
     * failed. For example, a blacklisted device that has no MDN reports BLACKLISTED.
     */
    public void checkStatus(ConnectionResult result) {
        ConnectionResult.ErrorCode error;
        if(isBlacklisted()) {
            error = ConnectionResult.ErrorCode.BLACKLISTED;
        } else if(!hasMdn()) {
            error = ConnectionResult.ErrorCode.NO_MDN;
        } else if(!isSimActive()) {
            error = lastTestFailed() ? ConnectionResult.ErrorCode.MYCLOUD_ERROR : ConnectionResult.ErrorCode.INACTIVE_SIM;
        } else if(hasMdnChanged()) {
            error = ConnectionResult.ErrorCode.MDN_CHANGED;
        } else {
            return;
        }
        result.setError(error);
        result.setSuccess(false);
    }

    /**
     * Releases the latch at once, so the await in checkConnection returns without waiting.
     */
    public void run(Releasable latch) {
        latch.release();
    }

    public ConnectionResult buildResult() {
        ConnectionResult result = new ConnectionResult();
        checkStatus(result);
        return result;
    }

    public String readMdn() {
        String telephoneNumber;
        // Reset first, so a read that finds no number, or the same number, reports no change.
        this.mdnChanged = false;
        telephoneNumber = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        boolean mdnPass = telephoneNumber != null && telephoneNumber.length() > 0;
        settings.putBoolean("passed_test_mdn", mdnPass);
        if(telephoneNumber != null && telephoneNumber.length() > 0) {
            String oldMdn = this.settings.getStringOrEmpty("mdn");
            // A change is flagged only when a number was stored before, so the first read just
            // stores it. PhoneNumberUtils.compare ignores formatting differences, so the same
            // number with and without separators is not a change.
            if(oldMdn != null && oldMdn.length() > 0 && PhoneNumberUtils.compare(oldMdn, telephoneNumber) == false) {
                PreferenceUtil.saveSpoon(this.context, "Detected mdn change! Old mdn: " + oldMdn + " new mdn " + telephoneNumber);

                mdnChanged = true;
            }

            // Stored even when unchanged, so the next read compares against this value.
            this.settings.putString("mdn", telephoneNumber);
        }

        return telephoneNumber;
    }

    /**
     * Checks the same conditions as checkStatus in a different order, so isHealthy is false
     * exactly when checkStatus would set an error, as long as the flags do not change between the
     * two calls.
     */
    public boolean hasProblem() {
        if(!hasMdn()) return true;
        if(!isSimActive()) return true;
        if(mdnChanged) return true;
        if(isBlacklisted()) return true;
        return false;
    }
    public boolean isHealthy() {
        return !hasProblem();
    }
    public boolean isBlacklisted() {
        return settings.getFlag("blacklisted");
    }
    public boolean lastTestFailed() {
        return settings.getFlag("last_test_mycloud");
    }
    public boolean hasMdnChanged() {
        return mdnChanged;
    }
    public boolean hasMdn() {
        return settings.getFlag("passed_test_mdn");
    }

    public void sendMissedNotificationReport() {
        SyncManager syncManager = new SyncManager(this.context);
        // The report is built and sent only when this preference is on and at least one record
        // exists.
        if(syncManager.isSillyPreference()) {
            List<MissedMessageEntry> records = syncManager.getCallRecords();
            if (records.size() > 0) {

                try {
                    // readMdn here also refreshes the stored MDN and the change flag. buildRequest
                    // throws when no device id can be read, and that failure, like any below, ends
                    // in the catch with the records kept.
                    VvmNoNotificationRequest request = this.requestSender.buildRequest(records, this.readMdn());
                    // send returns null when the reply cannot be parsed; the threshold call then
                    // throws, and the catch below absorbs it.
                    VvmResponse response = this.requestSender.send(request);
                    // Thresholds are applied whatever the status; only pruneRecords waits for
                    // SUCCESS.
                    syncManager.setTimeouts(response.getDepositNotifyThreshold(), response.getLoadNotifyThreshold(), response.getSmsThreshold());

                    if (response.getResponseStatus().equals(ResponseStatus.SUCCESS)) {
                        syncManager.pruneRecords();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public boolean isSimActive() {
        return true;
    }

    public void checkConnection() {
        BooleanLatch latch = new BooleanLatch();

        this.run(latch);
        latch.await();
    }
}
