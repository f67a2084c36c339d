/*
 * Stand-in for the phone's Contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It keeps phone rows in memory and answers queries on Phone.CONTENT_URI with the
 * columns asked for. addPhone(..) adds a row and notifies the observers of Contacts.CONTENT_URI,
 * as the provider does when a contact is edited.
 *
 *   ContactsProviderStub contacts = ContactsProviderStub.register();
 *   contacts.addPhone(7, "Alice Example", "(555) 123-4567", Phone.TYPE_MOBILE);
 */
package com.norrira.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProviderStub extends ContentProvider {
    private final List<Map<String, Object>> phones = new ArrayList<>();

    public static ContactsProviderStub register() {
        return Robolectric.buildContentProvider(ContactsProviderStub.class)
                .create(ContactsContract.AUTHORITY).get();
    }

    public void addPhone(long contactId, String displayName, String number, int type) {
        Map<String, Object> row = new HashMap<>();
        row.put(Phone.CONTACT_ID, contactId);
        row.put(Phone.DISPLAY_NAME, displayName);
        row.put(Phone.NUMBER, number);
        row.put(Phone.TYPE, type);
        row.put(Phone.LOOKUP_KEY, "lookup" + contactId);
        phones.add(row);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.equals(Phone.CONTENT_URI)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : phones) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
