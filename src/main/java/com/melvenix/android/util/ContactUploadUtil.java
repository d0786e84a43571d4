/*
 * Reads the device phone book into PhonePeople objects and keeps them in step with the PhonePeople
 * table behind PhonePeopleDataHelper. It also tracks which entries still need uploading. One
 * shared instance holds the helper. getLocalPhonePeoples refreshes the table and can filter by a
 * search key. getLocalContactPersonsForUpload returns the entries the table lists as not uploaded,
 * and after an upload setContactPersonUploadedInThread marks them done. addFreeCall and
 * addCompanyCall write a local contact with work numbers, unless the first number is already in
 * the phone book.
 */
package com.melvenix.android.util;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.PhonePeopleDataHelper;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.PhonePeople;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The phone book: reads it (keeping a copy in the PhonePeople table, which records what was
 * uploaded), and adds the free-call and company numbers to it.
 */
public class ContactUploadUtil {
    /**
     * Created lazily by getInstance; the first caller's context decides which application context
     * the helper uses.
     */
    private static ContactUploadUtil sInstance;
    private final PhonePeopleDataHelper mDataHelper;

    private ContactUploadUtil(Context context) {
        mDataHelper = new PhonePeopleDataHelper(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads racing on the first call still share one instance; later context
     * arguments are ignored.
     */
    public static synchronized ContactUploadUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactUploadUtil(context);
        }
        return sInstance;
    }

    public boolean checkContactPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public List<PhonePeople> getLocalPhonePeoples(Context context) {
        return getLocalPhonePeoples(context, null, true, false);
    }

    public List<PhonePeople> getLocalPhonePeoples(Context context, String key, boolean saveToDb) {
        return getLocalPhonePeoples(context, key, saveToDb, false);
    }

    /**
     * @param key        only people whose name or number holds it (null: all)
     * @param saveToDb   also update the PhonePeople table
     * @param onlyMobile only mobile numbers
     */
    public List<PhonePeople> getLocalPhonePeoples(Context context, String key, boolean saveToDb, boolean onlyMobile) {
        List<PhonePeople> list = new ArrayList<PhonePeople>();
        // Without contact permission it returns an empty list and leaves the table untouched.
        if (!checkContactPermission(context)) {
            return list;
        }
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c != null) {
            // Each phone row becomes its own entry, so a contact with two numbers gives two
            // PhonePeople with the same id. Rows without a number are skipped.
            while (c.moveToNext()) {
                String number = c.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                PhonePeople p = new PhonePeople();
                p.setId(c.getString(0));
                p.setName(c.getString(1) == null ? "" : c.getString(1));
                p.setNumber(number);
                p.setSort_key(PinyinUtils.pinyinFirstLetter(p.getName()));
                // Fills in the invite status the table already holds for this person before the
                // list is saved back.
                mDataHelper.getInviteStatus(p); // as it was kept when they were invited
                // The mobile filter runs after the entry is built, so it tests the normalised
                // number from getNumberFixed.
                if (onlyMobile && !PhonePeople.isMobileNumber(p.getNumberFixed())) {
                    continue;
                }
                list.add(p);
            }
            c.close();
        }
        // Saves the list after the mobile filter but before any key filter, so a search does not
        // shrink what is stored.
        if (saveToDb && !list.isEmpty()) {
            mDataHelper.bulkUpdate(list);
        }
        // A null or empty key returns the full list.
        return TextUtils.isEmpty(key) ? list : getPeoplesByKey(list, key);
    }

    public List<PhonePeople> getPeoplesByKey(List<PhonePeople> peoples, String key) {
        return getPeoplesByKey(peoples, key, true);
    }

    /** @param matchSortKey also match the pinyin initials */
    public List<PhonePeople> getPeoplesByKey(List<PhonePeople> peoples, String key, boolean matchSortKey) {
        List<PhonePeople> result = new ArrayList<PhonePeople>();
        // The key must not be null. Names and sort keys are compared in lower case, for example
        // key "zs" matches sort key "ZS".
        String k = key.toLowerCase();
        for (PhonePeople p : peoples) {
            // Numbers are matched on the normalised form without case folding, so a key of digits
            // matches part of a number.
            if (p.getName().toLowerCase().contains(k)
                    || (p.getNumberFixed() != null && p.getNumberFixed().contains(k))
                    || (matchSortKey && p.getSort_key() != null && p.getSort_key().toLowerCase().contains(k))) {
                result.add(p);
            }
        }
        return result;
    }

    /** Keeps the people that still can be invited. */
    public static void getNeedLocalPhonePeoples(List<PhonePeople> peoples) {
        if (peoples == null) {
            return;
        }
        // Removes items in place through the iterator, so the caller's list must support removal;
        // a null list is ignored.
        for (Iterator<PhonePeople> it = peoples.iterator(); it.hasNext(); ) {
            if (it.next().isNotNeedInvite()) {
                it.remove();
            }
        }
    }

    /** The phone book entries not uploaded yet. */
    public List<ContactPerson> getLocalContactPersonsForUpload(Context context) {
        // The list is thrown away; the call is made to refresh the table before asking it for
        // entries not yet uploaded.
        getLocalPhonePeoples(context, null, true, false);
        return mDataHelper.getContactPersonForUpload();
    }

    public List<ContactPerson> getLocalContactPersonsForUpload(Context context, List<PhonePeople> peoples) {
        // Saves the given people first, if any, so the upload query sees them; with none it only
        // reads the table.
        if (peoples != null && !peoples.isEmpty()) {
            mDataHelper.bulkUpdate(peoples);
        }
        return mDataHelper.getContactPersonForUpload();
    }

    public void setContactPersonUploadedInThread(Context context, final List<ContactPerson> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        // Each call starts a new thread and returns before the rows are marked uploaded; null or
        // empty input starts nothing.
        new Thread() {
            @Override
            public void run() {
                mDataHelper.setContactPersonUploaded(contacts);
            }
        }.start();
    }

    /** Puts the free-call numbers into the phone book, so incoming free calls show a name. */
    public void addFreeCall(Context context) {
        addContact(context, MelvenixConfiguration.FREECALL_NAME, MelvenixConfiguration.FREECALL_PHONE1,
                MelvenixConfiguration.FREECALL_PHONE2);
    }

    public void addCompanyCall(Context context, String companyName, String number) {
        addContact(context, companyName, number);
    }

    private void addContact(Context context, String name, String... numbers) {
        // Needs WRITE_CONTACTS. The duplicate check looks only at numbers[0] with an exact string
        // match, so at least one number must be passed. The same number stored in another format
        // is not found.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED || hasNumber(context, numbers[0])) {
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Null account type and name make a contact kept only on the device. This operation is
        // index 0 in the batch.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // withValueBackReference(RAW_CONTACT_ID, 0) fills in the id of the raw contact created by
        // operation 0, which applyBatch resolves when it runs.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        // Every number is stored as a work phone on the same contact, for example the two
        // free-call numbers give two phone rows.
        for (String number : numbers) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
        }
        // The whole batch goes in one applyBatch call; a failure is printed and swallowed, and the
        // caller is not told.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasNumber(Context context, String number) {
        // Matches the NUMBER column exactly through a bound argument; any matching row counts.
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{number}, null);
        boolean has = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return has;
    }
}
