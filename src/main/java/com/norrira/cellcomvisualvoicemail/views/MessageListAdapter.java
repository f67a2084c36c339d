package com.norrira.cellcomvisualvoicemail.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import animation.ColorAnimationListener;
import app.message.VoicemailItem;
import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.util.CompatUtil;

import java.util.List;

/**
 * Adapter for controlling the list of visual voicemail messages. Handles
 * item selection and list rendering.
 *
 */
public class MessageListAdapter extends ArrayAdapter<VoicemailItem> implements View.OnClickListener, View.OnLongClickListener {
	private MessageActionListener listener;
	private boolean selectionMode;
	
	public MessageListAdapter(Context context, List<VoicemailItem> objects, MessageActionListener listener) {
		super(context, R.layout.merge_layout_message_display_view, objects);
		this.listener = listener;
		selectionMode = false;
	}
	
	/**
	 * Toggles the message state in response to click event change.
	 * 
	 * @param v The view that was clicked.
	 * @param message The message that was affected.
	 */
	private void toggleSelected(View v, VoicemailItem message) {
		// The item's selected flag holds the row's selection.
		boolean checked = !message.isSelected();
		message.setSelected(checked);
		
		//If the checkbox is pressed we want to apply highlight to the parent of the checkbox as well.
		if(v.getId() == R.id.checkBox) {
			v = (View)v.getParent();
		}
		
		applyHighlight(checked, v, true);
		
		int selected = countSelected();
		
		// Selection mode is entered here on the first selection but never left here; only
		// exitSelectionMode clears it. The refresh reveals the checkboxes on every row.
		if(!selectionMode) {
			if(selected <= 0) {
				selectionMode = false;
			} else {
				selectionMode = true;
			}
			
			this.notifyDataSetChanged();
		}
		
		listener.onSelectionCountChanged(selected);
	}
	
	/**
	 * Sets the highlight color on the list item.
	 * 
	 * @param highlight Whether to highlight.
	 * @param view The item to highlight
	 * @param animate Whether to run an animation.
	 */
	private void applyHighlight(boolean highlight, View view, boolean animate) {
		Resources resources = this.getContext().getResources();
		// Highlighted rows end grey and others transparent. When animating, the pair is swapped so
		// the fade runs away from the current color.
		int startColor = CompatUtil.getColorCompat(resources, R.color.transparent);
		int endColor = CompatUtil.getColorCompat(resources, R.color.android_grey_300);
		
		if(animate) {
			if(!highlight) {
				int temp = startColor;
				startColor = endColor;
				endColor = temp;
			}
			
			ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
			anim.setDuration(250);
			anim.addUpdateListener(new ColorAnimationListener(view));
			anim.start();
		} else {
			// Without animation the color is set directly, used when rebinding recycled rows.
			view.setBackgroundColor(highlight ? endColor : startColor);
		}
		
		CheckBox check = (CheckBox)view.findViewById(R.id.checkBox);
		check.setChecked(highlight);
	}
	
	/**
	 * Disables selection mode for deselecting the current list.
	 */
	public void exitSelectionMode() {
		selectionMode = false;
		deselectAll();
	}
	
	/**
	 * Gets the number of selected items.
	 * 
	 * @return The number of items meeting the selection criteria.
	 */
	public int countSelected() {
		int selected = 0;
        int listSize = this.getCount();
        
        for(int i = 0; i < listSize; i++) {
        	// Walks the whole list, so each call is linear in the item count.
        	if(this.getItem(i).isSelected())
        		selected++;
        }
        
        return selected;
	}
	
	/**
	 * Gets the state of the list's selection mode.
	 * 
	 * @return True, if the list is in selection mode.
	 */
	public boolean isSelectionMode() {
		return selectionMode;
	}
	
	/**
	 * Changes the internal state of the list items to 'selected'.
	 */
	public void selectAll() {
		int listSize = this.getCount();
        VoicemailItem message;
        
        for(int i = 0; i < listSize; i++) {
        	message = this.getItem(i);
        	message.setSelected(true);
        }
        
        this.notifyDataSetChanged();
        // Every item is now selected, so the count equals the list size.
        listener.onSelectionCountChanged(this.getCount());
	}
	
	/**
	 * Changes the internal state of the list items to 'deselected'.
	 */
	public void deselectAll() {
		int listSize = this.getCount();
        VoicemailItem message;
        
        for(int i = 0; i < listSize; i++) {
        	message = this.getItem(i);
        	message.setSelected(false);
        }
        
        this.notifyDataSetChanged();
        listener.onSelectionCountChanged(0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Resources resources = getContext().getResources();
 		MessageDisplayView display;
		
		// The click listeners are set before setupForMessage, which sets the row's tag to the
		// message. The checkbox gets the same tag, so onClick finds the message from either view.
		if(convertView == null || !(convertView instanceof MessageDisplayView)) {
			display = new MessageDisplayView(getContext());
		} else {
			display = (MessageDisplayView)convertView;
		}
		
		VoicemailItem message = this.getItem(position);
		applyHighlight(message.isSelected(), display, false);
		display.setOnClickListener(this);
		display.setOnLongClickListener(this);
		
		display.setupForMessage(message);

		CheckBox checkBox = (CheckBox)display.findViewById(R.id.checkBox);
		checkBox.setOnClickListener(this);
		checkBox.setTag(message);
		checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
		checkBox.setChecked(message.isSelected());
		
		display.setPadding((int)resources.getDimension(R.dimen.activity_horizontal_margin), 
				(int)resources.getDimension(R.dimen.clickable_element_divider_separation), 
				(int)resources.getDimension(R.dimen.activity_horizontal_margin),
				(int)resources.getDimension(R.dimen.clickable_element_divider_separation));

		return display;
	}
	
	@Override
	public void onClick(View view) {
		// Views without a message tag are ignored.
		VoicemailItem message = (VoicemailItem) view.getTag();
		if (message != null && listener != null) {
			if(selectionMode) {
				toggleSelected(view, message);
			} else {
				listener.onMessageClicked(message);
			}
		}
	}
	
	@Override
	public boolean onLongClick(View view) {
		VoicemailItem message = (VoicemailItem)view.getTag();
		if(message != null && listener != null) {
			toggleSelected(view, message);
		}
		
		// Always consumes the long press, so no click follows it.
		return true;
	}
}
