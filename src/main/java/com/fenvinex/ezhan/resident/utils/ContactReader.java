/*
 * Queries every phone-number row of the contacts provider, so a contact with two numbers yields
 * two entries. Each row with a number becomes a ContactEntry, with fallbacks for a missing name or
 * sort key and an optional photo loaded by contact id. The list is then sorted in memory by sort
 * key, ignoring case.
 */
package com.fenvinex.ezhan.resident.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the phone's contacts (name, number, photo), sorted by the contacts' sort key.
 */
public class ContactReader {

    /**
     * Log tag for a failure to close a photo stream.
     */
    private static final String TAG = ContactReader.class.getSimpleName();

    /**
     * One contact row. A row made with {@link #header(String)} is a section header: it is
     * "selected", and its sort key is the section's letter.
     */
    public static class ContactEntry {
        private final String name;
        private final String phoneNumber;
        private final Bitmap photo;
        private final String sortKey;
        /**
         * False for every entry readContacts builds; header rows use true.
         */
        private final boolean selected;

        public ContactEntry(String name, String phoneNumber, Bitmap photo, String sortKey, boolean selected) {
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.photo = photo;
            this.sortKey = sortKey;
            this.selected = selected;
        }

        public static ContactEntry header(String letter) {
            // A header's name and sort key are both the letter, and it has no number or photo.
            return new ContactEntry(letter, null, null, letter, true);
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public Bitmap getPhoto() {
            return photo;
        }

        public String getSortKey() {
            return sortKey;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /** Every contact phone number, sorted by sort key (case-insensitive); rows without a number are left out. */
    public static List<ContactEntry> readContacts(Context context) {
        List<ContactEntry> list = new ArrayList<ContactEntry>();
        ContentResolver resolver = context.getContentResolver();
        // The column order fixes the indexes read below: 0 name, 1 number, 2 contact id, 3 photo
        // id, 4 sort key.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY };
        // No selection and no sort order, so all phone rows come back and the sorting is done
        // afterwards.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            // A null cursor gives an empty list.
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String name = cursor.getString(0);
                if (TextUtils.isEmpty(name)) {
                    // A missing name falls back to the number, and a missing sort key falls back
                    // to the name. Since the number is never empty here, the sort key is never
                    // null and the comparator below cannot fail on it.
                    name = number;
                }
                String sortKey = cursor.getString(4);
                if (TextUtils.isEmpty(sortKey)) {
                    sortKey = name;
                }
                Bitmap photo = null;
                // A photo id above zero means the contact has a photo; the photo is then opened by
                // contact id.
                if (cursor.getLong(3) > 0) {
                    photo = loadPhoto(resolver, cursor.getLong(2));
                }
                list.add(new ContactEntry(name, number, photo, sortKey, false));
            }
        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws.
            cursor.close();
        }
        // Collections.sort is stable, so entries with equal keys keep the cursor's order.
        Collections.sort(list, new Comparator<ContactEntry>() {
            @Override
            public int compare(ContactEntry a, ContactEntry b) {
                return a.getSortKey().compareToIgnoreCase(b.getSortKey());
            }
        });
        return list;
    }

    private static Bitmap loadPhoto(ContentResolver resolver, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
        // No photo stream gives a null photo; decodeStream can also return null for data it cannot
        // decode.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (java.io.IOException e) {
                // A close failure is logged, and the bitmap that was already decoded is still
                // returned.
                FileLogger.logException(TAG, e);
            }
        }
    }
}
