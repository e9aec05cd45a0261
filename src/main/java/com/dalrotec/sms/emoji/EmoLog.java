/*
 * Writes debug messages to the Android log under one fixed tag when DEBUG is on.
 */
package com.dalrotec.sms.emoji;

import android.util.Log;

public class EmoLog {

	private static final boolean DEBUG = true;
	private static final String TAG = "Es.Emoji";
	public static void log(String info) {
		if (DEBUG) {
			Log.d(TAG, info);
		}
	}
}
