/*
 * Walks through the feedback prompt that SettingsActivity shows once feedback is due. dialog()
 * runs the main looper and looks up the prompt by its fragment tag, and returns null once it has
 * closed. One path answers yes twice and ends at the store's rating page. The other answers no,
 * calls support, then answers no and no thanks, which turns the prompt off for good. The
 * controller is kept so the screen can be paused and resumed to show the prompt again.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.data.PrefsStore;

import com.norrira.cellcomvisualvoicemail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    /**
     * Kept so a test can pause and resume the screen.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity screen;

    /** Feedback is due (as after the debug screen's reset) when the settings screen opens. */
    @Before
    public void setUp() {
        Screens.phone(Screens.USER);
        FeedbackScheduler.resetFeedbackDisplay(new PrefsStore(Screens.app()));
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen = controller.get();
    }

    /**
     * Idling first lets pending fragment transactions run, so the prompt's current step, or its
     * removal, is visible to the lookup.
     */
    private FeedbackDialog dialog() {
        Screens.idle();
        return (FeedbackDialog) screen.getFragmentManager().findFragmentByTag("tag");
    }

    @Test
    public void likingTheAppLeadsToTheStoreRating() {
        // Yes moves the prompt on to a rating question; the second yes opens a view intent for the
        // com.android.vending package and closes the prompt.
        Screens.tap(dialog().getView(), screen.getString(R.string.yes));
        assertNotNull(Screens.withText(dialog().getView(), screen.getString(R.string.feedback_rate)));
        Screens.tap(dialog().getView(), screen.getString(R.string.yes));

        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertNull(dialog());
        // The next prompt waits for the positive delay.
        assertFalse(FeedbackScheduler.shouldShowFeedback(new PrefsStore(screen)));
    }

    @Test
    public void notLikingItOffersSupportAndNoThanksStopsThePrompt() {
        // No moves to a support step; calling support opens a dial intent for tel:5555550100.
        Screens.tap(dialog().getView(), screen.getString(R.string.no));
        assertNotNull(Screens.withText(dialog().getView(), screen.getString(R.string.feedback_support_blurb)));
        Screens.tap(dialog().getView(), screen.getString(R.string.call_support));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5555550100", dial.getDataString());

        // Making feedback due again and resuming the screen brings the prompt back for the
        // no-thanks path.
        FeedbackScheduler.resetFeedbackDisplay(new PrefsStore(screen));
        controller.pause().resume();
        Screens.tap(dialog().getView(), screen.getString(R.string.no));
        // No thanks closes the prompt and stores DISABLE_FEEDBACK_DISPLAY as true, so after the
        // next resume nothing is shown.
        Screens.tap(dialog().getView(), screen.getString(R.string.no_thanks));
        assertNull(dialog());
        assertTrue(new PrefsStore(screen).getBoolean("DISABLE_FEEDBACK_DISPLAY", false));
        controller.pause().resume();
        assertNull(dialog());
    }
}
