/*
 * Extends the player view with a record button. The same AudioRecorder serves as both player and
 * recorder: it is attached through attachRecorder, and this view listens to its state. Record
 * clicks start or stop recording, and each change refreshes the record icon, the control state and
 * a cycling label. Each change is also passed to a RecordingListener delegate, which supplies the
 * UI thread for the label updates that onSeek triggers.
 */
package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.util.CompatUtil;

import audio.AudioPlayer;
import audio.AudioRecorder;

/**
 * Throughout this class, recorder.isRecording() returning true is taken to mean a recording is
 * running. In that state the controls are off, the label is shown and seek bar touches are
 * consumed.
 */
public class AudioRecorderView extends AudioPlayerView implements AudioRecorder.RecorderListener {

    public interface RecordingListener {
        void onRecordingStopped();
        void onRecordingStarted();
        void runOnUiThread(Runnable runnable);
    }
    
    private AudioRecorder recorder;
    private RecordingListener delegate;
    /**
     * Index into the recording_text string array shown by the label, reset to 0 when recording
     * starts.
     */
    private int textIndex;

    public AudioRecorderView(Context context) {
        super(context);
    }
    
    public AudioRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While recording, the stop icon shows, the controls are disabled and the label restarts at
     * its first text. Otherwise the record icon returns, the seek bar becomes clickable and the
     * label is hidden but keeps its layout space.
     */
    private void updateRecordingState() {
        if (recorder.isRecording()) {
            ((ImageButton) findViewById(R.id.recordImageButton)).setImageDrawable(CompatUtil.loadDrawable(getContext().getResources(), R.drawable.ic_stop));
            setControlsEnabled(false);
            this.textIndex = 0;
            updateRecordingLabel();
            findViewById(R.id.recordingLabelTextView).setVisibility(View.VISIBLE);
            return;
        }
        ((ImageButton) findViewById(R.id.recordImageButton)).setImageDrawable(CompatUtil.loadDrawable(getContext().getResources(), R.drawable.ic_record));
        ((SeekBar) findViewById(R.id.seekBar)).setClickable(true);
        findViewById(R.id.recordingLabelTextView).setVisibility(View.INVISIBLE);
    }

    /**
     * Refreshes the icon and label right after the recorder is told to stop, without informing the
     * delegate here.
     */
    private void stopRecording() {
        this.recorder.stopRecording();
        updateRecordingState();
    }

    private void updateRecordingLabel() {
        ((TextView) findViewById(R.id.recordingLabelTextView)).setText(getResources().getStringArray(R.array.recording_text)[this.textIndex]);
    }

    @Override
    public void onRecordingStopped() {
        updateRecordingState();
        if (this.delegate != null) {
            this.delegate.onRecordingStopped();
        }
    }

    @Override
    public void onSeek(final int position) {
        super.onSeek(position);
        if (this.recorder.isRecording()) {
            // Cycles through the recording label texts while recording
            this.textIndex = AudioPlayer.centisToSeconds(position) % 4;
            // If centisToSeconds gives 6, the index becomes 2. The label is redrawn through the
            // delegate's runOnUiThread.
            this.delegate.runOnUiThread(new Runnable() {
                public void run() {
                    AudioRecorderView.this.updateRecordingLabel();
                }
            });
        }
    }

    public void attachRecorder(AudioRecorder recorder, boolean useMusicStream) {
        // Attaching as a player sets the stream and progress callbacks first. The recorder field
        // is stored last, so a recorder must be attached before any recording check runs.
        attachPlayer(recorder, useMusicStream);
        recorder.setStateListener(this);
        this.recorder = recorder;
    }

    @Override
    public void record() {
        if (!(this.recorder == null || this.recorder.isRecording())) {
            startRecording();
        }
    }

    @Override
    protected void inflateLayout() {
        LinearLayout.inflate(getContext(), R.layout.merge_layout_audio_recorder_view, this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (!isInEditMode()) {
            findViewById(R.id.recordImageButton).setOnClickListener(this);
            ((SeekBar) findViewById(R.id.seekBar)).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches are consumed while recording so the seek bar cannot be moved
                    boolean recording = recorder.isRecording();
                    // When not recording, ACTION_DOWN also fires performClick for accessibility,
                    // and returning false lets the SeekBar handle the touch normally.
                    if (!recording && event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.performClick();
                    }
                    return recording;
                }
            });
        }
    }

    public void startRecording() {
        // Starts only when the state is not 4 and the recorder reports a successful start.
        // Otherwise nothing changes and the delegate is not told.
        if (this.recorder.getState() != 4 && this.recorder.startRecording()) {
            updateRecordingState();
            if (this.delegate != null) {
                this.delegate.onRecordingStarted();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.recordImageButton) {
            super.onClick(view);
        } else if (this.recorder != null) {
            if (this.recorder.isRecording()) {
                stopRecording();
            } else {
                startRecording();
            }
        }
    }

    public void setDelegate(RecordingListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void stop() {
        // Without a recorder or an active recording, stop falls back to pausing playback.
        if (this.recorder == null || !this.recorder.isRecording()) {
            super.stop();
        } else {
            stopRecording();
        }
    }

}
