/*
 * Abstract list row for one greeting. bind fills in the title and description and routes taps on
 * the description area and the checkbox back to this view, and onClick turns them into Listener
 * calls. The lower panel starts collapsed and opens or closes through a height animation. That
 * animation uses the height and top padding recorded by setupForBottomView, so that method must
 * run before the panel is expanded, or the measured height stays 0.
 */
package com.norrira.cellcomvisualvoicemail.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import animation.HeightAnimationListener;
import app.greeting.Greeting;
import audio.AudioPlayer;
import com.norrira.cellcomvisualvoicemail.R;

public abstract class GreetingItemView extends LinearLayout implements View.OnClickListener {
	/**
	 * Filled in by setupForBottomView and passed to each HeightAnimationListener as the panel's
	 * full size.
	 */
	private int bottomViewHeight;
	private int bottomViewPaddingTop;
	/**
	 * Current panel state, so that setBottomVisible skips requests that would not change it.
	 */
	private boolean expanded;
	private Greeting greeting;
	private Listener listener;

	public GreetingItemView(Context context) {
		super(context);
	}

	public GreetingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Uses findViewById, so the row layout must already be inflated. The checkbox is cleared
	 * because a recycled row may still show an earlier check, and the adapters set the real state
	 * after binding.
	 */
	protected void bind(Greeting greeting, Listener listener) {
		this.listener = listener;
		this.greeting = greeting;
		
		((TextView)findViewById(R.id.greetingTypeTitleTextView)).setText(greeting.getDisplayNameRes());
		((TextView)findViewById(R.id.greetingTypeDescriptionTextView)).setText(greeting.getDescriptionRes());
		
		CompoundButton check = (CompoundButton)findViewById(R.id.greetingSelectedCheckBox);
		check.setOnClickListener(this);
		check.setChecked(false);
		
		findViewById(R.id.greetingDescriptionLayout).setOnClickListener(this);
	}
	
	public void setBottomVisible(boolean visible) {
		if(visible != expanded) {
			View bottomView = findViewById(R.id.bottomLinearLayout);
			// Opening runs the animation from 0 to 1 and closing runs it from 1 to 0. For example,
			// visible=true gives start 0 and end 1.
			float start = visible ? 0 : 1;
			float end = 1 - start;
			
			ValueAnimator anim = ValueAnimator.ofFloat(start, end);
			anim.setDuration(500);
			anim.addUpdateListener(new HeightAnimationListener(bottomView, bottomViewHeight, bottomViewPaddingTop));
			anim.start();
			// Set when the animation starts, not when it ends, so a repeated call with the same
			// value during the animation does nothing.
			expanded = visible;
		}
	}

	protected boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * Reports the state after a toggle, so it must be called after toggleExpanded.
	 */
	public void updateSelection() {
		//Handle when the user has selected an item
		if(this.isExpanded()) {
			listener.onItemExpanded(this);
		} else {
			listener.onItemCollapsed(this);
		}
	}
	
	public void toggleExpanded() {
		this.setBottomVisible(!expanded);
	}
	
	public Greeting getGreeting() {
		return greeting;
	}
	
	/**
	 * A tap on a collapsed description first fires onItemSelected. Deletable greetings then open
	 * or close the panel. Other greetings only check the box, and onItemChecked fires only if the
	 * box was unchecked, so repeated taps send nothing. A checkbox tap reports the state it has
	 * just toggled to.
	 */
	public void onClick(View v) {
		if(listener != null) {
			if(v.getId() == R.id.greetingDescriptionLayout) {
				//Handle when the user has selected an item
				if(!isExpanded()) {
					listener.onItemSelected(this);
				}
				
				if(greeting.isDeletable()) {
					toggleExpanded();
			    	updateSelection();
				} else {
					CompoundButton checked = (CompoundButton)findViewById(R.id.greetingSelectedCheckBox);
					if(!checked.isChecked()) {
						checked.setChecked(true);
						listener.onItemChecked(this, true);
					}
				}
			} else if (v.getId() == R.id.greetingSelectedCheckBox) {
				listener.onItemChecked(this, ((CompoundButton)v).isChecked());
			}
		}
	}
	
	public void setChecked(boolean checked) {
		((CompoundButton)findViewById(R.id.greetingSelectedCheckBox)).setChecked(checked);
	}

	/**
	 * Blocks both ways of interacting with the row: taps on the description and on the checkbox.
	 */
	public void setDropdownEnabled(boolean enabled) {
		findViewById(R.id.greetingDescriptionLayout).setClickable(enabled);
		findViewById(R.id.greetingSelectedCheckBox).setEnabled(enabled);
	}
	
	/**
	 * Measures the panel's natural height, then gives it zero height and makes it visible, so it
	 * appears collapsed and can be grown by the animation.
	 */
	protected void setupForBottomView(View bottomLayout) {
		expanded = false;
		bottomViewHeight = 0;
		bottomViewPaddingTop = bottomLayout.getPaddingTop();
		
		//Calculate the size of the bottom view
        bottomLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomViewHeight = bottomLayout.getMeasuredHeight();
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        bottomLayout.setVisibility(View.VISIBLE);
	}
	
	public interface Listener extends AudioPlayer.SpeakerStreamListener {
		void onItemSelected(GreetingItemView sender);
		void onItemExpanded(GreetingItemView sender);
		void onItemCollapsed(GreetingItemView sender);
		void onItemChecked(GreetingItemView sender, boolean checked);
		void onRecordingCancelled(Greeting greeting);
		String getGreetingFilePath(Greeting greeting);
	}
}
