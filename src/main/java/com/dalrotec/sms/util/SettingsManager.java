/*
 * Wraps one named private SharedPreferences file with typed getters and single-key commit methods.
 * It also holds typeface lookup tables and constant key groups for conversation and
 * conversation-list display settings. Each getter returns the caller's default when the key is
 * absent.
 */
package com.dalrotec.sms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

public class SettingsManager {
    /**
     * Four font families at indexes 0 to 3, parallel in length to STYLE.
     */
    public static final Typeface[] FAMILY = {Typeface.DEFAULT, Typeface.SERIF,
        Typeface.SANS_SERIF, Typeface.MONOSPACE};

/**
 * Index 3 combines bold and italic by OR-ing the two flags.
 */
public static final int[] STYLE = {Typeface.NORMAL, Typeface.BOLD, 
            Typeface.ITALIC, (Typeface.BOLD | Typeface.ITALIC)};
    
    Context mContext;
    SharedPreferences mSettings;
    public SettingsManager(Context context, String settings){
        mContext = context;
        // The settings argument names the preferences file; different names give independent
        // stores.
        mSettings = context.getSharedPreferences(settings, Context.MODE_PRIVATE);
    }

    
    public float getFloat(String key, float def){
        return mSettings.getFloat(key, def);
    }

    /**
     * Each commit overload opens its own editor and writes synchronously, so saving three values
     * means three separate disk writes; the boolean result of commit() is discarded.
     */
    public void commit(String key, float value){
        mSettings.edit().putFloat(key, value).commit();
    }

    public void commit(String key, boolean value){
        mSettings.edit().putBoolean(key, value).commit();
    }

    /**
     * Reading a key that was stored under a different type throws ClassCastException from
     * SharedPreferences.
     */
    public int getInt(String key, int def){
        return mSettings.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def){
        return mSettings.getBoolean(key, def);
    }

    public String getString(String key, String def){
        return mSettings.getString(key, def);
    }

    public void commit(String key, int value){
        mSettings.edit().putInt(key, value).commit();
    }
    
    /**
     * Key names for per-conversation text size, style, family, outgoing background and timestamp
     * visibility.
     */
    public interface ConvSettings {
        public static final String CONV_SETTINGS = "hi_sms_conv_settings";
        public static final String CONV_SETTINGS_TEXT_SIZE = "conv_text_size";
        public static final String CONV_SETTINGS_STYLE = "conv_style";
        public static final String CONV_SETTINGS_FAMILY = "conv_family";
        public static final String CONVERSATION_SETTINGS_OUT_BG = "conversation_out_bg";
        public static final String CONVERSATION_TIMESTAMP_VISIBLE = "timestamp_visible";
    }

    /**
     * Size, style and family keys, repeated for the from, subject and date fields of the list.
     */
    public interface ConvListSettings {
        public static final String CONV_LIST_SETTINGS = "hi_sms_conv_list_settings";
        public static final String CONV_LIST_FROM_SIZE = "conv_list_from_size";
        public static final String CONV_LIST_FROM_STYLE = "conv_list_from_style";
        public static final String CONV_LIST_FROM_FAMILY = "conv_list_from_family";
        
        public static final String CONV_LIST_SUBJECT_SIZE = "conv_list_subject_size";
        public static final String CONV_LIST_SUBJECT_STYLE = "conv_list_subject_style";
        public static final String CONV_LIST_SUBJECT_FAMILY = "conv_list_subject_family";

        public static final String CONV_LIST_DATE_SIZE = "conv_list_date_size";
        public static final String CONV_LIST_DATE_STYLE = "conv_list_date_style";
        public static final String CONV_LIST_DATE_FAMILY = "conv_list_date_family";
    }
}
