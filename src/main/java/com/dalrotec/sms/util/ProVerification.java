/*
 * Decides pro status from two sources: a stored billing flag, or the presence of a separately
 * installed license package. isPro checks the flag first and falls back to isInstalled.
 */
package com.dalrotec.sms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dalrotec.sms.R;

public class ProVerification {
    public static final String PRO_LICENSE="com.caldalin.pro.license.key";
    public static boolean isPro(Context context) {
        SharedPreferences sp=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The preference key is a string resource; only a stored value of exactly 1 counts, and an
        // absent key reads as 0.
        int num = sp.getInt(context.getString(R.string.billing_is_installed), 0);
        if(num == 1 || ProVerification.isInstalled(context, ProVerification.PRO_LICENSE)){
            return true;
        }
        else
            return false;
    }
    public static boolean isInstalled(Context context, String mPackageName) {

        boolean found = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            // This throws when the package is absent; any exception is treated as not installed.
            packageManager.getPackageInfo(mPackageName, 0);
        } catch (Exception e) {
            found = false;
        }
        return found;
    }
}
