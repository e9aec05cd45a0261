/*
 * Holds an item's views, kept in the view tag to skip repeated lookups.
 */
package com.caldalin.thememanager;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
    public ImageView  imageview;
    public TextView   textview;
    public ImageView  img_arrow;
}
