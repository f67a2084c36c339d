/*
 * Asks the user what to do with a pending default greeting. The loaded list, minus its
 * non-deletable entry, is shown as selectable players, and the temp greeting is attached to the
 * separate audioPlayerView. Save commits the selected greeting's type and finishes. Discard clears
 * the temp greeting and uploads the non-deletable greeting, finishing through onSaveFinished. Back
 * is ignored, so only these two buttons leave the screen.
 */
package com.norrira.cellcomvisualvoicemail.activity.greetings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import audio.AudioPlayer;
import app.greeting.Greeting;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.views.AudioPlayerView;
import com.norrira.cellcomvisualvoicemail.views.GreetingItemView;
import com.norrira.cellcomvisualvoicemail.views.GreetingPlayerAdapter;
import com.norrira.cellcomvisualvoicemail.views.ResourcePool;

import java.util.List;

public class SavePlatformGreetingActivity extends BaseGreetingActivity {

    private GreetingPlayerAdapter platformAdapter;
    private Greeting defaultGreeting;

    /**
     * The index advances only when an item stays, because after a removal the next item shifts
     * into index i. Example: [deletable A, fixed B, deletable C] checks A, removes B, then checks
     * C and stops with [A, C] and defaultGreeting B. If several items are not deletable, all are
     * removed and the last one is kept.
     */
    private void removeDefaultGreeting(List<Greeting> greetings) {
        Greeting greeting;
        int i = 0;
        do {
            greeting = greetings.get(i);
            if (greeting.isDeletable()) {
                i++;
            } else {
                // Copy greeting and remove from list
                defaultGreeting = greeting;
                greetings.remove(greeting);
                Log.d("Greetings", "Default greeting: " + defaultGreeting.getType());
            }
        } while (i < greetings.size());
    }

    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    protected void onSaveFinished() {
        finish();
    }

    @Override
    public void onItemChecked(GreetingItemView itemView, boolean state) {
        // Only one item can be chosen at a time, and nothing is saved until the save button is
        // pressed.
        platformAdapter.selectExclusively(itemView);
    }

    @Override
    protected void onGreetingsLoaded(List<Greeting> greetings) {
        // Setup players

        boolean useMusicStream = appManager.isQueenTapeHinted();
        ResourcePool pool = getAudioPool();
        removeDefaultGreeting(greetings);

        platformAdapter = new GreetingPlayerAdapter(this, greetings, this,
                pool, useMusicStream);
        ((ListView) findViewById(R.id.listView)).setAdapter(platformAdapter);

        // Add pending item to player

        Greeting g = appManager.getTempGreeting();
        AudioPlayerView playerView = (AudioPlayerView) findViewById(R.id.audioPlayerView);
        // The player is created from the temp greeting's path recorded during the load. The file
        // is set as its source only when the greeting is already persisted.
        if (playerView != null) {

            // Add player for greeting
            AudioPlayer player = pool.createRecorder(this, getGreetingFilePath(g), appManager.getAudioEncoder());
            player.setStateListener(this);
            if (g.isPersisted()) {
                player.setSource(getGreetingFilePath(g));
            }
            playerView.attachPlayer(player, useMusicStream);
        }
    }

    @Override
    public void onSpeakerToggled(boolean spkOn) {
    }

    @Override
    public void onItemSelected(GreetingItemView itemView) {
        platformAdapter.collapseOthers(itemView);
    }

    @Override
    protected void onScreenDimChanged(boolean dim) {
        findViewById(R.id.linearLayout).setVisibility(dim ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_platform_greeting);
        loadGreetings();
    }

    public void onDiscardButtonPressed(View v) {
        // Clear pending state from audio
        appManager.clearTempGreeting();

        // This goes through the base saveGreeting, so an over-long greeting shows the toast and
        // the screen stays open.
        saveGreeting(defaultGreeting, true);
    }

    public void onSaveButtonPressed(View v) {

        // Nothing happens when getSelectedGreeting() returns null. Saving stores only the type and
        // closes without an upload.
        Greeting greeting = platformAdapter.getSelectedGreeting();
        if (greeting != null) {

            // Save greeting type and exit
            appManager.commitTempGreeting(greeting.getType());
            finish();
        }
    }
}
