/*
 * Caches phone contacts from the contacts provider in two indexes, one by contact id and one by
 * normalized phone number. Call reload first: it clears both indexes and rebuilds them from one
 * query over phone rows, grouping rows by contact id so each contact collects all its numbers.
 * loadPhotos is a separate, later pass that runs one photo query for each contact that has a photo
 * id. Change callbacks run on a main-looper handler and only notify the listener; they reload
 * nothing themselves.
 */
package app.data;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;

import androidx.collection.LongSparseArray;

import com.norrira.cellcomvisualvoicemail.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContactCache extends ContentObserver {

    public static class Contact {

        public long contactId;
        public String displayName;
        public String lookupKey;
        public String photoId;
        public Bitmap photo;
        public ArrayList<PhoneEntry> phones;
        private Context context;

        public Contact(Context context, long contactId) {
            this.contactId = contactId;
            this.context = context;
            this.phones = new ArrayList();
        }

        public Uri getLookupUri() {
            return Contacts.getLookupUri(this.contactId, this.lookupKey);
        }

        /**
         * Walks phones in order and returns the first entry that PhoneNumberUtils.compare treats
         * as the same number, so numbers formatted differently can still match; entry is reset
         * after each miss so a finished loop returns null.
         */
        public PhoneEntry findPhone(String number) {
            PhoneEntry entry = null;
            Iterator iterator = this.phones.iterator();
            while (iterator.hasNext()) {
                entry = (PhoneEntry) iterator.next();
                if (PhoneNumberUtils.compare(this.context,
                        entry.number, number)) {
                    break;
                }

                entry = null;
            }

            return entry;
        }
    }

    public interface ContactListener {

        public void onChanged();
    }

    public class PhoneEntry {

        public String label;
        public String number;

        /**
         * Appends the label in parentheses when one is present, so the label "Mobile" gives the
         * number followed by " (Mobile)"; a null label yields the bare number.
         */
        public String toString() {
            String text = this.number;
            if (this.label != null) {
                text += " (" + label + ")";
            }

            return text;
        }
    }

    /**
     * Columns for reload's query on phone rows; the readers look each one up by name, so the order
     * here does not matter.
     */
    private static final String[] projection = new String[] { Phone.CONTACT_ID,
        Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.DISPLAY_NAME,
        Phone.LOOKUP_KEY, Phone.PHOTO_ID };
    private Context context;

    private ContentResolver resolver;
    /**
     * Keyed by the normalized number from readPhoneEntry; when two contacts share a number, the
     * later row in the cursor overwrites the earlier mapping.
     */
    private HashMap<String, ContactCache.Contact> contactsByNumber;
    private LongSparseArray<ContactCache.Contact> contacts;
    private ContactCache.ContactListener listener;
    public ContactCache(Context context) {
        // Main-looper handler, so change callbacks and the listener run on the UI thread.
        super(new Handler(Looper.getMainLooper()));

        this.context = context;

        contacts = new LongSparseArray<Contact>();
        contactsByNumber = new HashMap<String, Contact>();
        resolver = context.getContentResolver();
    }

    private PhoneEntry readPhoneEntry(Cursor c) {
        PhoneEntry phone = new PhoneEntry();
        phone.number = c.getString(c.getColumnIndex(Phone.NUMBER));
        phone.number = StringUtils.normalizeNumber(phone.number);
        int type = c.getInt(c.getColumnIndex(Phone.TYPE));
        String label = c.getString(c.getColumnIndex(Phone.LABEL));
        // getTypeLabel gives the custom label for a custom type and the standard type name
        // otherwise; its CharSequence result is cast to String.
        phone.label = (String)Phone.getTypeLabel(context.getResources(), type, label);

        return phone;
    }

    /**
     * Puts the new contact into contacts before returning it; name, lookup key and photo id come
     * from whichever of the contact's rows is read first.
     */
    private Contact readContact(int contactId, Cursor c) {
        Contact contact = new Contact(context, contactId);
        contact.displayName = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
        contact.lookupKey = c.getString(c.getColumnIndex(Phone.LOOKUP_KEY));
        contact.photoId = c.getString(c.getColumnIndex(Phone.PHOTO_ID));
        contacts.put(contactId, contact);

        return contact;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap loadPhoto(String photoId) {
        String[] projection = new String[] { Photo.PHOTO, Photo.PHOTO };

        Uri uri = Data.CONTENT_URI;
        Bitmap photo = null;
        Cursor cursor = null;

        try {
            // Selects the single data row whose _ID equals the contact's photo id, passed as a
            // bound argument.
            String selection = Data._ID + "=?";
            String[] selectionArgs = new String[] { photoId };
            cursor = resolver.query(uri, projection, selection, selectionArgs,
                    null);

            // A null cursor or no matching row leaves photo null, and decodeByteArray also returns
            // null for bytes it cannot decode.
            if ((cursor != null) && cursor.moveToFirst()) {
                byte[] bytes = cursor.getBlob(0);

                if (bytes == null) {
                    bytes = cursor.getBlob(1);

                    if (bytes != null) {
                        photo = BitmapFactory.decodeByteArray(bytes, 0,
                                bytes.length);
                    }
                } else {
                    photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
        } catch (Exception e) {
            // Query and decode errors are printed and swallowed, so that contact simply ends up
            // with no photo.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photo;
    }

    /**
     * Exact map lookup, not the fuzzy compare used by findPhone: the argument must already be in
     * normalized form, and before reload this returns null.
     */
    public Contact findByNumber(String number) {
        return contactsByNumber.get(number);
    }

    /**
     * Runs one provider query per contact with a photo id, on the calling thread; contacts without
     * one keep a null photo. The next reload replaces every Contact, so photos must be loaded
     * again after it.
     */
    public void loadPhotos() {
        int i = 0;
        int l;
        Contact contact = null;
        for (i = 0, l = contacts.size(); i < l; i++) {
            long id = contacts.keyAt(i);
            contact = contacts.get(id);

            if ((contact != null) && (contact.photoId != null)) {
                contact.photo = loadPhoto(contact.photoId);
            }
        }
    }

    public void setListener(ContactCache.ContactListener listener) {
        this.listener = listener;
    }

    /**
     * Both maps are cleared before the query, so an exception partway through the cursor leaves
     * only the rows read so far; the error is printed, not rethrown.
     */
    public void reload() {
        contacts.clear();
        contactsByNumber.clear();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Phone.CONTENT_URI, projection, null, null, null);

            while ((cursor != null) && cursor.moveToNext()) {
                int contactId = cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));
                Contact contact = contacts.get(contactId);

                // The first row for a contact id creates the Contact, and later rows only add
                // phones. For example, rows (7, A) and (7, B) give one contact 7 with phones A and
                // B, and both numbers map to it.
                if (contacts.get(contactId) == null) {
                    contact = readContact(contactId, cursor);
                    contacts.put(contactId, contact);
                }

                PhoneEntry phone = readPhoneEntry(cursor);
                contact.phones.add(phone);
                contactsByNumber.put(phone.number, contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // With no listener set, changes are ignored.
        if (listener != null) {
            listener.onChanged();
        }
    }
}
