package com.dalrotec.sms.ui;

/**
 * A list row with a title and an icon resource.
 */
public class IconListItem {
    private final String mTitle;
    private final int mResource;

    public IconListItem(String title, int resource) {
        mTitle = title;
        mResource = resource;
    }

    public String getTitle() {
        return mTitle;
    }
}
