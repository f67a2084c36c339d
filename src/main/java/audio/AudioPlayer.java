/*
 * Plays one local audio file through a MediaPlayer and tracks its own state constant, which play,
 * pause, stop, seekTo and release check before they touch the player. setSource resets the player,
 * prepares the file on the chosen stream and reports the duration. After that, play, pause, stop,
 * seek and release move between the states. Positions and durations are in 100 ms steps, and while
 * playing a Timer sends the position to the progress listener every 100 ms. Audio focus is
 * requested on play and given up on pause, stop, completion and release, except that a pause for a
 * transient focus loss keeps it so AudioFocusListener can resume playback.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class AudioPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	protected PlaybackListener progressListener;

	protected SpeakerStreamListener stateListener;

	private String sourcePath;

	protected AudioFocusListener focusListener;

	private MediaPlayer player;

	protected Timer progressTimer;

	protected Context context;

	/**
	 * Set only by pauseForFocusLoss for a transient loss while playing, and cleared by play,
	 * resumeIfPaused and reset.
	 */
	private boolean resumePending;

	private boolean speakerOn;

	/**
	 * Stream type given to the player in prepareSource, so a change only reaches the next source
	 * that is prepared.
	 */
	private int speakerStream;

	/**
	 * True after the last setSource failed, so a listener attached later is sent (0, 0) instead of
	 * a duration.
	 */
	private boolean hasError;

	/**
	 * Holds one of the STATE_ constants below, not the MediaPlayer's own internal state.
	 */
	private int state;

	private static final int STATE_NONE = 0;

	private static final int STATE_PREPARED = 2;

	private static final int STATE_STOPPED = 7;

	private static final int STATE_RELEASED = 8;

	private static final int STATE_PAUSED = 5;

	private static final int STATE_COMPLETED = 6;

	private static final int STATE_PLAYING = 4;
	
	private class ProgressTask extends TimerTask {
		@Override
		public void run() {
			// The listener can be cleared, and the player released, while a tick runs.
			PlaybackListener listener = progressListener;
			try {
				if (listener != null)
					listener.onSeek(getPosition());
			} catch (IllegalStateException e) {
				// Released meanwhile: this tick is skipped.
			}
		}
	}

	/**
	 * Starts in STATE_NONE on the voice call stream with the speaker off, so play does nothing
	 * until setSource succeeds.
	 */
	public AudioPlayer(Context context) {
		this.context = context;
		player = new MediaPlayer();
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		state = STATE_NONE;
		speakerOn = false;
		speakerStream = AudioManager.STREAM_VOICE_CALL;
		focusListener = new AudioFocusListener(this);
		resumePending = false;
		sourcePath = null;
	}

	/**
	 * Converts 100 ms steps to whole seconds: 37 steps gives 3700 / 1000 = 3.
	 */
	public static int centisToSeconds(int centis) {
		return (int) (centis * 100 / 1000L);
	}

	/**
	 * Converts seconds to 100 ms steps: 10 gives 10000 / 100 = 100.
	 */
	public static int secondsToCentis(int seconds) {
		return (int) (seconds * 1000L / 100);
	}

	/**
	 * reset comes first so a player in any state can accept a new data source. Any exception
	 * reaches setSource while the state is still STATE_NONE.
	 */
	private void prepareSource() throws IOException {
		reset();
		File file = new File(sourcePath);
		FileInputStream fis = new FileInputStream(file);
		try {
			player.setDataSource(fis.getFD());
		} finally {
			// MediaPlayer allows the descriptor to be closed once setDataSource returns.
			fis.close();
		}
		// The stream type must be set before prepare for it to take effect.
		player.setAudioStreamType(speakerStream);
		player.prepare();
		player.setLooping(false);
		player.setVolume(1, 1);
		state = STATE_PREPARED;
	}

	private void startProgressTimer() {
		// Keeps at most one timer running, and none without a listener; its 100 ms period matches
		// the position unit.
		if (progressListener != null && progressTimer == null) {
			progressTimer = new Timer();
			progressTimer.schedule(new ProgressTask(), 0, 100);
		}
	}

	private void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * Jumps 100 steps (10 s) ahead, clamped to the duration: with a duration of 1000, position 500
	 * goes to 600 and position 950 goes to 1000.
	 */
	public void seekForward() {
		int position = player.getCurrentPosition() / 100;
		int duration = getDuration();
		int offset = secondsToCentis(10);
		seekTo(position < duration - offset ? position + offset : duration);
	}

	public void pauseForFocusLoss(int focusChange) {
		if (state == STATE_PLAYING && focusChange != AudioManager.AUDIOFOCUS_LOSS) {
			// Only playback that was running, and only for a transient loss, is marked for automatic
			// resume on regaining focus.
			resumePending = true;
		}
		// pause only acts while playing, so in other states this call only sets the flag.
		pause();
	}

	public void setStateListener(SpeakerStreamListener stateListener) {
		this.stateListener = stateListener;
		// The listener must be non-null, and it is told the current stream at once.
		stateListener.onStreamChanged(speakerStream);
	}

	public void setProgressListener(PlaybackListener listener) {
		this.progressListener = listener;
		if (listener != null) {
			// Replays the current duration, or (0, 0) after a failed load, so a listener attached
			// late shows the same state as one attached early.
			if (hasError)
				listener.onProgress(0, 0);
			else if (state != STATE_NONE)
				listener.onProgress(getDuration(), getDurationSeconds());
		}
	}

	/**
	 * Any failure while loading is caught and reported as (0, 0), and the state stays as reset
	 * left it, so play does nothing.
	 */
	public void setSource(String path) {
		hasError = false;
		try {
			sourcePath = path;
			prepareSource();
			if (progressListener != null) {
				progressListener.onProgress(getDuration(), getDurationSeconds());
			}
		} catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
			e.printStackTrace();
			hasError = true;
			if (progressListener != null)
				progressListener.onProgress(0, 0);
		}
	}

	public void setSpeakerOn(boolean on) {
		if (speakerOn != on) {
			speakerOn = on;
			// Needs a state listener set first, because this call is not guarded against null.
			stateListener.onSpeakerToggled(on);
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(on);
		}
	}

	public void resumeIfPaused() {
		if (resumePending) {
			resumePending = false;
			play();
		}
	}

	// Focus is always requested for the music stream; the argument is not used.
	protected boolean requestAudioFocus(int stream) {
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int focus = mgr.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		return focus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public int getDurationSeconds() {
		// A duration of 37 steps gives 3 seconds.
		return centisToSeconds(getDuration());
	}

	/**
	 * The position is in 100 ms steps: 37 seeks to 3700 ms.
	 */
	public void seekTo(int position) {
		// Positions outside 0 through getDuration(), or any seek before a source is loaded, are
		// ignored without notice.
		if (state != STATE_NONE && position >= 0 && position <= getDuration()) {
			player.seekTo(position * 100);
			if (progressListener != null)
				progressListener.onSeek(position);
		}
	}

	// Duration in steps of 100 ms, at least 1.
	public int getDuration() {
		int centis;
		try {
			// Rounds milliseconds into steps: 3750 ms gives (3750 + 100) / 100 = 38, and 50 ms
			// gives 1.
			int dur = player.getDuration();
			if (dur > 0 && dur < 100) {
				centis = 1;
			} else {
				centis = (dur + 100) / 100;
			}
		} catch (IllegalStateException e) {
			// The player throws here when it is in an invalid state, such as after release.
			centis = 1;
		}
		return centis;
	}

	public void setStreamType(int streamType) {
		// Takes effect at the next prepareSource; the current source keeps its stream.
		this.speakerStream = streamType;
		if (stateListener != null) {
			stateListener.onStreamChanged(streamType);
		}
	}

	public int getPosition() {
		// Throws IllegalStateException once the player is released, which ProgressTask catches.
		return player.getCurrentPosition() / 100;
	}

	public int getState() {
		return state;
	}

	public void pause() {
		if (state == STATE_PLAYING) {
			// A pause for a transient focus loss keeps the focus request, so the gain that ends the
			// loss still reaches the focus listener.
			if (!resumePending)
				abandonFocus();
			stopProgressTimer();
			player.pause();
			state = STATE_PAUSED;
		}
	}

	public void play() {
		// STATE_STOPPED is not in this list because a stopped MediaPlayer must be prepared again,
		// which setSource or reload does.
		if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
			resumePending = false;
			// The focus result is ignored, so playback starts even if focus is denied.
			requestAudioFocus(AudioManager.STREAM_MUSIC);
			startProgressTimer();
			player.start();
			state = STATE_PLAYING;
		}
	}

	public void release() {
		// A second release does nothing; reset later creates a new player.
		if (state != STATE_RELEASED) {
			abandonFocus();
			stopProgressTimer();
			player.release();
			state = STATE_RELEASED;
		}
	}

	protected void abandonFocus() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(focusListener);
	}

	public void reload() {
		// A null path does nothing, and a missing file is reported to the progress listener
		// instead of being loaded.
		if (sourcePath != null) {
			File fp = new File(sourcePath);
			if (fp.exists()) {
				setSource(sourcePath);
			} else {
				if (progressListener != null) {
					progressListener.onSourceMissing();
				}
			}
		}
	}

	public void reset() {

		// A released MediaPlayer cannot be reused, so a new one is created with the same
		// listeners. From STATE_NONE there is nothing to reset.
		if (state == STATE_NONE || state == STATE_RELEASED) {
			if (state == STATE_RELEASED) {
				player = new MediaPlayer();
				player.setOnErrorListener(this);
				player.setOnCompletionListener(this);
			}
		} else {
			stopProgressTimer();
			player.reset();
		}
	
		state = STATE_NONE;
		// A source loaded after this is not resumed by a focus gain meant for the old one.
		resumePending = false;
	}

	/**
	 * Jumps 100 steps (10 s) back, clamped at 0: position 250 goes to 150 and position 50 goes to
	 * 0.
	 */
	public void seekBackward() {
		int position = player.getCurrentPosition() / 100;
		int offset = secondsToCentis(10);
		seekTo(position > offset ? position - offset : 0);
	}

	public void stop() {
		// Only started, paused or completed playback can be stopped. The next play needs a new
		// setSource.
		if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED) {
			abandonFocus();
			stopProgressTimer();
			player.stop();
			state = STATE_STOPPED;
		}
	}

	/**
	 * Receives the stream type whenever it is set or a listener is attached, and the speaker state
	 * whenever it changes.
	 */
	public static interface SpeakerStreamListener {
		void onStreamChanged(int streamType);

		void onSpeakerToggled(boolean on);
	}

	/**
	 * onSeek and onProgress use 100 ms steps. onSeek is called from the timer thread as well as
	 * the caller's thread.
	 */
	public static interface PlaybackListener {
		void onSeek(int position);

		void onProgress(int centis, int seconds);

		void onSourceMissing();

		void onPlaybackCompleted();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Acts only when a progress listener is set, and moves the state to STATE_COMPLETED, from
		// which play can start again.
		if (progressListener != null) {
			abandonFocus();
			stopProgressTimer();
			state = STATE_COMPLETED;
			progressListener.onPlaybackCompleted();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e("Audio Fragment Error", "ERROR_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e("Audio Fragment Error", "SERVER_DIED");
			break;
		default:
			Log.e("Audio Fragment Error", "OTHER");
		}
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			Log.e("Audio Fragment Error", "ERROR_IO");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			Log.e("Audio Fragment Error", "ERROR_MALFORMED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			Log.e("Audio Fragment Error", "ERROR_UNSUPPORTED");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			Log.e("Audio Fragment Error", "ERROR_TIMED_OUT");
			break;
		default:
			Log.e("Audio Fragment Error", "OTHER");
		}
		// Returning false tells MediaPlayer the error was not handled, so it then calls
		// onCompletion.
		return false;
	}
}
