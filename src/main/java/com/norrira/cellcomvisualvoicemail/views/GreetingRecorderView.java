/*
 * A greeting list item that records a greeting, with save and cancel buttons and a selection
 * checkbox. bindGreeting creates a recorder for the greeting's file from the resource pool and
 * attaches it to the embedded recorder view, which reports recording start and stop back here as
 * its delegate. Those callbacks disable or re-enable save and cancel, then pass the event on to
 * the GreetingRecordingListener. Clicks on save, cancel and the checkbox call that listener, and
 * most of them then toggle the item's expanded state.
 */
package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.util.UiUtil;

import audio.AudioRecorder;
import app.greeting.Greeting;

public class GreetingRecorderView extends GreetingItemView implements AudioRecorderView.RecordingListener {
    
    public interface GreetingRecordingListener extends Listener {
        void onRecordingStarted();
        void saveGreeting(Greeting greeting);
        int getAudioEncoder();
        void onRecordingStopped();
        void runOnUiThread(Runnable runnable);
    }
    
    /**
     * Null until bindGreeting runs. While it is null, every click and UI-thread request is
     * ignored.
     */
    private GreetingRecordingListener listener;
    private AudioRecorder recorder;

    public GreetingRecorderView(Context context) {
        super(context);
        initLayout();
    }
    
    public GreetingRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.merge_layout_greeting_recorder_view, this);
        setupForBottomView(findViewById(R.id.bottomLinearLayout));
    }

    @Override
    public void onRecordingStopped() {
        // Recording has finished, so save and cancel are usable again.
        UiUtil.setButtonEnabled(getContext(), true, (Button) findViewById(R.id.saveButton));
        UiUtil.setButtonEnabled(getContext(), true, (Button) findViewById(R.id.cancelButton));
        // The greeting's duration is set to the recorded length in seconds.
        getGreeting().setDuration(recorder.getDurationSeconds());
        if (listener != null)
            listener.onRecordingStopped();
    }

    public void bindGreeting(Greeting greeting, GreetingRecordingListener listener, ResourcePool resourcePool, boolean useMusicStream) {
        bind(greeting, listener);
        this.listener = listener;
        Button saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        // Save stays disabled for a greeting with no stored file until a recording finishes.
        if (!greeting.isPersisted()) {
            UiUtil.setButtonEnabled(getContext(), false, saveButton);
        }
        findViewById(R.id.cancelButton).setOnClickListener(this);
        // The recorder writes to the listener's file path for this greeting using the listener's
        // encoder, and is limited to the greeting's maximum duration.
        this.recorder = resourcePool.createRecorder(getContext(), listener.getGreetingFilePath(greeting), listener.getAudioEncoder());
        this.recorder.setMaxDuration(greeting.getMaxDuration());
        this.recorder.setStateListener(listener);
        AudioRecorderView audioRecorderView = (AudioRecorderView) findViewById(R.id.audioRecorderView);
        audioRecorderView.attachRecorder(this.recorder, useMusicStream);
        audioRecorderView.setDelegate(this);
        // For a persisted greeting the stored recording is loaded and the duration taken from its
        // length.
        if (greeting.isPersisted()) {
            this.recorder.setOutputAsSource();
            greeting.setDuration(this.recorder.getDurationSeconds());
        }
    }

    @Override
    public void onRecordingStarted() {
        UiUtil.setButtonEnabled(getContext(), false, (Button) findViewById(R.id.saveButton));
        UiUtil.setButtonEnabled(getContext(), false, (Button) findViewById(R.id.cancelButton));
        if (this.listener != null) {
            this.listener.onRecordingStarted();
        }
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            Greeting greeting = getGreeting();
            // Cancel collapses or expands the item, tells the listener, reloads the player from
            // the file and re-checks whether the greeting is stored. Save is enabled only if it
            // is.
            if (view.getId() == R.id.cancelButton) {
                toggleExpanded();
                updateSelection();
                this.listener.onRecordingCancelled(greeting);
                ((AudioRecorderView) findViewById(R.id.audioRecorderView)).reloadPlayer();
                greeting.refreshPersisted(getContext());
                UiUtil.setButtonEnabled(getContext(), greeting.isPersisted(), (Button) findViewById(R.id.saveButton));
            } else {
                if (view.getId() == R.id.saveButton) {
                    ((AudioRecorderView) findViewById(R.id.audioRecorderView)).pause();
                    // Playback is paused before saving. The item is then checked and reported to
                    // the listener as chosen.
                    this.listener.saveGreeting(greeting);
                    ((CheckBox) findViewById(R.id.greetingSelectedCheckBox)).setChecked(true);
                    this.listener.onItemChecked(this, true);
                } else if (view.getId() == R.id.greetingSelectedCheckBox) {
                    // Persisted, pinned or non-deletable greetings simply follow the checkbox, and
                    // they return early without toggling expansion.
                    if (greeting.isPersisted() || greeting.isPinned() || !greeting.isDeletable()) {
                        this.listener.onItemChecked(this, ((CompoundButton) view).isChecked());
                        return;
                    }
                    if (!greeting.isDeletable()) {
                        return;
                    }
                    // A greeting that is not recorded yet cannot be selected, so open it instead
                    ((CheckBox) findViewById(R.id.greetingSelectedCheckBox)).setChecked(false);
                    if (!isExpanded()) {
                        this.listener.onItemSelected(this);
                    }
                } else {
                    super.onClick(view);
                    return;
                }
                // The save case and the unrecorded-greeting checkbox case both end by toggling the
                // expanded state and refreshing the selection.
                toggleExpanded();
                updateSelection();
            }
        }
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Passes AudioRecorderView's label updates on to the listener. Without a listener, the
        // runnable never runs.
        if (this.listener != null) {
            this.listener.runOnUiThread(runnable);
        }
    }
}
