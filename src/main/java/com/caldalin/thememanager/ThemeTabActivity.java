/*
 * Hosts two tabs, each running an activity inside this TabActivity: the local tab starts
 * ThemeManager and the online tab starts ThemeOnline, both through ACTION_MAIN intents. Each tab
 * header is inflated from one layout that shows only a text label.
 */
package com.caldalin.thememanager;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrotec.sms.R;

/**
 * This activity show all a kinds of themes.
 * 
 */
public class ThemeTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_tabactivity);
        mTabHost = getTabHost();
        // The listener is attached before the tabs are added; its onTabChanged does nothing.
        mTabHost.setOnTabChangedListener(this);
        setupLocalThemeTab();
        setupOnlineThemeTab();
    }

    private void setupLocalThemeTab() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(this, ThemeManager.class);
        mTabHost.addTab(mTabHost.newTabSpec("localTheme").setIndicator(createTabIndicatorView(mTabHost, getString(R.string.local_theme_title), null)).setContent(intent));
    }

    private void setupOnlineThemeTab() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(this, ThemeOnline.class);
        mTabHost.addTab(mTabHost.newTabSpec("onlineTheme").setIndicator(createTabIndicatorView(mTabHost, getString(R.string.onlinetheme), null)).setContent(intent));
    }

    /**
     * The icon parameter is never read, and both callers pass null. Width 0 with weight 1 gives
     * each indicator an equal share of the tab row. The layout's root must have a background,
     * because getBackground() is dereferenced at once.
     */
    private static View createTabIndicatorView(final ViewGroup parent, final CharSequence label, final Drawable icon) {
        final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabIndicator = inflater.inflate(R.layout.theme_tab_indicator, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        lp.setMargins(0, 0, 0, 0);
        tabIndicator.setLayoutParams(lp);
        tabIndicator.getBackground().setDither(true);
        TextView tv = (TextView) tabIndicator.findViewById(R.id.tab_title);
        tv.setText(label);
        return tabIndicator;
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onTabChanged(String tabId) {
    }
}
