/*
 * Base class for a received voicemail. It keeps the received date, a timestamp that identifies the
 * message, the sender and caller number with display copies made by the phone-number formatter, an
 * optional matched contact, headers, and flags for opened, available, pending delete, selected and
 * called back. Subclasses supply the message type. Items sort newest first by date, with the
 * timestamp breaking ties, and count as equal when their timestamps match. refreshAvailable uses
 * FileStore to mark a Storable item unavailable when its file is missing, and the name and time
 * getters turn stored values into display text through Android resources.
 */
package app.message;

import android.content.Context;
import android.content.res.Resources;

import app.data.ContactCache.Contact;
import app.data.FileStore;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.util.CompatUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public abstract class VoicemailItem implements Comparable<VoicemailItem>
{
    public enum LoadState { NOT_LOADED,
        CURRENTLY_LOADING,
        LOADED,
        LOAD_FAILED }

    private Date date; //date of received message
    private long timestamp; //serves as unique identifier for the message
    private String from;
    private String number;
    private String formattedNumber; //clean version of number for display
    private String displayName; //clean version of 'from' for display
    private Contact contact;
    private LoadState state;
    private Map<String, List<String>> headers;

    private boolean opened;
    private boolean available;
    private boolean pendingDelete;
    private boolean selected;
    private boolean calledBack;

    protected VoicemailItem(boolean opened, Date date, String from, String number, long timestamp, boolean calledBack) {
        this.opened = opened;
        this.date = date;
        setFrom(from);
        setNumber(number);
        this.timestamp = timestamp;
        this.calledBack = calledBack;
        this.selected = false;
    }

    /**
     * This runs once, from the constructor, while formattedNumber is still null. A non-null number
     * goes through the formatter. If the formatter yields null, or the number itself is null, the
     * raw number is stored, so formattedNumber is null only when number is null.
     */
    private void setNumber(String number) {
        this.number = number;
        if(number != null) {
            formattedNumber = CompatUtil.formatPhoneNumber(number);
        }
        if(formattedNumber == null)
            formattedNumber = number;
    }

    public abstract MessageType getType();

    @Override
    public int compareTo(VoicemailItem o) {
        // The operands are reversed so that a later date compares as smaller and sorts first: if
        // this item's date is after o's, o.getDate().compareTo(getDate()) is negative. A null date
        // on either item throws.
        int dateCompare = o.getDate().compareTo(getDate());
        if (dateCompare == 0)
        {
            // When the dates are equal, the larger timestamp sorts first, again by comparing o's
            // value against this one.
            return Long.valueOf(o.getTimestamp()).compareTo(timestamp);
        }
        return dateCompare;
    }

    public String getCallerName(Context context) {
        if(contact != null) {
            return contact.displayName;
        }
        // Without a matched contact the caller shows as unknown, even when the message has a from
        // number.
        return context.getResources().getString(R.string.unknown_caller);
    }

    public String getRelativeTime(Resources r)
    {
        // Elapsed milliseconds since the message was received. A date in the future gives a
        // negative value, which falls through to the just_now text.
        long timeAgo = System.currentTimeMillis() - date.getTime();
        // 86,400,000 ms is 24 hours, 3,600,000 is one hour and 60,000 is one minute. For example,
        // 9,000,000 ms (2.5 hours) gives hours = 2 by integer division and the text "2 " followed
        // by hours_ago, while exactly 3,600,000 gives the one_hour_ago string.
        if (timeAgo < 86400000) {
            if (timeAgo >= 3600000) {
                long hours = timeAgo / 3600000;
                if (hours == 1) {
                    return r.getString(R.string.one_hour_ago);
                } else {
                    return String.valueOf(hours) + " " + r.getString(R.string.hours_ago);
                }
            } else if (timeAgo >= 60000) {
                long minutes = timeAgo / 60000;
                if (minutes == 1) {
                    return r.getString(R.string.one_minute_ago);
                } else {
                    return String.valueOf(minutes) + " " + r.getString(R.string.minutes_ago);
                }
            } else {
                return r.getString(R.string.just_now);
            }
        }
        else {
            // Older items show the month name and day of month, worked out in the fixed
            // America/Chicago zone rather than the device zone. Calling setTimeZone after setTime
            // keeps the instant and recalculates the fields. Calendar.MONTH counts from 0 for
            // January, so the months array needs at least 12 entries in that order.
            GregorianCalendar g = new GregorianCalendar();
            g.setTime(date);
            g.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            String[] months = r.getStringArray(R.array.months);
            int month = g.get(Calendar.MONTH);
            return months[0 + month] + " " + g.get(Calendar.DATE);
        }
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Items that are not Storable are always marked available. A Storable item is available only
     * while fs reports its file name as existing, and the early return keeps that false from being
     * overwritten.
     */
    public void refreshAvailable(FileStore fs) {
        if(this instanceof Storable) {
            if (!fs.fileExists(((Storable) this).getFileName())) {
                setAvailable(false);
                return;
            }
        }

        setAvailable(true);
    }

    protected void setFrom(String from) {
        this.from = from;
        if(from != null)
            this.displayName = CompatUtil.formatPhoneNumber(from);
        // The from number goes through the phone-number formatter as well; when that gives null the
        // raw value is kept.
        if(displayName == null)
            this.displayName = from;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setCalledBack(boolean calledBack) {
        this.calledBack = calledBack;
    }

    public String getNumber() {
        return number;
    }

    /**
     * displayName is null only when from was null, because setFrom falls back to the raw value. In
     * that case the unknown_number text is shown.
     */
    public String getDisplayName(Context c){
        if(displayName == null)
            return c.getResources().getString(R.string.unknown_number);
        return displayName;
    }

    public void setPendingDelete(boolean pendingDelete) {this.pendingDelete = pendingDelete;}

    public Contact getContact() {
        return contact;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getFormattedNumber() {
        if(formattedNumber == null)
            return number;
        return formattedNumber;
    }

    public LoadState getState() {
        return state;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public Date getDate() {
        return date;
    }

    public void setSelected(boolean selected) { this.selected = selected; }

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isPendingDelete() {
        return pendingDelete;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isCalledBack() {
        return calledBack;
    }

    /**
     * Identity rests on the timestamp alone. Two items with equal timestamps are equal whatever
     * their dates, numbers or flags, so list lookups such as contains or remove match by
     * timestamp.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof VoicemailItem))
            return false;
        if(timestamp == ((VoicemailItem) obj).getTimestamp()) {
            return true;
        }
        return false;
    }
}
