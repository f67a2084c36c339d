package com.norrira.cellcomvisualvoicemail.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import app.data.ContactCache.Contact;
import app.data.ContactCache.PhoneEntry;
import app.message.Storable;
import app.message.VoicemailItem;
import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.util.CompatUtil;
import com.norrira.cellcomvisualvoicemail.util.UiUtil;

import java.text.DateFormat;

/**
 * Represents a voicemail list item
 */
public class MessageDisplayView extends LinearLayout implements View.OnClickListener {
	/**
	 * Row being shown; onClick only offers the add-contact dialog once this is set.
	 */
	private VoicemailItem message;
	/**
	 * Static, so all rows share one measured badge size, taken from the first instance built
	 * outside edit mode.
	 */
	private static int contactIconHeight;
	private static int contactIconWidth;
	private boolean hideIndicator;
	private boolean absoluteTime;

	public MessageDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MessageDisplayView(Context context) {
		super(context);
		init();
	}

	/**
	 * Inflates the merged layout into this view. A size of 0 means the badge has not been measured
	 * yet, so each new view retries the measurement until it succeeds.
	 */
	private void init() {
		inflate(getContext(), R.layout.merge_layout_message_display_view, this);
		hideIndicator = false;
		absoluteTime = false;
		
		setMinimumHeight((int)getContext().getResources().getDimension(R.dimen.list_item_minimum_height));
		setOrientation(HORIZONTAL);
		
		//Initialize the contact icon sizes, so we can resize the icon to fit the view
		if(!isInEditMode() && (contactIconHeight == 0 || contactIconWidth == 0)) {
			View badge = findViewById(R.id.noContactImageView);
			// Measured with no parent constraints, so the size is the badge's own content size.
			badge.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			contactIconHeight = badge.getMeasuredHeight();
			contactIconWidth = badge.getMeasuredWidth();
		}
	}
	
	/**
	 * Sets an indicator that displays whether the message is read.
	 * 
	 * @param message
	 *            The message to be displayed
	 * @param resources
	 *            The resources for grabbing the right icon
	 */
	private void updateReadIndicator(VoicemailItem message, Resources resources) {
		// Draws the opened or unopened icon and sets the sender's weight: bold when the item is
		// not opened. Padding is applied even when the indicator is hidden.
		ImageView indicator = (ImageView) this.findViewById(R.id.openedImageView);
		View timeView = findViewById(R.id.numberLinearLayout);
		
		if(hideIndicator) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
			TextView from = (TextView) findViewById(R.id.fromTextView);
			
			indicator.setImageDrawable(CompatUtil.loadDrawable(resources, message.isOpened() ? R.drawable.ic_open
					: R.drawable.ic_unopened));
			indicator.setContentDescription(resources.getText(message.isOpened() ? R.string.opened : R.string.unopened));
			from.setTypeface(message.isOpened() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
			
			if(message.isOpened()) {
				indicator.setImageDrawable(CompatUtil.loadDrawable(resources, R.drawable.ic_open));
				indicator.setContentDescription(resources.getText(R.string.opened));
			} else {
				indicator.setImageDrawable(CompatUtil.loadDrawable(resources, R.drawable.ic_unopened));
				indicator.setContentDescription(resources.getText(R.string.unopened));
			}
		}
		
		timeView.setPadding((int)resources.getDimension(R.dimen.clickable_element_separation), 0, 
				(int)resources.getDimension(R.dimen.clickable_element_separation), 0);
	}

