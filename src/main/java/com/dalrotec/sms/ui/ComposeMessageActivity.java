package com.dalrotec.sms.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry of the compose screen; the screen itself is not part of this code.
 */
public class ComposeMessageActivity extends Activity {
    static final Uri CONVERSATIONS_CONTENT_URI = Uri.parse("content://mms-sms/conversations");

    /**
     * Opens the thread when the id is known, else an empty compose screen.
     */
    public static Intent createIntent(Context context, long threadId) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        if (threadId > 0) {
            intent.setData(ContentUris.withAppendedId(CONVERSATIONS_CONTENT_URI, threadId));
        }
        return intent;
    }
}
