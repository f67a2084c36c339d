/*
 * Adapter that shows greetings as player rows. It remembers one selected greeting itself rather
 * than using the greetings' default flag. Each row is built or reused, bound to the shared
 * listener and pool, checked only if it holds that greeting, and then registered with the base
 * class.
 */
package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.greeting.Greeting;
import com.norrira.cellcomvisualvoicemail.R;

import java.util.List;

public class GreetingPlayerAdapter extends GreetingAdapter {
	private GreetingItemView.Listener listener;
	private Greeting selectedGreeting;
	
	public GreetingPlayerAdapter(Context context, List<Greeting> objects, GreetingItemView.Listener listener, 
			ResourcePool resourcePool, boolean useMusicStream) {
		super(context, R.layout.layout_greeting_player_view, R.id.greetingTypeTitleTextView, 
				objects, resourcePool, useMusicStream);
		this.listener = listener;
	}

	/**
	 * Keeps the chosen greeting so that recycled rows can restore the check.
	 */
	@Override
	public void selectExclusively(GreetingItemView view) {
		super.selectExclusively(view);
		selectedGreeting = view.getGreeting();
	}
	
	public Greeting getSelectedGreeting() {
		return selectedGreeting;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Greeting greeting = getItem(position);
		GreetingPlayerView player;
		
		// A recycled view is reused only if it is a player view. Any other kind is replaced by a
		// newly inflated row.
		if(convertView == null || !(convertView instanceof GreetingPlayerView)) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			player = (GreetingPlayerView) inflater.inflate(R.layout.layout_greeting_player_view, parent, false);
		} else {
			player = (GreetingPlayerView) convertView;
		}
		
		player.bindGreeting(greeting, listener, getResourcePool(), usesMusicStream());
		
		// Compares by identity, so only the remembered greeting object shows as checked.
		player.setChecked(greeting == selectedGreeting);
		
		registerView(player);
		
		return player;
	}
}
