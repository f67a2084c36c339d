/*
 * Adapter that shows greetings as recorder rows. Each row is built or reused, bound to the shared
 * listener and resource pool, checked when its greeting is the default, and then registered so the
 * base class can switch all rows together.
 */
package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.greeting.Greeting;
import com.norrira.cellcomvisualvoicemail.R;

import java.util.List;

public class GreetingRecorderAdapter extends GreetingAdapter {
	private GreetingRecorderView.GreetingRecordingListener listener;
	
	public GreetingRecorderAdapter(Context context, List<Greeting> objects, GreetingRecorderView.GreetingRecordingListener listener, 
			ResourcePool resourcePool, boolean useMusicStream) {
		super(context, R.layout.layout_greeting_recorder_view, R.id.greetingTypeTitleTextView, 
				objects, resourcePool, useMusicStream);
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Greeting greeting = getItem(position);
		GreetingRecorderView recorder;
		
		// A recycled view is reused only if it is a recorder view. Otherwise a new row is
		// inflated.
		if(convertView == null || !(convertView instanceof GreetingRecorderView)) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			recorder = (GreetingRecorderView) inflater.inflate(R.layout.layout_greeting_recorder_view, parent, false);
		} else {
			recorder = (GreetingRecorderView) convertView;
		}
		
		//There's no tag object needed for this yet, so we just check for view type
		recorder.bindGreeting(greeting, listener, getResourcePool(), usesMusicStream());
		// The check follows the greeting's default flag rather than any selection held by the
		// adapter.
		recorder.setChecked(greeting.isDefault());
		
		// The base class stores views in a set, so registering a recycled row again does not add a
		// duplicate.
		registerView(recorder);
		
		return recorder;
	}
}
