/*
 * Lets the user record a personal greeting during the intro. On creation it marks the intro shown
 * and loads a greeting in the background. It then creates a recorder that writes to the greeting's
 * file path and attaches it to the recorder view. While recording, the back, save and skip buttons
 * are disabled. Save persists the greeting, commits it under the type picked in the spinner,
 * navigates away and sends it on a separate thread. Skip and onDestroy clear the temp greeting
 * only when this screen created it. Dimming the screen hides the content.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import audio.AudioPlayer.SpeakerStreamListener;
import audio.AudioRecorder;
import app.data.FileStore;
import app.greeting.Greeting;
import app.greeting.GreetingType;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.ProximityScreenActivity;
import com.norrira.cellcomvisualvoicemail.network.InboxResult;
import com.norrira.cellcomvisualvoicemail.util.UiUtil;
import com.norrira.cellcomvisualvoicemail.views.AudioRecorderView;
import com.norrira.cellcomvisualvoicemail.views.ResourcePool;

import java.util.LinkedList;
import java.util.List;

public class PersonalGreetingActivity extends ProximityScreenActivity implements AudioRecorderView.RecordingListener, SpeakerStreamListener {
    /**
     * Loads or creates the greeting in the background, then builds the recorder and controls on
     * the UI thread.
     */
    private class LoadGreetingTask extends AsyncTask<Void, Void, Greeting> {
        @Override
        protected void onPreExecute() {
            // The progress bar covers the load and is hidden again in onPostExecute.
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected Greeting doInBackground(Void... params) {
            InboxResult greetingsResult = appManager.loadGreetings();
            Greeting greeting = null;
            if (greetingsResult.isSuccess()) {
                List<Greeting> greetings = greetingsResult.getMessages();
                for (Greeting item : greetings) {
                    // Only the presence of a TYPE_TEMP entry matters here; the greeting used comes
                    // from getTempGreeting, not from the list entry.
                    if (item.getType().equals(GreetingType.TYPE_TEMP)) {
                        greeting = appManager.getTempGreeting();
                        break;
                    }
                }
            }

            // Fallback when the list call failed, had no TYPE_TEMP entry, or getTempGreeting returned
            // null. The flag makes onDestroy and Skip stop playback.
            if (greeting == null) {
                usingTempGreeting = true;
                greeting = appManager.newTempGreeting();
            }

            return greeting;
        }

        @Override
        protected void onPostExecute(final Greeting item) {
            if (isFinishing()) return;

            findViewById(R.id.progressBar).setVisibility(View.GONE);
            // The recording controls become visible even when no greeting came back.
            findViewById(R.id.recordGreetingLinearLayout).setVisibility(View.VISIBLE);

            // This is null only if newTempGreeting itself returned null, because doInBackground
            // falls back to it otherwise.
            if (item == null) {
                return;
            }

            currentGreeting = item;
            item.deleteFile(PersonalGreetingActivity.this);

            FileStore fileStore = new FileStore(PersonalGreetingActivity.this);
            AudioRecorder recorder = audioPool.createRecorder(
                    PersonalGreetingActivity.this,
                    fileStore.getFilePath(item.getFileName(), true),
                    appManager.getAudioEncoder()
            );

            recorder.setStateListener(PersonalGreetingActivity.this);
            // The greeting's own maximum duration caps how long a recording can run.
            recorder.setMaxDuration(item.getMaxDuration());

            AudioRecorderView recorderView = (AudioRecorderView)findViewById(R.id.audioRecorderView);
            recorderView.attachRecorder(recorder, appManager.isQueenTapeHinted());
            // The view receives playback events until onDestroy clears the listener.
            appManager.setPlaybackListener(recorderView);

            // For a persisted greeting, the recorder's output is set as its source and Save stays
            // enabled. Otherwise Save starts disabled until onRecordingStopped enables it.
            if (item.isPersisted()) {
                recorder.setOutputAsSource();
            }

            recorderView.setDelegate(PersonalGreetingActivity.this);

            if (!item.isPersisted()) {
                UiUtil.setButtonEnabled(PersonalGreetingActivity.this, false, (Button)findViewById(R.id.saveButton));
            }

            // For a non-temp greeting the spinner stays hidden and greetingTypes stays empty, so
            // Save never gets past findGreetingType.
            if (item.getType().equals(GreetingType.TYPE_TEMP)) {
                findViewById(R.id.spinner).setVisibility(View.VISIBLE);
                // greetingTypes is filled only here (it starts empty, so a Save before this
                // finds no type), and it must be set before fillGreetingTypeSpinner iterates it.
                greetingTypes = appManager.getGreetingTypes();

                fillGreetingTypeSpinner();
            }
        }
    }

    /**
     * Holds the recorder created in onPostExecute; everything in it is released in onDestroy.
     */
    private ResourcePool audioPool;
    /**
     * Reset to false in onCreate before the load task starts; set only by the fallback in
     * doInBackground.
     */
    private boolean usingTempGreeting;
    /**
     * Set in onPostExecute; Save persists and sends whatever it holds.
     */
    private Greeting currentGreeting;
    List<GreetingType> greetingTypes = new LinkedList<>();
    /**
     * While true, onBackPressed ignores the back key.
     */
    private boolean isRecording;

    /**
     * Lists only deletable types, in greetingTypes order, using their resource display names.
     */
    private void fillGreetingTypeSpinner() {
        Resources res = getResources();
        List<String> spinnerItems = new LinkedList<>();

        for (GreetingType type : greetingTypes) {
            if (type.isDeletable()) {
                spinnerItems.add(res.getString(type.getDisplayNameRes()));
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_spinner_textview, R.id.textView, spinnerItems);
        ((Spinner)findViewById(R.id.spinner)).setAdapter(adapter);
    }

    /**
     * Reverses the spinner mapping by comparing resolved display names, so two deletable types
     * with the same label resolve to the first. A null or unmatched string returns null.
     */
    private GreetingType findGreetingType(String displayString) {
        Resources res = getResources();

        for (GreetingType type : greetingTypes) {
            if (type.isDeletable() && res.getString(type.getDisplayNameRes()).equals(displayString)) {
                return type;
            }
        }

        return null;
    }

    @Override
    public void onRecordingStopped() {
        UiUtil.setButtonEnabled(this, true, (Button)findViewById(R.id.goBackButton));
        UiUtil.setButtonEnabled(this, true, (Button)findViewById(R.id.saveButton));
        UiUtil.setButtonEnabled(this, true, (Button)findViewById(R.id.skipButton));
        isRecording = false;
    }

    @Override
    public void onSpeakerToggled(boolean on) {

    }

    @Override
    public void onRecordingStarted() {
        UiUtil.setButtonEnabled(this, false, (Button)findViewById(R.id.goBackButton));
        UiUtil.setButtonEnabled(this, false, (Button)findViewById(R.id.saveButton));
        UiUtil.setButtonEnabled(this, false, (Button)findViewById(R.id.skipButton));
        isRecording = true;
    }

    @Override
    public void onStreamChanged(int streamType) {
        // Makes the hardware volume keys adjust whichever stream the player reports.
        setVolumeControlStream(streamType);
    }

    @Override
    protected void onScreenDimChanged(boolean dimmed) {
        findViewById(R.id.containerLinearLayout).setVisibility(dimmed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording, in line with the disabled go-back button.
        if (!isRecording) {
            navigateToStartScreen(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isSetupComplete) return;

        setContentView(R.layout.activity_personal_greeting);

        isRecording = false;

        audioPool = new ResourcePool();
        // Runs on every creation with setup complete, before the user has saved or skipped.
        appManager.markIntroShown();
        usingTempGreeting = false;

        // The task's results are applied to the fields above on the UI thread.
        new LoadGreetingTask().execute((Void[])null);
        startBluetoothProfiles();
    }

    @Override
    protected void onDestroy() {
        // appManager is only touched when onCreate got past the setup check.
        if (isSetupComplete) {
            appManager.clearPlaybackListener();
        }

        if (usingTempGreeting) {
            appManager.clearTempGreeting();
        }

        // Not created when onCreate returned early
        if (audioPool != null) {
            audioPool.releaseAll();
        }
        super.onDestroy();
    }

    public void onGoBackButtonPressed(View v) {
        onBackPressed();
    }

    public void onSaveButtonPressed(View v) {
        String selectedItem = (String)((Spinner)findViewById(R.id.spinner)).getSelectedItem();
        GreetingType type = findGreetingType(selectedItem);
        if (type != null) {
            // Persists the greeting, commits it with the chosen type, then navigates; sending
            // happens after that.
            appManager.persistGreeting(currentGreeting);
            appManager.commitTempGreeting(type);
            navigateToStartScreen(true);
            // sendGreeting runs on a separate thread started after navigation begins, so the UI
            // thread does not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads currentGreeting when the thread runs, not when it was created.
                    appManager.sendGreeting(currentGreeting);
                }
            }).start();
        }
    }

    public void onSkipButtonPressed(View v) {
        // Only a fallback greeting created by this screen is discarded; a loaded one is left as it
        // was.
        if (usingTempGreeting) {
            appManager.clearTempGreeting();
        }

        navigateToStartScreen(true);
    }
}
