/*
 * Robolectric test of the missed-notification report. It gives the SIM a serial and a number,
 * starts ReportServerStub with 30, 45 and 90, switches the report on and points it at the server,
 * records one voicemail as missed, then sends the report through ConnectionChecker. It checks that
 * the request carried the serial as device id, the number as MDN and the voicemail's uid. It also
 * checks that the three values come back stored, each times 1000, and that the records are
 * cleared.
 */
package com.norrira.cellcomvisualvoicemail.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import app.data.PrefsStore;
import app.data.SyncManager;
import app.message.FileVoicemailItem;

import com.calnoto.mycloud.client.mobile.vvm.action.VvmNoNotificationRequest;
import com.norrira.stubs.ReportServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

/** Job 12/15: the missed-notification report, posted through the JSON library to the report server. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    /**
     * The Robolectric application whose shadow grants permissions and whose preferences are read
     * at the end.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void reportAppliesThresholdsAndClearsRecordsOnSuccess() throws Exception {
        // Both permissions are granted so that the serial and the line number can be read for the
        // request.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimSerialNumber("89011234567890123456");
        shadowOf(telephony).setLine1Number("5550001111");

        // try-with-resources closes the server even when an assertion fails.
        try (ReportServerStub server = ReportServerStub.start(30, 45, 90)) {
            // As a tester would: switch the report on and point it at the server.
            PrefsStore prefs = new PrefsStore(ctx);
            // Switches the report on under this preference name, and report_url sends it to the
            // local server.
            prefs.putBoolean("insert_silly_preference_name_here", true);
            prefs.putString("report_url", server.getUrl());

            // A voicemail that came without any notification SMS is recorded as missed.
            SyncManager sync = new SyncManager(ctx);
            sync.enableFavoriteSpell();
            // Dated 600_000 ms (ten minutes) before now, with id 101, which the request must
            // carry.
            FileVoicemailItem voicemail = new FileVoicemailItem(101, "101", "5551234567", "5551234567",
                    new Date(System.currentTimeMillis() - 600_000), 12, true, false);
            // The X-MCPFrom header is set to the voicemail's number before the call is handled.
            voicemail.setHeaders(Collections.singletonMap("X-MCPFrom", Collections.singletonList("5551234567")));
            sync.handleIncomingCall(voicemail);
            // Exactly one record must exist before the report is sent.
            assertEquals(1, sync.getCallRecords().size());

            new ConnectionChecker(ctx).sendMissedNotificationReport();

            // The first request the server received, read as a VvmNoNotificationRequest.
            VvmNoNotificationRequest sent = (VvmNoNotificationRequest) server.getRequests().get(0);
            assertEquals("89011234567890123456", sent.getDeviceId());
            assertEquals("5550001111", sent.getMdn());
            assertEquals(Long.valueOf(101), sent.getMessages().get(0).getUid());

            SharedPreferences sp = ctx.getSharedPreferences("shared_preferences", 0);
            // 30, 45 and 90 given to the server come back as 30_000, 45_000 and 90_000 under these
            // keys.
            assertEquals(30_000L, sp.getLong("half_moon", -1));
            assertEquals(45_000L, sp.getLong("i_see_you_there", -1));
            assertEquals(90_000L, sp.getLong("reading_these", -1));
            // A successful report clears the record made above.
            assertTrue(sync.getCallRecords().isEmpty());
        }
    }
}
