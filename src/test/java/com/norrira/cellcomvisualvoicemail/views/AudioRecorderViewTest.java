/*
 * Checks that media keys routed through VoicemailManager drive an AudioRecorderView's recorder.
 * The test attaches a recorder that writes to a cache file, gives the view a delegate that does
 * nothing, registers the view as the playback listener, and sends RECORD and then STOP.
 * freshManager clears the singleton before and after.
 */
package com.norrira.cellcomvisualvoicemail.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import app.voicemail.VoicemailManager;
import audio.AudioRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The recorder under the media keys: RECORD starts a recording, STOP ends it. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderViewTest {
    @Before
    @After
    public void freshManager() {
        VoicemailManager.clearInstance();
    }

    @Test
    public void stopKeyEndsTheRecording() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecorderView view = new AudioRecorderView(activity, null);
        // The recording goes to a file named "rec" in the activity's cache folder.
        AudioRecorder recorder = new AudioRecorder(activity, new File(activity.getCacheDir(), "rec").getPath(), 1);
        view.attachRecorder(recorder, false);
        // Every callback is empty and runOnUiThread drops its runnable, so the test observes only
        // the recorder's own isRecording state.
        view.setDelegate(new AudioRecorderView.RecordingListener() {
            public void onRecordingStopped() {}
            public void onRecordingStarted() {}
            public void runOnUiThread(Runnable runnable) {}
        });
        VoicemailManager manager = VoicemailManager.getInstance(activity);
        // The view is registered as the playback listener, so dispatchMediaKey reaches it.
        manager.setPlaybackListener(view);

        manager.dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_RECORD);
        // RECORD must start the recording at once, before dispatchMediaKey returns.
        assertTrue(recorder.isRecording());
        manager.dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(recorder.isRecording());
    }
}
