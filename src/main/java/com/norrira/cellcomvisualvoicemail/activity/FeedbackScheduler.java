/*
 * Keeps the feedback prompt timing in preferences. Delays from a config map are stored in
 * milliseconds, FEEDBACK_DISPLAY_TIMESTAMP holds the earliest time the prompt may show, and
 * DISABLE_FEEDBACK_DISPLAY overrides both.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import app.data.PrefsStore;

import java.util.Map;

public final class FeedbackScheduler {

    public static final void scheduleDisplay(PrefsStore prefsStore, long delay) {
        prefsStore.putLong("FEEDBACK_DISPLAY_TIMESTAMP", System.currentTimeMillis() + delay);
    }

    /**
     * Map values are counts of days multiplied by 86400000 ms, so "7" stores 604800000. A missing
     * key keeps an already stored delay; only when nothing is stored do the 120 or 180 day
     * defaults apply. A first display time is written only if none exists, from
     * FEEDBACK_INITAL_DELAY or 30 days.
     */
    public static final void applyDelays(PrefsStore prefsStore, Map<String, String> map) {
        try {
            Long initialDelay = null;
            String text1 = map.get("FEEDBACK_POSITIVE_DELAY");
            Long positive = text1 != null ? Long.valueOf(Long.parseLong(text1)) : null;
            String text2 = map.get("FEEDBACK_NEGATIVE_DELAY");
            Long negative = text2 != null ? Long.valueOf(Long.parseLong(text2)) : null;
            if ((positive == null) && (prefsStore.getLong("FEEDBACK_POSITIVE_DELAY", -1L) == -1L)) {
                //super long delay
                positive = 120L;
            }

            if (positive != null) {
                prefsStore.putLong("FEEDBACK_POSITIVE_DELAY", positive.longValue() * 86400000L);
            }

            if ((negative == null) && (prefsStore.getLong("FEEDBACK_NEGATIVE_DELAY", -1L) == -1L)) {
                // super long delay
                negative = 180L;
            }

            if (negative != null) {
                prefsStore.putLong("FEEDBACK_NEGATIVE_DELAY", negative.longValue() * 86400000L);
            }

            if (prefsStore.getLong("FEEDBACK_DISPLAY_TIMESTAMP", -1L) == -1L) {
                text1 = map.get("FEEDBACK_INITAL_DELAY");
                if (text1 != null) {
                    initialDelay = Long.parseLong(text1);
                }

                if (initialDelay == null) {
                    initialDelay = 30L;
                }
                scheduleDisplay(prefsStore, initialDelay.longValue() * 86400000L);
            }
        } catch (NumberFormatException e) {
            // A bad number in either delay throws before anything is written. A bad initial delay
            // throws after both delays are stored and leaves the timestamp unset.
            e.printStackTrace();
        }
    }

    /**
     * Determine whether display conditions have been met
     */
    public static final boolean shouldShowFeedback(PrefsStore prefsStore) {
        boolean due = false;
        if (prefsStore.getBoolean("DISABLE_FEEDBACK_DISPLAY", false))
            return false;

        long feedbackTimeStamp = prefsStore.getLong("FEEDBACK_DISPLAY_TIMESTAMP", -1L);
        // -1 means nothing was scheduled; the comparison is strict, so the prompt becomes due only
        // after the stored millisecond has passed.
        if (feedbackTimeStamp != -1L
                && (System.currentTimeMillis() > feedbackTimeStamp)) {
            due = true;
        }
        return due;
    }

    public static final void resetFeedbackDisplay(PrefsStore prefsStore) {
        // A zero delay sets the timestamp to now, so once the disable flag is cleared the prompt
        // is due on any later check.
        scheduleDisplay(prefsStore, 0L);
        prefsStore.putBoolean("DISABLE_FEEDBACK_DISPLAY", false);

    }
}
