/*
 * Main greeting list. Each onResume reloads greetings. onGreetingsLoaded then opens
 * SavePlatformGreetingActivity if a pending default greeting has a duration, or else builds a
 * GreetingRecorderAdapter over the list. Checking an item uploads that greeting, and during an
 * upload or recording the adapter's dropdowns are disabled. isActive blocks new uploads while a
 * save runs, and isRecording blocks the back key. Proximity dimming hides the list and locks the
 * drawer.
 */
package com.norrira.cellcomvisualvoicemail.activity.greetings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.greeting.Greeting;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.views.GreetingItemView;
import com.norrira.cellcomvisualvoicemail.views.GreetingRecorderAdapter;
import com.norrira.cellcomvisualvoicemail.views.GreetingRecorderView;

import java.util.List;

public class GreetingsActivity extends BaseGreetingActivity
        implements GreetingRecorderView.GreetingRecordingListener{

    private GreetingRecorderAdapter greetingsAdapter;
    /**
     * isActive is false from onSaveStarted until onSaveFinished.
     */
    private boolean isActive, isRecording;

    private void setupAdapter() {
        greetingsAdapter = new GreetingRecorderAdapter(this, greetings, this,
                getAudioPool(), appManager.isQueenTapeHinted());
        ((ListView) findViewById(R.id.listView)).setAdapter(greetingsAdapter);
    }

    @Override
    protected void onSaveFinished() {
        isActive = true;
        greetingsAdapter.enableDropdowns();
        greetingsAdapter.syncCheckedState();
    }

    @Override
    protected void onSaveStarted() {
        greetingsAdapter.disableDropdowns();
        isActive = false;
    }

    @Override
    public void onItemChecked(GreetingItemView itemView, boolean state) {
        // Save greeting

        if (isActive) {
            Greeting g = itemView.getGreeting();
            saveGreeting(g, state);
        }
        // Runs even when the save is skipped, so the adapter's checked state is resynced after
        // every click.
        greetingsAdapter.syncCheckedState();
    }

    @Override
    protected void onGreetingsLoaded(List<Greeting> greetings) {
        // See if we have a default platform greeting to be set
        Greeting defaultGreeting = appManager.getTempGreeting();
        // A pending default greeting with a non-zero duration redirects, and the list is not built.
        // Duration 0 falls through to the normal list.
        if(defaultGreeting != null && defaultGreeting.getDuration() != 0) {
            Intent intent = new Intent(this, SavePlatformGreetingActivity.class);
            startActivity(intent);
        } else {
            this.greetings = greetings;
            setupAdapter();
        }
    }

    @Override
    public void onSpeakerToggled(boolean spkOn) {
    }

    @Override
    public void onRecordingStarted() {
        greetingsAdapter.disableDropdowns();
        // The drawer lock is set to false here and restored to true in onRecordingStopped and when
        // the screen undims.
        setDrawerEnabled(false);
        isRecording = true;
    }

    @Override
    public void onItemSelected(GreetingItemView itemView) {
        greetingsAdapter.collapseOthers(itemView);
    }

    @Override
    public void saveGreeting(Greeting greeting) {
        // This overload only hands the greeting to appManager.persistGreeting; the inherited
        // two-argument saveGreeting is the one that uploads.
        appManager.persistGreeting(greeting);
    }

    @Override
    public int getAudioEncoder() {
        return appManager.getAudioEncoder();
    }

    @Override
    protected void onScreenDimChanged(boolean dim) {
        // The list is GONE while dimmed, and the drawer stays locked until proximity clears.
        findViewById(R.id.listView).setVisibility(dim ? View.GONE : View.VISIBLE);
        setDrawerEnabled(!dim);
    }

    @Override
    public void onRecordingStopped() {
        greetingsAdapter.enableDropdowns();
        setDrawerEnabled(true);
        isRecording = false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored from recording start until onRecordingStopped.
        if(!isRecording) super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isSetupComplete) {
            return;
        }
        setContentView(R.layout.activity_greetings);
        setupNavigationDrawer(true);

        // The activity starts ready to save and not recording; the adapter is built only after the
        // first load completes.
        isActive = true;
        isRecording = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSetupComplete) {
            return;
        }
        // Reloading on every resume also rebuilds the list after returning from
        // SavePlatformGreetingActivity.
        showPendingDialog();
        loadGreetings();
    }
}
