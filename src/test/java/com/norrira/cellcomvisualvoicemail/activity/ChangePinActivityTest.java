/*
 * Checks the PIN change screen against a stubbed voicemail server that starts with PIN 1234. setUp
 * prepares the phone and provisions the mailbox for each test, and tearDown closes the server only
 * after the downloads have finished. The test first sends a mismatched confirmation that must not
 * reach the server, then a matching one that must change the server's PIN.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.stubs.VoicemailServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePinActivityTest {
    /**
     * A new server is started for each test and closed in tearDown.
     */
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
     * Fills the old, new and confirmation fields, then taps the change-PIN button, whose label is
     * the change_pin string.
     */
    private void type(ChangePinActivity screen, String oldPin, String newPin, String confirm) {
        ((EditText) screen.findViewById(R.id.oldPinEditText)).setText(oldPin);
        ((EditText) screen.findViewById(R.id.newPinEditText)).setText(newPin);
        ((EditText) screen.findViewById(R.id.confirmNewPinEditText)).setText(confirm);
        Screens.tap(screen, R.string.change_pin);
    }

    @Test
    public void aWrongConfirmationIsRefusedThenTheServerPinIsChanged() {
        ChangePinActivity screen = Robolectric.buildActivity(ChangePinActivity.class).setup().get();

        // 4321 against 4322 is refused on the phone: a toast appears, the screen stays open and
        // the server keeps 1234.
        type(screen, Screens.PIN, "4321", "4322");
        assertEquals(screen.getString(R.string.invalid_new_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(Screens.PIN, server.getPassword());

        type(screen, Screens.PIN, "4321", "4321");
        // The change finishes asynchronously, so the test runs the looper until the screen
        // finishes instead of checking right away.
        Screens.waitUntil(screen::isFinishing);
        assertEquals("4321", server.getPassword());
        // Finishing alone does not rule out failure, so the last toast must not be the error
        // message.
        assertNotEquals(screen.getString(R.string.pin_change_error), ShadowToast.getTextOfLatestToast());
    }
}
