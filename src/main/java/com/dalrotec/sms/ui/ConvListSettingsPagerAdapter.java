package com.dalrotec.sms.ui;

import android.content.Context;

import java.util.List;

/**
 * The font pages of the conversation list settings, titled from string ids in page order.
 */
public class ConvListSettingsPagerAdapter extends ConvSettingsAdapter {
    int[] mTitles;

    public ConvListSettingsPagerAdapter(Context context, int[] titles, List<FontSettingsView> pages) {
        super(context, pages);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mTitles[position]);
    }
}