	/**
	 * Sets the date / date and time view according to what's available in the
	 * message; hides it if there's no date
	 * 
	 * @param message
	 *            The message to be displayed
	 * @param resources
	 *            Resources for the strings
	 */
	private void updateTimeViews(VoicemailItem message, Resources resources) {
		// Only Storable items have time views to fill; other items leave the views unchanged. A
		// null date hides the whole time block.
		if(message instanceof Storable) {
			TextView date = (TextView) findViewById(R.id.dateTextView);
			TextView timeView = (TextView) findViewById(R.id.timeTextView);

			if(message.getDate() == null) {
				findViewById(R.id.timeLinearLayout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.timeLinearLayout).setVisibility(View.VISIBLE);
				if(absoluteTime) {
					// Date and time use the locale's short patterns.
					date.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(message.getDate()));
					timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(message.getDate()));
					timeView.setVisibility(View.VISIBLE);
				} else {
					date.setText(message.getRelativeTime(resources));
					// A negative duration hides the second line; zero or more is shown through
					// UiUtil.formatDuration.
					int duration = ((Storable)message).getDuration();
					if(duration >= 0) {
						timeView.setText(UiUtil.formatDuration(duration));
						timeView.setVisibility(View.VISIBLE);
					} else {
						timeView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	protected void showAddContactDialog() {
		try {
			// The dialog's Yes action re-checks the number, because message.getFrom() may not be a
			// dialable number by the time it is clicked.
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
			builder.setTitle(getResources().getString(R.string.confirm_add_contact_title));
			builder.setMessage(getResources().getString(R.string.confirm_add_contact_message));

			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (PhoneNumberUtils.isGlobalPhoneNumber(message.getFrom())) {
						Intent intent = new Intent(Intent.ACTION_INSERT);
						intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, message.getFrom());
						getContext().startActivity(intent);
					} else {
						Toast.makeText(getContext(), R.string.blocked_unknown_number, Toast.LENGTH_SHORT).show();
					}
				}
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled. Do nothing.
				}
			});
			builder.create().show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc }
	 * 
	 * Shows a dialog for adding the caller as a contact.
	 */
	@Override
	public void onClick(final View ignored) {
		// The listener is only attached to the no-contact avatar, and only for valid numbers.
		if(message != null)
			showAddContactDialog();
	}

	/**
	 * Sets the absolute time display setting.
	 * 
	 * @param absolute
	 *            If true, show absolute date / time, not relative.
	 */
	public void setDisplayAbsoluteTime(boolean absolute) {
		absoluteTime = absolute;
		
		// Re-renders from the tag set in setupForMessage; before any bind, only the flag is
		// stored.
		if(this.getTag() != null && this.getTag() instanceof VoicemailItem) {
			updateTimeViews((VoicemailItem)this.getTag() , this.getContext().getResources()); 
		}
	}
	
	/**
	 * Sets whether to hide the read indicator icon.
	 * 
	 * @param hide If true, hide the read indicator.
	 */
	public void setHideIndicator(boolean hide) {
		hideIndicator = hide;
		
		if(this.getTag() != null && this.getTag() instanceof VoicemailItem) {
			updateReadIndicator((VoicemailItem)this.getTag() , this.getContext().getResources()); 
		}
	}
	
	/**
	 * Sets the padding on the linear layout containing the time views.
	 * 
	 * @param padding The amount of padding.
	 */
	public void setTimeViewPadding(int padding) {
		findViewById(R.id.timeLinearLayout).setPadding(padding, 0, padding, 0);
	}

    /**
     * Sets up the view for a message, a lot like a renderer in any UI framework
     * 
     * @param message
     *            the message to be rendered
     */
    public void setupForMessage(VoicemailItem message) {
        // Order matters: the indicator and time views are filled before setTag, and
        // MessageListAdapter's click handlers read the message back from that tag.
        this.message = message;
        
        Resources resources = getContext().getResources();

        TextView from = (TextView) findViewById(R.id.fromTextView);
        // Items pending deletion show the "deleting" label in place of the caller name.
        CharSequence displayName = message.isPendingDelete() ? resources.getString(R.string.deleting) : message.getCallerName(this.getContext());
        from.setText(displayName);
        
        TextView numberView = (TextView) findViewById(R.id.numberTextView);
        updateReadIndicator(message, resources);
        updateTimeViews(message, resources);
        this.setTag(message);
        StringBuilder numberText = new StringBuilder();
        numberText.append(message.getDisplayName(getContext()));
        
        Contact contact = message.getContact();
        
        if (contact == null) {
            ImageView avatarView = (ImageView) findViewById(R.id.noContactImageView);

            // Offer to add an unknown caller with a valid number as a contact
            if (PhoneNumberUtils.isGlobalPhoneNumber(message.getFrom()))
                avatarView.setOnClickListener(this);
            else
                avatarView.setOnClickListener(null);
            avatarView.setVisibility(View.VISIBLE);
            findViewById(R.id.quickContactBadge).setVisibility(View.INVISIBLE);
        } else {
            QuickContactBadge badge = (QuickContactBadge) findViewById(R.id.quickContactBadge);
			// The badge opens the contact from its lookup URI.
			badge.assignContactUri(message.getContact().getLookupUri());
			Bitmap icon = contact.photo;
			
			if(icon == null) {
				badge.setImageDrawable(CompatUtil.loadDrawable(resources, R.drawable.no_contact_picture));
			} else {
				//Scale the photo to fit the badge 
				if(contactIconHeight != 0 && contactIconWidth != 0) {
					// The scaled copy replaces contact.photo, so later binds of the same contact
					// reuse it. Scaling is skipped when the badge size was never measured.
					Bitmap scaled = Bitmap.createScaledBitmap(icon, contactIconWidth, contactIconHeight, true);
					if(scaled != contact.photo) {
						contact.photo = scaled;
					}
				}
				
				badge.setImageBitmap(contact.photo);
			}
            badge.setVisibility(View.VISIBLE);
            findViewById(R.id.noContactImageView).setVisibility(View.INVISIBLE);
            
            // When the number matches a stored phone entry, its label is appended as "name
            // (label)".
            PhoneEntry entry = contact.findPhone(message.getFrom());
            
            if(entry != null) {
            	numberText.append(" (").append(entry.label).append(')');
            }
        }

        numberView.setText(numberText);
    }
}
