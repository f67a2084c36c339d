package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.greeting.Greeting;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base adapter for handling the view list handling for both the recorder and player. 
 * Takes advantage of being 1 view type for polymorphic behavior for both GreetingRecorderView and GreetingPlayerView
 *
 */
public abstract class GreetingAdapter extends ArrayAdapter<Greeting> {
	/**
	 * Grows with every row handed out by getView. Recycled rows are the same object, so the set
	 * holds each view once.
	 */
	private Set<GreetingItemView> greetingViews;
	private ResourcePool resourcePool;
	private boolean useMusicStream;
	
	/**
	 * Creates a new greeting adapter.
	 * 
	 * @param context The current context.
	 * @param resource The resource id for the layout XML file.
	 * @param textViewResourceId The resource id for the title text view.
	 * @param objects The list of greetings to display.
	 * @param pool The resource pool from which to reference audio players.
	 * @param useMusicStream Whether each player uses the music stream and hides the speaker toggle.
	 */
	public GreetingAdapter(Context context, int resource, int textViewResourceId, List<Greeting> objects, 
			ResourcePool pool, boolean useMusicStream) {
		super(context, resource, textViewResourceId, objects);
		this.useMusicStream = useMusicStream;
		greetingViews = new HashSet<GreetingItemView>();
		resourcePool = pool;
	}

	protected ResourcePool getResourcePool() {
		return resourcePool;
	}
	
	protected void registerView(GreetingItemView view) {
		greetingViews.add(view);
	}
	
	public void disableDropdowns() {
		for(GreetingItemView view : greetingViews) {
			view.setDropdownEnabled(false);
		}
	}
	
	/**
	 * Views never registered are ignored. Otherwise every other row is unchecked before the given
	 * one is checked.
	 */
	public void selectExclusively(GreetingItemView view) {
		if(greetingViews.contains(view)) {
			for(GreetingItemView gv : greetingViews) {
				if(gv != view) {
					gv.setChecked(false);
				} 
			}
			
			view.setChecked(true);
		}
	}
	
	public void enableDropdowns() {
		for(GreetingItemView view : greetingViews) {
			view.setDropdownEnabled(true);
		}
	}
	
	/**
	 * One type for both subclasses, so ListView may hand either kind of row back as convertView.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Collapses every other row's bottom section; checked state is left unchanged.
	 */
	public void collapseOthers(GreetingItemView sender) {
		for(GreetingItemView view : greetingViews) {
			if(sender != view) {
				view.setBottomVisible(false);
			}
		}
	}
	
	/**
	 * Checks each row whose greeting is the default.
	 */
	public void syncCheckedState() {
		for(GreetingItemView view : greetingViews) {
			view.setChecked(view.getGreeting().isDefault());
		}
	}
	
	protected boolean usesMusicStream() {
		return useMusicStream;
	}
}
