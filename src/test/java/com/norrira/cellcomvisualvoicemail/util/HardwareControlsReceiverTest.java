/*
 * Checks that a media-button press reaches the PlayerControls registered with VoicemailManager. A
 * dynamic proxy records the name of each method called on it; it is set as the playback listener,
 * Screens.press sends the key, and the recorded names are compared. freshManager clears the
 * singleton before and after.
 */
package com.norrira.cellcomvisualvoicemail.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.KeyEvent;

import app.voicemail.VoicemailManager;
import audio.PlayerControls;

import com.norrira.cellcomvisualvoicemail.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 13: a media-button broadcast reaches the player registered with the manager. */
@RunWith(RobolectricTestRunner.class)
public class HardwareControlsReceiverTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshManager() {
        VoicemailManager.clearInstance();
    }

    @Test
    public void mediaButtonReachesRegisteredPlayer() {
        final List<String> calls = new ArrayList<>();
        // calls.add returns true for a list, so the handler records the method name and then
        // returns null for every call.
        PlayerControls player = (PlayerControls) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayerControls.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
        VoicemailManager.getInstance(ctx).setPlaybackListener(player);

        // A single play/pause press must produce exactly one togglePlayPause call and no other
        // call.
        Screens.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

        // togglePlayPause() is called once a press.
        assertEquals(Arrays.asList("togglePlayPause"), calls);
    }
}
