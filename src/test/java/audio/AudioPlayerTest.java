/*
 * Checks how AudioPlayer reacts to audio focus changes and to its listener being swapped while it
 * plays. Each test gets its player from playing(), which makes the Robolectric media player report
 * a five-second length for any source and attaches a listener that counts onSeek calls. The focus
 * test takes the listener the player registered with the shadow AudioManager and calls it
 * directly, standing in for the system. The timer test clears the listener, restores it and checks
 * that the counted callbacks resume.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /** AudioPlayer's state values for playing and paused. */
    private static final int PLAYING = 4, PAUSED = 5;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Atomic because the test thread reads it after sleeping, and the onSeek calls it counts
     * arrive during those sleeps, so they come from another thread.
     */
    private final AtomicInteger ticks = new AtomicInteger();
    private final AudioPlayer.PlaybackListener counter = new AudioPlayer.PlaybackListener() {
        public void onSeek(int seconds) { ticks.incrementAndGet(); }
        public void onProgress(int centis, int seconds) {}
        public void onSourceMissing() {}
        public void onPlaybackCompleted() {}
    };

    /** A player with the counter as its listener, playing a five-second file. */
    private AudioPlayer playing() throws Exception {
        // Gives every source a 5000 ms length and no preparation delay, so play() can start
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File file = new File(context.getFilesDir(), "vm1.amr");
        // An empty file is enough: the shadow player takes its length from the provider above, not
        // from the file's content.
        new FileOutputStream(file).close();
        AudioPlayer player = new AudioPlayer(context);
        player.setProgressListener(counter);
        player.setSource(file.getPath());
        player.play();
        // Both tests rely on starting from state 4, playing.
        assertEquals(PLAYING, player.getState());
        return player;
    }

    @Test
    public void aTransientFocusLossPausesUntilTheFocusComesBack() throws Exception {
        AudioPlayer player = playing();
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // This is the listener the player passed when play() requested focus; calling it directly
        // stands in for the system's focus changes.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;

        // A transient loss moves the player from 4 to 5 but keeps its focus request.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PAUSED, player.getState());
        // Still registered, so the system can hand the focus back to it.
        assertNull(audio.getLastAbandonedAudioFocusListener());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PLAYING, player.getState());

        // An explicit pause gives the focus up, and it does so with the same listener that was
        // registered.
        player.pause();
        assertSame(focus, audio.getLastAbandonedAudioFocusListener());
        player.release();
    }

    @Test
    public void theProgressTimerOutlivesAClearedListener() throws Exception {
        AudioPlayer player = playing();
        // The 250 ms gap without a listener must not stop the progress timer.
        player.setProgressListener(null);
        Thread.sleep(250);
        player.setProgressListener(counter);
        // Reset after re-attaching, so only callbacks that arrive with the listener back in place
        // count.
        ticks.set(0);
        Thread.sleep(250);
        assertTrue(ticks.get() > 0);
        player.release();
    }
}
