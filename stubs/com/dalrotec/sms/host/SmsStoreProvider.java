/*
 * STAND-IN: the phone's SMS store (authority "sms") belongs to the host. For runs here this small
 * provider keeps one in-memory table (_id, thread_id, address, body, date, read) and serves
 * content://sms, content://sms/inbox and content://sms/<id>. Tests and the start example register
 * it with Robolectric.setupContentProvider(SmsStoreProvider.class, "sms").
 */
package com.dalrotec.sms.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsStoreProvider extends ContentProvider {
    static final int ALL = 1;
    static final int ONE = 2;
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("sms", null, ALL);
        // Inbox matches the whole table here, unlike Android's SMS provider, whose inbox uri gives
        // only received messages.
        MATCHER.addURI("sms", "inbox", ALL);
        MATCHER.addURI("sms", "#", ONE);
    }

    SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " body TEXT, date INTEGER, read INTEGER DEFAULT 0)");
        return true;
    }

    /**
     * For content://sms/<id> the id joins the caller's selection as one more parameter.
     */
    String where(Uri uri, String selection) {
        if (MATCHER.match(uri) == ONE) {
            return DatabaseUtils.concatenateWhere(selection, "_id = ?");
        }
        return selection;
    }

    String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) == ONE) {
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
        }
        return selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            return null;
        }
        return mDb.query("sms", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert("sms", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            return 0;
        }
        return mDb.update("sms", values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            return 0;
        }
        return mDb.delete("sms", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == ONE ? "vnd.android.cursor.item/sms" : "vnd.android.cursor.dir/sms";
    }
}
