package audio;

/**
 * Transport commands a playback UI can drive. The interface fixes no order or state rules.
 */
public interface PlayerControls {
	void play();

	void rewind();

	void fastForward();

	void skipNext();

	void pause();

	void resume();

	void stop();
}
