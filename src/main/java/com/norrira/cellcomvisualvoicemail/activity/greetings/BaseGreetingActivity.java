/*
 * Shared base for the greeting screens. loadGreetings fetches greetings through appManager on a
 * background task. On a successful non-empty result it records each local file path, refreshes the
 * persisted state, deletes the file and hands the list to onGreetingsLoaded. saveGreeting uploads
 * one greeting on a second task, with onSaveStarted and onSaveFinished around it. Both tasks
 * toggle the same progress bar, so a subclass layout needs R.id.progressBar. audioPool holds
 * players until onDestroy releases them.
 */
package com.norrira.cellcomvisualvoicemail.activity.greetings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.data.FileStore;
import app.greeting.Greeting;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.ProximityScreenActivity;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.InboxResult;
import com.norrira.cellcomvisualvoicemail.views.AudioPlayerView;
import com.norrira.cellcomvisualvoicemail.views.GreetingItemView;
import com.norrira.cellcomvisualvoicemail.views.ResourcePool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGreetingActivity extends ProximityScreenActivity
        implements GreetingItemView.Listener {

    protected List<Greeting> greetings;
    /**
     * Filled only after a load that succeeds with at least one greeting; getGreetingFilePath depends
     * on it.
     */
    private Map<String, String> greetingPaths;
    private ResourcePool audioPool;

    protected void loadGreetings() {
        // Load greetings
        new LoadGreetingsTask().execute((Void) null);
    }

    protected ResourcePool getAudioPool() {
        return audioPool;
    }

    protected void onSaveFinished() {
    }

    protected void onSaveStarted() {
    }

    @Override
    public String getGreetingFilePath(Greeting greeting) {
        // Looks up by file name, so a greeting whose name was not in the last successful load
        // yields null.
        return greetingPaths.get(greeting.getFileName());
    }

    protected void saveGreeting(Greeting greeting, boolean checkedState) {
        // Shows the too-long toast only when getMaxDuration() is positive and below getDuration().
        // A zero limit always goes to upload.
        if (greeting.getMaxDuration() < greeting.getDuration()
                && greeting.getMaxDuration() > 0) {
            Toast.makeText(this, R.string.greeting_too_long,
                    Toast.LENGTH_SHORT).show();
        } else {
            new SaveGreetingTask().execute(
                    new SaveRequest(greeting, checkedState));
        }
    }

    /**
     * Pairs with onItemCollapsed: the player view of the open item is the one appManager reports
     * playback to, and it is released again when the item closes.
     */
    @Override
    public void onItemExpanded(GreetingItemView itemView) {
        appManager.setPlaybackListener((AudioPlayerView) itemView.findViewById(R.id.audioRecorderView));
    }

    protected abstract void onGreetingsLoaded(List<Greeting> greetings);

    @Override
    public void onRecordingCancelled(Greeting greeting) {
        // Removes the local file of a recording the user abandoned.
        greeting.deleteFile(this);
    }

    @Override
    public void onItemCollapsed(GreetingItemView itemView) {
        appManager.releasePlaybackListener((AudioPlayerView) itemView.findViewById(R.id.audioRecorderView));
    }

    @Override
    public void onStreamChanged(int streamType) {
        // Makes the hardware volume keys act on the stream the item is playing on.
        setVolumeControlStream(streamType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isSetupComplete) {
            return;
        }

        audioPool = new ResourcePool();
        startBluetoothProfiles();
    }

    @Override
    public void onDestroy() {
        // appManager is used only after setup completed. audioPool is null when onCreate
        // returned early.
        if (isSetupComplete) {
            appManager.clearTempGreeting();
        }
        if (audioPool != null) {
            audioPool.releaseAll();
        }
        super.onDestroy();
    }

    private class LoadGreetingsTask extends AsyncTask<Void, Integer, InboxResult> {

        @Override
        protected InboxResult doInBackground(Void... arguments) {
            return appManager.syncGreetings();
        }

        @Override
        protected void onPostExecute(InboxResult result) {
            // A result that arrives after the activity began finishing is dropped, so neither
            // views nor subclass code are touched.
            if (!isFinishing()) {
                handleStatusError(result.getError());

                // Hide loading spinner
                ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);

                // On failure or an empty list the spinner is still hidden, but onGreetingsLoaded
                // is not called and greetingPaths keeps its earlier contents, or stays null.
                if (result.isSuccess() && result.getMessages().size() > 0) {
                    greetingPaths = new HashMap<>();
                    FileStore fileStore = new FileStore(BaseGreetingActivity.this);
                    for (Greeting greeting : result.getMessages()) {
                        // The path is recorded and kept for getGreetingFilePath even though deleteFile
                        // runs right after.
                        greetingPaths.put(greeting.getFileName(), fileStore.getFilePath(greeting.getFileName(), true));
                        greeting.refreshPersisted(BaseGreetingActivity.this);
                        greeting.deleteFile(BaseGreetingActivity.this);
                    }

                    // for default platform greeting
                    Greeting defaultGreeting = appManager.getTempGreeting();
                    // The pending temp greeting is mapped as well, so getGreetingFilePath can
                    // resolve it even though it is not in the result list.
                    if(defaultGreeting != null) {
                        greetingPaths.put(defaultGreeting.getFileName(), fileStore.getFilePath(defaultGreeting.getFileName(), true));
                        defaultGreeting.refreshPersisted(BaseGreetingActivity.this);
                        defaultGreeting.deleteFile(BaseGreetingActivity.this);
                    }

                    // Reset list
                    onGreetingsLoaded(result.getMessages());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Show loading spinner
            ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
        }
    }

    private class SaveGreetingTask
            extends AsyncTask<SaveRequest, Void, ConnectionResult> {

        @Override
        protected ConnectionResult doInBackground(SaveRequest... params) {
            Greeting g = params[0].greeting;
            return appManager.sendGreeting(g);
        }

        @Override
        protected void onPostExecute(ConnectionResult result) {
            if (!isFinishing()) {
                // onSaveFinished runs after handleStatusError and after the spinner is hidden,
                // whether or not the upload succeeded.
                handleStatusError(result.getError());
                // Hide loading spinner
                ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);

                onSaveFinished();
            }
        }

        @Override
        protected void onPreExecute() {
            // Show loading spinner
            ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);

            // Runs on the UI thread before the upload starts, so subclasses can lock their lists
            // for the whole save.
            onSaveStarted();
        }
    }

    private class SaveRequest {

        public Greeting greeting;

        public SaveRequest(Greeting g, boolean state) {
            greeting = g;
        }
    }
}
