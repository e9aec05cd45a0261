/*
 * Text view that shows the bound pager's title for the current page. Binding makes this view the
 * pager's page-change listener. Page selections and setCurrentItem refresh the text, and every
 * callback goes on to an optional outer listener. A pager with an adapter must be bound before
 * setCurrentItem or notifyDataSetChanged, since both read it.
 */
package com.dalrotec.sms.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the title of the pager's current page.
 */
public class TitlePageIndicator extends TextView implements PageIndicator {
    ViewPager mViewPager;
    ViewPager.OnPageChangeListener mListener;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void showTitle(int position) {
        // Whatever getPageTitle returns for the position becomes the text.
        setText(mViewPager.getAdapter().getPageTitle(position));
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        showTitle(view.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        showTitle(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reads the title of the pager's current item, so a renamed page shows its new title
        // without a page change.
        showTitle(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        showTitle(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
