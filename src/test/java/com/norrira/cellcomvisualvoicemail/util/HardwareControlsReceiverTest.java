package com.norrira.cellcomvisualvoicemail.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;


import app.voicemail.VoicemailManager;
import audio.PlayerControls;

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
        PlayerControls player = (PlayerControls) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayerControls.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
        VoicemailManager.getInstance(ctx).setPlaybackListener(player);

        // One press, as the phone sends it: key-down, then key-up.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // play() is the player's play/pause toggle, called once a press.
        assertEquals(Arrays.asList("play"), calls);
    }
}
