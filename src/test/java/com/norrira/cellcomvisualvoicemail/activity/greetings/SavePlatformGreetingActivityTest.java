/*
 * Covers the screen that takes a greeting already on the server and lets the user play it, pick a
 * type, and save or discard it. setUp seeds the server with one greeting and opens
 * GreetingsActivity. It waits until that screen starts SavePlatformGreetingActivity, then builds
 * the new screen from the Intent it was given. Each test works on list rows and player buttons. It
 * then checks that VoicemailManager's temp greeting is null after save or discard, and reads the
 * result from the server.
 */
package com.norrira.cellcomvisualvoicemail.activity.greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.voicemail.VoicemailManager;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.stubs.VoicemailServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavePlatformGreetingActivityTest {
    private VoicemailServerStub server;
    private SavePlatformGreetingActivity screen;
    private ListView list;

    /** A greeting recorded by phone waits on the server; the greetings screen hands it over. */
    @Before
    public void setUp() throws Exception {
        Screens.phone(Screens.USER);
        server = Screens.mailbox();
        // The greeting must be on the server before GreetingsActivity starts, since its handover
        // to SavePlatformGreetingActivity is what setUp waits for.
        server.addGreeting("normal-greeting", 9, true, new byte[96]);
        GreetingsActivity greetings = Robolectric.buildActivity(GreetingsActivity.class).setup().get();
        Screens.waitUntil(() -> shadowOf(greetings).peekNextStartedActivity() != null);
        Intent open = Screens.started(greetings, SavePlatformGreetingActivity.class);
        // Building from the captured Intent passes along whatever extras GreetingsActivity put
        // into it.
        screen = Robolectric.buildActivity(SavePlatformGreetingActivity.class, open).setup().get();
        list = screen.findViewById(R.id.listView);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        Screens.close(server);
    }

    /**
     * populateItems runs before every lookup, so rows changed since the last click are bound again
     * as child views. Throws an AssertionError when no title matches.
     */
    private View row(int title) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.greetingTypeTitleTextView);
            if (text.getText().toString().equals(screen.getString(title))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + screen.getString(title));
    }

    @Test
    public void playsThePhoneGreetingAndSavesItAsTheChosenType() {
        View play = screen.findViewById(R.id.audioPlayerView).findViewById(R.id.pausePlayImageButton);
        // The play button is waited on until it is enabled before it is clicked.
        Screens.waitUntil(play::isEnabled);
        play.performClick();
        // The content description switching to the pause string is how the test sees that playback
        // has started.
        assertEquals(screen.getString(R.string.pause), play.getContentDescription());

        CompoundButton meeting = row(R.string.greeting_display_name_meeting).findViewById(R.id.greetingSelectedCheckBox);
        meeting.performClick();
        assertTrue(meeting.isChecked());
        // After save, the screen must be finishing and the temp greeting cleared. A fresh
        // syncGreetings must also list a default greeting of the meeting type.
        Screens.tap(screen, R.string.save);
        assertTrue(screen.isFinishing());
        VoicemailManager manager = VoicemailManager.getInstance(screen);
        assertNull(manager.getTempGreeting());
        assertTrue(manager.syncGreetings().getMessages().stream()
                .anyMatch(g -> g.isDefault() && g.getDisplayNameRes() == R.string.greeting_display_name_meeting));
    }

    @Test
    public void aRecycledRowIsBoundAgainNotReplaced() {
        View first = list.getChildAt(0);
        // Given an existing row as convertView, getView must return that same view bound to
        // position 1 rather than a newly inflated one.
        assertSame(first, list.getAdapter().getView(1, first, list));
    }

    @Test
    public void discardingKeepsTheStandardGreeting() {
        Screens.tap(screen, R.string.discard);
        // Discard finishes in the background, hence the wait. Afterwards no Greetings message may
        // have $CNS-Greeting-On set.
        Screens.waitUntil(screen::isFinishing);
        assertNull(VoicemailManager.getInstance(screen).getTempGreeting());
        assertTrue(server.getMessages("Greetings").stream().noneMatch(m -> m.getFlags().contains("$CNS-Greeting-On")));
    }
}
