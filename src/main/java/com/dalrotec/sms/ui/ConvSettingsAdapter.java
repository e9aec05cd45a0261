/*
 * Gives a ViewPager views that already exist. A page is attached to the container when the pager
 * asks for it and detached when the pager drops it. The view itself serves as the page's key
 * object.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over views that are all built up front.
 */
public class ConvSettingsAdapter extends PagerAdapter {
    Context mContext;
    List<? extends View> mPages;

    public ConvSettingsAdapter(Context context, List<? extends View> pages) {
        mContext = context;
        // The list is kept by reference, so getCount reports its current size.
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the pager adds it
        // again.
        container.addView(mPages.get(position));
        return mPages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
