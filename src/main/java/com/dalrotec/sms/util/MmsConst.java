/*
 * Holds the preference key under which the last-seen app version code is stored.
 */
package com.dalrotec.sms.util;

public class MmsConst {
    public final static String SHARED_PREFERENCES_KEY_OLD_VERSION_CODE = "SHARED_PREFERENCES_KEY_OLD_VERSION_CODE";
}
