/*
 * Registers itself as the click listener of four rows in its layout and starts one screen for each
 * row. Opening this screen also logs a settings event and calls
 * MmsUtils.showUpdatedVersionSummary. The pro row logs a purchase event before it starts the
 * billing screen.
 */
package com.dalrotec.sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caldalin.thememanager.ThemeTabActivity;
import com.umeng.analytics.MobclickAgent;
import com.dalrotec.sms.R;
import com.dalrotec.sms.analytics.AnalyticEvent;
import com.dalrotec.sms.billing.BillingActivity;
import com.dalrotec.sms.util.MmsUtils;

/**
 * The launcher: one row for each settings screen, the themes and the pro version.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        findViewById(R.id.settings_conversation).setOnClickListener(this);
        findViewById(R.id.settings_conv_list_fonts).setOnClickListener(this);
        findViewById(R.id.settings_themes).setOnClickListener(this);
        findViewById(R.id.settings_pro).setOnClickListener(this);
        // Logged on every onCreate, so each time the activity is created again the event is
        // counted again.
        MobclickAgent.onEvent(this, AnalyticEvent.SETTINGS);
        MmsUtils.showUpdatedVersionSummary(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four registered ids can reach this switch; any other id falls to default and
        // does nothing.
        switch (v.getId()) {
        case R.id.settings_conversation:
            startActivity(new Intent(this, ConversationSettings.class));
            break;
        case R.id.settings_conv_list_fonts:
            startActivity(new Intent(this, ConvListFontsSettings.class));
            break;
        case R.id.settings_themes:
            startActivity(new Intent(this, ThemeTabActivity.class));
            break;
        case R.id.settings_pro:
            // The event is logged before the billing screen starts, whether or not a purchase
            // follows.
            MobclickAgent.onEvent(this, AnalyticEvent.SETTINGS_PURCHASE);
            startActivity(new Intent(this, BillingActivity.class));
            break;
        default:
            break;
        }
    }
}
