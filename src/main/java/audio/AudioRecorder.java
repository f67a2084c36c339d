/*
 * Records from the microphone into an AMR-NB file at outputPath, then loads that file as the
 * source of the inherited player so it can be played back. One RecorderListener serves as both the
 * progress listener and the recording listener. While recording, a timer reports the elapsed time
 * in 100 ms steps. Recording ends when the maximum duration is reached, when focus is lost or when
 * stopRecording is called. release also deletes the file.
 */
package audio;

import android.content.Context;
import android.media.MediaRecorder;

import com.norrira.cellcomvisualvoicemail.util.CompatUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder extends AudioPlayer implements MediaRecorder.OnInfoListener {
	public static interface RecorderListener extends PlaybackListener {
		void onRecordingStopped();
	}
	
	private MediaRecorder recorder;
	
	private String outputPath;
	
	private int audioEncoder;
	
	/**
	 * In seconds. A value of 0 or less is replaced by 180 at the next startRecording.
	 */
	private int maxDuration;
	
	private boolean recording;
	
	private RecorderListener recorderListener;
	
	private long startTime;

	private Timer recordingTimer;

	private static int maxDurationSeconds = 180;
	
	private class RecordingProgressTask extends TimerTask {
		@Override
		public void run() {
			// Elapsed time in 100 ms steps: 4250 ms after start gives 42. The listener can be
			// cleared while a tick runs.
			PlaybackListener listener = progressListener;
			if (listener != null)
				listener.onSeek((int)((System.currentTimeMillis() - startTime) / 100L));
		}
	}
	
	public AudioRecorder(Context context, String outputPath, int audioEncoder) {
		super(context);
		this.outputPath = outputPath;
		maxDuration = -1;
		recording = false;
		this.audioEncoder = audioEncoder;
	}
	
	@Override
	public void pauseForFocusLoss(int focusChange) {
		super.pauseForFocusLoss(focusChange);
		stopRecording();
	}
	
	/**
	 * Overloads the superclass setter rather than overriding it, and must be called before
	 * startRecording, which calls the listener without a null check.
	 */
	public void setStateListener(RecorderListener listener) {
		progressListener = listener;
		recorderListener = listener;
	}
	
	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}
	
	@Override
	public void release() {
		super.release();
		// A live timer marks a running recording, so the recorder is stopped only in that case.
		if (recordingTimer != null) {
			recordingTimer.cancel();
			recordingTimer = null;
			recorder.stop();
		}
		if (recorder != null) {
			recorder.release();
		}
		// The recorded file is deleted on release.
		new File(outputPath).delete();
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// MediaRecorder sends this when the limit set by setMaxDuration is reached.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecording();
		}
	}
	
	public void setOutputAsSource() {
		setSource(outputPath);
	}
	
	public boolean startRecording() {
		if (maxDuration <= 0) {
			maxDuration = maxDurationSeconds;
		}
		// Stops any playback first, then removes the old recording so the new one starts empty.
		reset();
		new File(outputPath).delete();
        recorder = new MediaRecorder();
		recorder.setOnInfoListener(this);
		// Focus is requested before the recorder is prepared, and given up again below if starting
		// fails.
		requestAudioFocus(CompatUtil.getRecordingFocusGain());

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setOutputFile(outputPath);
		recorder.setAudioEncoder(audioEncoder);
		// Seconds to milliseconds: 180 gives 180000.
		recorder.setMaxDuration(maxDuration * 1000);
		try {
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			recordingTimer = new Timer();
			recordingTimer.schedule(new RecordingProgressTask(), 0, 100);
			recording = true;
			// Reports the full allowed length as the duration: 180 s gives 1800 steps.
			recorderListener.onProgress(secondsToCentis(maxDuration),maxDuration);
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On failure the recorder is released and cleared, and the focus given up.
		recorder.release();
		recorder = null;
		abandonFocus();
		return false;
	}
	
	public void stopRecording() {
		// Once the recorder is released, the recorded file becomes the playback source, and the
		// listener hears completion and then that recording stopped.
		recording = false;
		if (recordingTimer != null) {
			recordingTimer.cancel();
			recordingTimer = null;
		}
		if (recorder != null) {
			recorder.release();
			abandonFocus();
			recorder = null;
			setOutputAsSource();
			if (recorderListener != null) {
				recorderListener.onPlaybackCompleted();
				recorderListener.onRecordingStopped();
			}
		}
	}
}
