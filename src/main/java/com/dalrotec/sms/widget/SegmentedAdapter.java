package com.dalrotec.sms.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a SegmentedHost: a button view and a content view for each segment. A custom segment
 * handles its own clicks and has no content.
 */
public abstract class SegmentedAdapter {

    public abstract int getCount();

    public abstract View getView(int position, ViewGroup parent);

    public abstract View getSegmentView(int position, ViewGroup parent);

    public boolean isCustomView(int position) {
        return false;
    }
}
