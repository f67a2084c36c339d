/*
 * Keeps every player and recorder it creates so that releaseAll can free them all together. The
 * list is emptied as it goes, so a second call does nothing.
 */
package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;

import audio.AudioPlayer;
import audio.AudioRecorder;

import java.util.LinkedList;

public class ResourcePool {
	private LinkedList<AudioPlayer> pool;
	
	public ResourcePool() {
		pool = new LinkedList<AudioPlayer>();
	}
	
	public AudioPlayer createPlayer(Context context) {
		AudioPlayer player = new AudioPlayer(context);
		pool.add(player);
		return player;
	}

	public AudioRecorder createRecorder(Context context, String audioTrackFilePath, int audioEncoder) {
		AudioRecorder recorder = new AudioRecorder(context, audioTrackFilePath, audioEncoder);
		// Recorders go into the same list as players, which requires AudioRecorder to be an
		// AudioPlayer.
		pool.add(recorder);
		return recorder;
	}

	public void releaseAll() {
		while(pool.size() > 0) {
			// Takes items from the head, so they are released in the order they were created.
			pool.remove().release();
		}
	}
}
