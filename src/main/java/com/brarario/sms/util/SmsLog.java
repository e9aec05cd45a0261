/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.brarario.sms.util;

import android.util.Log;

public class SmsLog {
    static final String LOG = "HiSms";
    
    public static void log(String info) {
        Log.d(LOG, info);
    }
}
