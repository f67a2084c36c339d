/*
 * Routes audio focus changes to an AudioPlayer: the three listed gain codes resume playback that
 * was marked for resume, the three loss codes pause it and pass along the kind of loss, and other
 * codes are ignored.
 */
package audio;

import android.media.AudioManager;

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	private AudioPlayer player;

	public AudioFocusListener(AudioPlayer audioPlayer) {
		player = audioPlayer;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			player.resumeIfPaused();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			player.pauseForFocusLoss(focusChange);
			break;
		}
	}
}
