package com.caldalin.thememanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of a theme's previews, as thumbnails or full screen.
 */
public class ThemeGallery extends Gallery {

    public ThemeGallery(Context context) {
        super(context);
    }

    public ThemeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
