package com.dalrotec.sms;

import android.app.Application;

import com.caldalin.thememanager.ThemeFactory;
import com.dalrotec.sms.emoji.data.EmojiManager;

/**
 * The application: holds the running instance and hands out the shared emoji manager.
 */
public class MmsApp extends Application {
    private static MmsApp sMmsApp;

    @Override
    public void onCreate() {
        super.onCreate();
        sMmsApp = this;
        // The theme code scales text sizes with these metrics and skips sizes while they are unset.
        ThemeFactory.dm = getResources().getDisplayMetrics();
    }

    public static MmsApp getApplication() {
        return sMmsApp;
    }

    public EmojiManager getEmojiManager() {
        return EmojiManager.me(this);
    }
}
