/*
 * Checks FeedbackScheduler's timing rules against stored preferences. applyDelays takes delays in
 * days, as strings, from a server map and stores them as milliseconds, filling in defaults only
 * for keys that are unset. shouldShowFeedback is true only once the stored display time has passed
 * and DISABLE_FEEDBACK_DISPLAY is off. resetFeedbackDisplay makes feedback due again.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSchedulerRulesTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void delaysAreDaysStoredAsMillisecondsWithDefaultsOnlyWhenUnset() {
        PrefsStore prefs = new PrefsStore(Screens.app());
        long before = System.currentTimeMillis();
        // With an empty map, the defaults are 120 and 180 days, and the first display is set at
        // least 30 days ahead, so feedback is not due yet.
        FeedbackScheduler.applyDelays(prefs, new HashMap<>());
        assertEquals(120 * DAY, prefs.getLong("FEEDBACK_POSITIVE_DELAY", -1L));
        assertEquals(180 * DAY, prefs.getLong("FEEDBACK_NEGATIVE_DELAY", -1L));
        long first = prefs.getLong("FEEDBACK_DISPLAY_TIMESTAMP", -1L);
        assertTrue(first >= before + 30 * DAY);
        assertFalse(FeedbackScheduler.shouldShowFeedback(prefs));

        Map<String, String> server = new HashMap<>();
        server.put("FEEDBACK_POSITIVE_DELAY", "7");
        // "7" becomes 7 × 86,400,000 = 604,800,000 ms. The negative delay keeps 180 days, and the
        // display time already set stays unchanged.
        FeedbackScheduler.applyDelays(prefs, server);
        assertEquals(7 * DAY, prefs.getLong("FEEDBACK_POSITIVE_DELAY", -1L));
        assertEquals(180 * DAY, prefs.getLong("FEEDBACK_NEGATIVE_DELAY", -1L));
        assertEquals(first, prefs.getLong("FEEDBACK_DISPLAY_TIMESTAMP", -1L));

        // A value that is not a number stops the update; what was stored stays.
        server.put("FEEDBACK_POSITIVE_DELAY", "1");
        server.put("FEEDBACK_NEGATIVE_DELAY", "soon");
        FeedbackScheduler.applyDelays(prefs, server);
        assertEquals(7 * DAY, prefs.getLong("FEEDBACK_POSITIVE_DELAY", -1L));
        assertEquals(180 * DAY, prefs.getLong("FEEDBACK_NEGATIVE_DELAY", -1L));
    }

    @Test
    public void feedbackIsDueOncePastItsTimeUnlessTurnedOff() {
        PrefsStore prefs = new PrefsStore(Screens.app());
        // A fresh store has no display time due.
        assertFalse(FeedbackScheduler.shouldShowFeedback(prefs));
        // Scheduling with -1 puts the display time in the past, so feedback becomes due.
        FeedbackScheduler.scheduleDisplay(prefs, -1L);
        assertTrue(FeedbackScheduler.shouldShowFeedback(prefs));
        // The disable flag wins even though the display time has passed.
        prefs.putBoolean("DISABLE_FEEDBACK_DISPLAY", true);
        assertFalse(FeedbackScheduler.shouldShowFeedback(prefs));
        // A reset turns feedback back on, even after it was disabled.
        FeedbackScheduler.resetFeedbackDisplay(prefs);
        Screens.idle();
        assertTrue(FeedbackScheduler.shouldShowFeedback(prefs));
    }
}
