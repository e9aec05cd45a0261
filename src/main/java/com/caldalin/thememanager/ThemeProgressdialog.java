package com.caldalin.thememanager;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress bar shown while a theme is installed.
 */
public class ThemeProgressdialog extends ProgressDialog {

    public ThemeProgressdialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }
}
