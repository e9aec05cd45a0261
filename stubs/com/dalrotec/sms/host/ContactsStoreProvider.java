/*
 * STAND-IN: the phone's contacts (authority "com.android.contacts") belong to the host. For runs
 * here this small provider keeps one in-memory table (_id, number, display_name): a row is added
 * by an insert on any content://com.android.contacts uri, and content://com.android.contacts/
 * phone_lookup/<number> answers the rows of that number. Tests register it with
 * Robolectric.setupContentProvider(ContactsStoreProvider.class, "com.android.contacts").
 */
package com.dalrotec.sms.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsStoreProvider extends ContentProvider {
    static final int PHONE_LOOKUP = 1;
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
    }

    SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) != PHONE_LOOKUP) {
            return null;
        }
        return mDb.query("contacts", projection, "number = ?", new String[] { uri.getLastPathSegment() }, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert("contacts", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
