package com.dalrotec.sms;

/**
 * Static settings of the messaging features.
 */
public class MmsConfig {
    private static boolean mAllowAttachAudio = true;

    public static boolean getAllowAttachAudio() {
        return mAllowAttachAudio;
    }
}
