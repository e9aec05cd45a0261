package com.dalrotec.sms.widget;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param view
     */
	void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
   void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** 
     * <p>Notify the indicator that the fragment list has changed.</p>
     */
    void notifyDataSetChanged();

}
