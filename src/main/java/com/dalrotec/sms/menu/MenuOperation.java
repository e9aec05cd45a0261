package com.dalrotec.sms.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Actions shared by the app's menus.
 */
public class MenuOperation {
    private static final String TAG = "MenuOperation";

    /**
     * Opens a market page; without an app for it, nothing happens.
     */
    public static void searchMarket(Context context, String uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app opens " + uri);
        }
    }
}
