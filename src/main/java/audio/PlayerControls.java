/*
 * Declares the playback and recording commands a player control surface handles.
 */
package audio;

public interface PlayerControls {
	void togglePlayPause();

	void play();

	void rewind();

	void pause();

	void record();

	void fastForward();

	void stop();
}
