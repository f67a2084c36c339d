/*
 * Records a personal greeting, saves it to the server's Greetings folder, then activates the
 * standard greeting. At each step it checks the server's header and flag and the rows' checkboxes.
 * setUp prepares the phone and starts a mailbox server, and tearDown closes it. The helpers find
 * rows by their title text rather than by position. uploaded() waits until a row's description
 * layout is clickable again; the test treats that as the sign an upload has finished before it
 * reads checkbox states.
 */
package com.norrira.cellcomvisualvoicemail.activity.greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.StoredMessage;
import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;
import com.norrira.cellcomvisualvoicemail.views.GreetingItemView;
import com.norrira.stubs.VoicemailServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GreetingsActivityTest {
    private VoicemailServerStub server;

    @Before
    public void setUp() throws Exception {
        Screens.phone(Screens.USER);
        server = Screens.mailbox();
    }

    @After
    public void tearDown() {
        Screens.close(server);
    }

    /**
     * Searches the current child views, comparing each title TextView with the resolved string.
     * Throws an AssertionError naming the title when no child matches, so a missing row fails with
     * a readable message.
     */
    private View row(ListView list, int title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.greetingTypeTitleTextView);
            if (text.getText().toString().equals(list.getContext().getString(title))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + list.getContext().getString(title));
    }

    private boolean checked(ListView list, int title) {
        return ((CompoundButton) row(list, title).findViewById(R.id.greetingSelectedCheckBox)).isChecked();
    }

    /** The rows take input again once an upload has finished. */
    private void uploaded(ListView list, int title) {
        Screens.waitUntil(() -> row(list, title).findViewById(R.id.greetingDescriptionLayout).isClickable());
    }

    @Test
    public void recordsSavesAndActivatesAGreeting() throws Exception {
        GreetingsActivity screen = Robolectric.buildActivity(GreetingsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Rows are filled in the background, so the test waits for a non-empty adapter before
        // searching them.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        View personal = row(list, R.string.greeting_display_name_normal_greeting);
        // The row is opened first; the media key presses below are meant for this row's recorder.
        personal.findViewById(R.id.greetingDescriptionLayout).performClick();
        // The opened row's recorder takes the media keys.
        Screens.press(KeyEvent.KEYCODE_MEDIA_RECORD);
        assertEquals(View.VISIBLE, personal.findViewById(R.id.recordingLabelTextView).getVisibility());
        // The microphone's recording (the host's recorder writes none).
        Files.write(new File(screen.getGreetingFilePath(((GreetingItemView) personal).getGreeting())).toPath(), new byte[48]);
        Screens.press(KeyEvent.KEYCODE_MEDIA_STOP);
        // The save button being enabled after the stop is the check that a recording was taken.
        assertTrue(personal.findViewById(R.id.saveButton).isEnabled());
        personal.findViewById(R.id.saveButton).performClick();
        // Exactly one message must arrive in Greetings. Its X-CNS-Greeting-Type header gives the
        // stored type, and the $CNS-Greeting-On flag is the one whose removal is waited for
        // further down.
        Screens.waitUntil(() -> server.getMessages("Greetings").size() == 1);
        StoredMessage saved = server.getMessages("Greetings").get(0);
        assertEquals("personal", saved.getMimeMessage().getHeader("X-CNS-Greeting-Type")[0]);
        assertTrue(saved.getFlags().contains("$CNS-Greeting-On"));
        uploaded(list, R.string.greeting_display_name_normal_greeting);
        assertTrue(checked(list, R.string.greeting_display_name_normal_greeting));
        assertFalse(checked(list, R.string.greeting_display_name_default));

        // Activating the standard greeting turns the personal one off on the server.
        row(list, R.string.greeting_display_name_default).findViewById(R.id.greetingDescriptionLayout).performClick();
        // The change reaches the server in the background, so the test waits until no Greetings
        // message carries $CNS-Greeting-On.
        Screens.waitUntil(() -> server.getMessages("Greetings").stream().noneMatch(m -> m.getFlags().contains("$CNS-Greeting-On")));
        uploaded(list, R.string.greeting_display_name_default);
        assertTrue(checked(list, R.string.greeting_display_name_default));
        assertFalse(checked(list, R.string.greeting_display_name_normal_greeting));
    }
}
