/*
 * Builds the intent that carries a thread id as the last path segment of a conversations uri. When
 * started with such data, it queries the sms table for that thread and binds each row as body over
 * a formatted date. Without data there is no cursor, and the list stays empty with the default
 * title.
 */
package com.dalrotec.sms.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dalrotec.sms.R;

/**
 * Entry of the compose screen. Composing is not part of this code: the screen shows the thread it
 * is opened with, oldest message first, with the thread's address as its title.
 */
public class ComposeMessageActivity extends Activity {
    /**
     * Only carries the thread id in the intent data; onCreate reads back its last path segment and
     * queries the sms table instead.
     */
    static final Uri CONVERSATIONS_CONTENT_URI = Uri.parse("content://mms-sms/conversations");
    static final Uri SMS_CONTENT_URI = Uri.parse("content://sms");
    /**
     * The column order fixes COLUMN_ADDRESS and COLUMN_DATE; _id is required by the cursor
     * adapter.
     */
    static final String[] PROJECTION = { "_id", "address", "body", "date" };
    static final int COLUMN_ADDRESS = 1;
    static final int COLUMN_DATE = 3;

    /**
     * Opens the thread when the id is known, else an empty compose screen.
     */
    public static Intent createIntent(Context context, long threadId) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        // Zero or a negative id leaves the intent without data, so createIntent(context, 0) opens
        // an empty screen.
        if (threadId > 0) {
            intent.setData(ContentUris.withAppendedId(CONVERSATIONS_CONTENT_URI, threadId));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_message_activity);
        Cursor cursor = null;
        Uri thread = getIntent().getData();
        if (thread != null) {
            // For example, data ending in /42 selects the sms rows with thread_id = '42'.
            cursor = getContentResolver().query(SMS_CONTENT_URI, PROJECTION, "thread_id = ?",
                    new String[] { thread.getLastPathSegment() }, "date ASC");
        }
        if (cursor != null) {
            // Handing the cursor to the activity ties its deactivation and closing to the
            // activity's lifecycle.
            startManagingCursor(cursor);
            if (cursor.moveToFirst()) {
                // With no messages in the thread, the default title stays.
                setTitle(cursor.getString(COLUMN_ADDRESS));
            }
        }
        // The cursor may be null, which gives an empty list; flags 0 turns off automatic requery.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[] { "body", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Cursor c, int column) {
                // column is the cursor's index; only date, index 3 in PROJECTION, is formatted
                // here, and body at index 2 gets the default text binding.
                if (column != COLUMN_DATE) {
                    return false;
                }
                ((TextView) view).setText(DateFormat.format("yyyy-MM-dd kk:mm", c.getLong(column)));
                // kk is the hour from 1 to 24, so midnight shows as 24:00; returning true stops
                // the adapter from also setting the raw milliseconds.
                return true;
            }
        });
        ((ListView) findViewById(R.id.message_list)).setAdapter(adapter);
    }
}
