/*
 * A greeting list item whose bottom section holds an audio player view. bindGreeting binds the
 * greeting, creates a player from the resource pool, routes its state events to the listener and
 * attaches it to that view.
 */
package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norrira.cellcomvisualvoicemail.R;

import audio.AudioPlayer;
import app.greeting.Greeting;

public class GreetingPlayerView extends GreetingItemView {
    
    public GreetingPlayerView(Context context) {
        super(context);
        initLayout();
    }
    
    public GreetingPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.merge_layout_greeting_player_view, this);
        setupForBottomView(findViewById(R.id.bottomLinearLayout));
    }

    public void bindGreeting(Greeting greeting, Listener listener, ResourcePool resourcePool, boolean useMusicStream) {
        bind(greeting, listener);
        AudioPlayer player = resourcePool.createPlayer(getContext());
        player.setStateListener(listener);
        ((AudioPlayerView) findViewById(R.id.audioPlayerView)).attachPlayer(player, useMusicStream);
        // A greeting that is not persisted gets no source, so the player has no file to play.
        if (greeting.isPersisted()) {
            player.setSource(listener.getGreetingFilePath(greeting));
        }
    }
}
