/*
 * Keeps the phone book in step with a named entry. checkContactsAndDel deletes each contact with a
 * given display name that lacks a given number, using hasNumber as the per-contact test.
 * addGroupContacts inserts one contact with several work numbers, unless that name and its first
 * number already exist. Both methods read and write through the context's ContentResolver, and
 * both catch every exception and only print it.
 */
package com.melvenix.android.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Phone book entries of the service numbers.
 */
public class ContactUtil {

    /** Removes contacts with this name whose numbers do not include phone (out of date entries). */
    public static void checkContactsAndDel(Context context, String name, String phone) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            // Only the _ID column is fetched, so column 0 below is the contact id. Several
            // contacts can share a display name, so each one is checked.
            c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null);
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                // A contact is deleted when none of its numbers match. Deleting through the
                // contact URI removes the whole aggregated contact.
                if (!hasNumber(resolver, id, phone)) {
                    resolver.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id), null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Scans every phone row of the contact. A stored number matches when it equals phone exactly
     * after its spaces and hyphens are removed: stored "12-34 56" matches "123456". Phone itself
     * is not normalised, so it must already be in that bare form.
     */
    private static boolean hasNumber(ContentResolver resolver, String contactId, String phone) {
        Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
        boolean has = false;
        while (c != null && c.moveToNext()) {
            String number = c.getString(0);
            if (number != null && number.replaceAll("[ -]", "").equals(phone)) {
                has = true;
            }
        }
        if (c != null) {
            c.close();
        }
        return has;
    }

    /** Adds one contact with these numbers, unless one with the name and first number exists. */
    public static void addGroupContacts(String name, String... phones) {
        Context context = AndroidUtils.appCtx();
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            // Duplicate check on rows whose display name and unaltered NUMBER equal name and
            // phones[0], so a number stored with other formatting is not seen as a match. With no
            // phones, phones[0] throws; the catch below prints it and nothing is added.
            c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=? AND "
                            + ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{name, phones[0]}, null);
            if (c != null && c.getCount() > 0) {
                return;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Operation 0 creates a raw contact with no account. The data rows below get its new
            // id through withValueBackReference(..., 0), so this insert must stay first in the
            // list.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
            // One phone row per argument, each typed as a work number.
            for (String phone : phones) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
            }
            // The name row and all phone rows go to the contacts provider in a single batch call.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
