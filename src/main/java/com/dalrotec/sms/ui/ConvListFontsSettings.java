/*
 * Lets the user set the size, family and style of the sender, subject and timestamp text in
 * conversation list rows, and shows the result live in a preview list. Saved values are read from
 * SettingsManager into three Fonts objects, and each object is bound to one FontSettingsView page
 * in a ViewPager. Page listeners write the user's changes into those objects and refresh the
 * preview adapter, whose getView reads them on every redraw. Seek bar releases and spinner choices
 * also report analytics events, and the objects are written back to SettingsManager in onStop.
 */
package com.dalrotec.sms.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldalin.thememanager.ThemeFactory;
import com.umeng.analytics.MobclickAgent;
import com.dalrotec.sms.R;
import com.dalrotec.sms.analytics.AnalyticEvent;
import com.dalrotec.sms.settings.Fonts;
import com.dalrotec.sms.settings.PreviewManager;
import com.dalrotec.sms.util.SettingsManager;
import com.dalrotec.sms.util.SettingsManager.ConvListSettings;
import com.dalrotec.sms.widget.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConvListFontsSettings extends Activity implements View.OnClickListener
{
    List<ConversationPreviewItem> mConvList = new ArrayList<ConversationPreviewItem>();
    Button mBack;
    /**
     * Filled in onCreate before loadFontsSettings runs, because convertTextSize divides by its
     * scaledDensity.
     */
    DisplayMetrics mDisplay = new DisplayMetrics();
    Button mDefault;
    ListView mConvListPreview;
    ConvListPreviewAdapter mAdapter;
    ViewPager mSettingsPager;
    FontSettingsView mFromFontsView, mSubjectFontsView, mDateFontsView;
    List<FontSettingsView> mFontsSettingsPagers = new ArrayList<FontSettingsView>();
    /**
     * Hold the live, unsaved choices shared by the pages, the preview adapter and onStop; size is
     * kept as an offset above FONTS_SIZE_MIN, family and style as list positions.
     */
    Fonts mContactFonts, mDateFonts, mSubjectFonts;
    SettingsManager mSettingsMgr;
    // Font sizes are stored relative to this minimum (seek bar progress 0 == minimum size)
    float FONTS_SIZE_MIN = 10;
    /**
     * Label arrays indexed by the same positions the family and style spinners report; they are
     * used only as analytics values.
     */
    String[] FONTS_FAMILY, FONTS_STYLE;
    /**
     * Page title ids, in the same order the pages are added: sender, subject, timestamp.
     */
    final int[] CONTENT = new int[]{R.string.conv_list_from, R.string.conv_list_subject, R.string.conv_list_timestamp};
    TitlePageIndicator mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brarario_conv_list_fonts_settings);
        getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
        mSettingsMgr = new SettingsManager(this, ConvListSettings.CONV_LIST_SETTINGS);
        FONTS_FAMILY = getResources().getStringArray(R.array.conv_family);
        FONTS_STYLE = getResources().getStringArray(R.array.conv_style);
        // Order matters: the adapter must exist before any page listener can fire, the Fonts must
        // be loaded before the pages call setFonts, and setupViews needs both the page list and
        // the adapter.
        initializeConvPreviewItem();
        loadFontsSettings();
        initializeConvListSettingsPagers();
        setupViews();
    }

    /**
     * Stored sizes are absolute sp, and the default comes from a pixel dimension converted to sp;
     * the minimum is subtracted so the value matches seek bar progress. For example, 36 px at
     * scaledDensity 2.0 gives 18 sp, stored here as 8.
     */
    void loadFontsSettings() {
        float fromDef = getResources().getDimension(R.dimen.conv_list_from_text_size);
        float dateDef = getResources().getDimension(R.dimen.conv_list_date_text_size);
        float subjectDef = getResources().getDimension(R.dimen.conv_list_subject_text_size);
        mContactFonts = new Fonts();
        mContactFonts.setSize(mSettingsMgr.getFloat(ConvListSettings.CONV_LIST_FROM_SIZE, convertTextSize(fromDef)) - FONTS_SIZE_MIN);
        mContactFonts.setFamily(mSettingsMgr.getInt(ConvListSettings.CONV_LIST_FROM_FAMILY, 0));
        mContactFonts.setStyle(mSettingsMgr.getInt(ConvListSettings.CONV_LIST_FROM_STYLE, 0));

        mDateFonts = new Fonts();
        mDateFonts.setSize(mSettingsMgr.getFloat(ConvListSettings.CONV_LIST_DATE_SIZE, convertTextSize(dateDef)) - FONTS_SIZE_MIN);
        mDateFonts.setFamily(mSettingsMgr.getInt(ConvListSettings.CONV_LIST_DATE_FAMILY, 0));
        mDateFonts.setStyle(mSettingsMgr.getInt(ConvListSettings.CONV_LIST_DATE_STYLE, 0));

        mSubjectFonts = new Fonts();
        mSubjectFonts.setSize(mSettingsMgr.getFloat(ConvListSettings.CONV_LIST_SUBJECT_SIZE, convertTextSize(subjectDef)) - FONTS_SIZE_MIN);
        mSubjectFonts.setFamily(mSettingsMgr.getInt(ConvListSettings.CONV_LIST_SUBJECT_FAMILY, 0));
        mSubjectFonts.setStyle(mSettingsMgr.getInt(ConvListSettings.CONV_LIST_SUBJECT_STYLE, 0));
    }

    /**
     * Resets all three parts to the resource defaults and to family and style position 0, then
     * pushes them into the pages and redraws the preview; nothing is persisted until onStop.
     */
    void defaultSettings() {
        float fromDef = getResources().getDimension(R.dimen.conv_list_from_text_size);
        float dateDef = getResources().getDimension(R.dimen.conv_list_date_text_size);
        float subjectDef = getResources().getDimension(R.dimen.conv_list_subject_text_size);
        mContactFonts.setSize(convertTextSize(fromDef) - FONTS_SIZE_MIN);
        mContactFonts.setFamily(0);
        mContactFonts.setStyle(0);
        mFromFontsView.setFonts(mContactFonts);

        mDateFonts.setSize(convertTextSize(dateDef) - FONTS_SIZE_MIN);
        mDateFonts.setFamily(0);
        mDateFonts.setStyle(0);
        mDateFontsView.setFonts(mDateFonts);

        mSubjectFonts.setSize(convertTextSize(subjectDef) - FONTS_SIZE_MIN);
        mSubjectFonts.setFamily(0);
        mSubjectFonts.setStyle(0);
        mSubjectFontsView.setFonts(mSubjectFonts);

        mAdapter.notifyDataSetChanged();
    }

    // Converts a pixel size into scaled pixels (sp)
    float convertTextSize(float s) {
        // Example: a 30 px dimension with scaledDensity 1.5 returns 20.
        return s / mDisplay.scaledDensity;
    }

    /**
     * All three pages come from the same layout and differ only in which Fonts object their
     * listeners change and which analytics event they report. A page is added only when inflation
     * returned non-null, so the list follows the order sender, subject, timestamp.
     */
    void initializeConvListSettingsPagers() {
        mFromFontsView = (FontSettingsView) getLayoutInflater().inflate(R.layout.conv_settings_typeface, null);
        if (mFromFontsView != null) {
            mFromFontsView.setFonts(mContactFonts);
            mFromFontsView.addFontSizeChangeListener(new FontSettingsView.SimpleOnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is already the offset above FONTS_SIZE_MIN, so it is stored
                    // unchanged; the refresh makes getView apply the new size.
                    mContactFonts.setSize(progress);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Reported once, when the drag is released rather than on every progress step;
                    // the value sent is the relative progress, not the sp size.
                    HashMap<String, String> contactsSize = new HashMap<String, String>();
                    contactsSize.put(AnalyticEvent.KEY_SETTINGS_FONTS_SIZE, ""+seekBar.getProgress());
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_CONTACTS, contactsSize);
                }
            });
            mFromFontsView.addFamilyChangeListener(new FontSettingsView.SimpleOnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // The same position indexes FONTS_FAMILY here and SettingsManager.FAMILY in
                    // getView, so both arrays must cover every spinner entry.
                    mContactFonts.setFamily(position);
                    HashMap<String, String> contactsFamily = new HashMap<String, String>();
                    contactsFamily.put(AnalyticEvent.KEY_SETTINGS_FONTS_FAMILY, FONTS_FAMILY[position]);
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_CONTACTS, contactsFamily);
                    mAdapter.notifyDataSetChanged();
                }
            });
            mFromFontsView.addStyleChangeListener(new FontSettingsView.SimpleOnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    mContactFonts.setStyle(position);
                    HashMap<String, String> contactsStyle = new HashMap<String, String>();
                    contactsStyle.put(AnalyticEvent.KEY_SETTINGS_FONTS_STYLE, FONTS_STYLE[position]);
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_CONTACTS, contactsStyle);
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Added first so it lines up with the first title in CONTENT.
            mFontsSettingsPagers.add(mFromFontsView);
        }
        mSubjectFontsView = (FontSettingsView) getLayoutInflater().inflate(R.layout.conv_settings_typeface, null);
        if (mSubjectFontsView != null) {
            mSubjectFontsView.addFontSizeChangeListener(new FontSettingsView.SimpleOnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mSubjectFonts.setSize(progress);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    HashMap<String, String> subjectSize = new HashMap<String, String>();
                    subjectSize.put(AnalyticEvent.KEY_SETTINGS_FONTS_SIZE, ""+seekBar.getProgress());
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_SUBJECT, subjectSize);
                }
            });

            mSubjectFontsView.addFamilyChangeListener(new FontSettingsView.SimpleOnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    mSubjectFonts.setFamily(position);
                    HashMap<String, String> subjectFamily = new HashMap<String, String>();
                    subjectFamily.put(AnalyticEvent.KEY_SETTINGS_FONTS_FAMILY, FONTS_FAMILY[position]);
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_SUBJECT, subjectFamily);
                    mAdapter.notifyDataSetChanged();
                }
            });
            mSubjectFontsView.addStyleChangeListener(new FontSettingsView.SimpleOnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    mSubjectFonts.setStyle(position);
                    HashMap<String, String> subjectStyle = new HashMap<String, String>();
                    subjectStyle.put(AnalyticEvent.KEY_SETTINGS_FONTS_STYLE, FONTS_STYLE[position]);
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_SUBJECT, subjectStyle);
                    mAdapter.notifyDataSetChanged();
                }
            });
            mSubjectFontsView.setFonts(mSubjectFonts);
            mFontsSettingsPagers.add(mSubjectFontsView);
        }
        mDateFontsView = (FontSettingsView) getLayoutInflater().inflate(R.layout.conv_settings_typeface, null);
        if (mDateFontsView != null) {
            mDateFontsView.addFontSizeChangeListener(new FontSettingsView.SimpleOnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mDateFonts.setSize(progress);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    HashMap<String, String> timestampSize = new HashMap<String, String>();
                    timestampSize.put(AnalyticEvent.KEY_SETTINGS_FONTS_SIZE, ""+seekBar.getProgress());
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_TIMESTAMP, timestampSize);
                }
            });

            mDateFontsView.addFamilyChangeListener(new FontSettingsView.SimpleOnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    mDateFonts.setFamily(position);
                    HashMap<String, String> timestampFamily = new HashMap<String, String>();
                    timestampFamily.put(AnalyticEvent.KEY_SETTINGS_FONTS_FAMILY, FONTS_FAMILY[position]);
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_TIMESTAMP, timestampFamily);
                    mAdapter.notifyDataSetChanged();
                }
            });

            mDateFontsView.addStyleChangeListener(new FontSettingsView.SimpleOnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    mDateFonts.setStyle(position);
                    HashMap<String, String> timestampStyle = new HashMap<String, String>();
                    timestampStyle.put(AnalyticEvent.KEY_SETTINGS_FONTS_STYLE, FONTS_STYLE[position]);
                    MobclickAgent.onEvent(ConvListFontsSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_CONVERSATION_LIST_TIMESTAMP, timestampStyle);
                    mAdapter.notifyDataSetChanged();
                }
            });
            mDateFontsView.setFonts(mDateFonts);
            mFontsSettingsPagers.add(mDateFontsView);
        }
    }

    void initializeConvPreviewItem() {
        // The adapter keeps and reads the list reference taken from the preview model; this field
        // is also read by every page listener when it refreshes the preview.
        mAdapter = new ConvListPreviewAdapter(PreviewManager.me(this).getModel().mData.mConvListItems);
    }

    void setupViews() {
        ThemeFactory.applyViewRes(this, findViewById(R.id.hi_settings_rl), "ezui_nav_bg", 1002);
        mBack = (Button) findViewById(R.id.hi_settings_back);
        mBack.setOnClickListener(this);
        ThemeFactory.applyButtonRes(this, mBack, "ezui_nav_back_btn", 1002);
        mDefault = (Button) findViewById(R.id.hi_settings_default);
        mDefault.setOnClickListener(this);
        ThemeFactory.applyButtonRes(this, mDefault, "ezui_nav_common_btn", 1002);
        mConvListPreview = (ListView) findViewById(R.id.preview_list);
        mConvListPreview.setAdapter(mAdapter);
        ThemeFactory.applyViewRes(this, mConvListPreview, "ezui_smscontent_bg", 1002);
        mSettingsPager = (ViewPager) findViewById(R.id.conv_settings_pager);
        // The pager adapter pairs CONTENT titles with pages by index.
        mSettingsPager.setAdapter(new ConvListSettingsPagerAdapter(this, CONTENT, mFontsSettingsPagers));
        // Opens on the second page, the subject settings, when all three pages were added.
        mSettingsPager.setCurrentItem(1);
        mTitles = (TitlePageIndicator) findViewById(R.id.conv_settings_indicator);
        // The indicator tracks the pager, so the pager adapter has to be set first.
        mTitles.setViewPager(mSettingsPager);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including after the back button's finish(), and adds FONTS_SIZE_MIN
        // back so the stored value is absolute sp, the form loadFontsSettings expects.
        mSettingsMgr.commit(ConvListSettings.CONV_LIST_FROM_SIZE, mContactFonts.getSize() + FONTS_SIZE_MIN);
        mSettingsMgr.commit(ConvListSettings.CONV_LIST_FROM_FAMILY, mContactFonts.getFamily());
        mSettingsMgr.commit(ConvListSettings.CONV_LIST_FROM_STYLE, mContactFonts.getStyle());

        mSettingsMgr.commit(ConvListSettings.CONV_LIST_DATE_SIZE, mDateFonts.getSize() + FONTS_SIZE_MIN);
        mSettingsMgr.commit(ConvListSettings.CONV_LIST_DATE_FAMILY, mDateFonts.getFamily());
        mSettingsMgr.commit(ConvListSettings.CONV_LIST_DATE_STYLE, mDateFonts.getStyle());

        mSettingsMgr.commit(ConvListSettings.CONV_LIST_SUBJECT_SIZE, mSubjectFonts.getSize() + FONTS_SIZE_MIN);
        mSettingsMgr.commit(ConvListSettings.CONV_LIST_SUBJECT_FAMILY, mSubjectFonts.getFamily());
        mSettingsMgr.commit(ConvListSettings.CONV_LIST_SUBJECT_STYLE, mSubjectFonts.getStyle());
    }

    /**
     * Caches the three text views of a preview row, stored as the row's tag so reused rows skip
     * findViewById.
     */
    final class PreviewCache {
        TextView from;
        TextView timestamp;
        TextView subject;
    }

    final class ConvListPreviewAdapter extends BaseAdapter {
        private List<ConversationPreviewItem> mConversationPreviewItems;

        public ConvListPreviewAdapter(List<ConversationPreviewItem> items) {
            mConversationPreviewItems = items;
        }

        @Override
        public int getCount() {
            return mConversationPreviewItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mConversationPreviewItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call redraws the row from the current Fonts values, so notifyDataSetChanged is
            // enough to show any change.
            View result = null;
            PreviewCache cache;
            // A new row is inflated, themed and tagged with its cache; a recycled row is assumed
            // to carry the PreviewCache set here.
            if (convertView == null) {
                cache = new PreviewCache();
                result = getLayoutInflater().inflate(R.layout.brarario_conv_list_preview_item, null, false);
                ThemeFactory.applyImageViewRes(ConvListFontsSettings.this, (ImageView) result.findViewById(R.id.more_indicator), "more_indicator", 1200);
                cache.from = (TextView) result.findViewById(R.id.preview_from);
                cache.timestamp = (TextView) result.findViewById(R.id.preview_timestamp);
                cache.subject = (TextView) result.findViewById(R.id.preview_subject);
                result.setTag(cache);
            } else {
                cache = (PreviewCache) convertView.getTag();
                result = convertView;
            }

            ConversationPreviewItem item = (ConversationPreviewItem) getItem(position);

            // An empty name falls back to the address, so a contact with no name shows its number.
            String displayName = "".equals(item.getName()) ? item.getAddr() : item.getName();
            cache.from.setText(displayName);
            if (mContactFonts != null) {
                // TextView.setTextSize(float) takes sp, so the offset is turned back into an
                // absolute size; offset 8 shows as 18 sp.
                cache.from.setTextSize(mContactFonts.getSize() + FONTS_SIZE_MIN);
                // Family and style positions index the typeface and style arrays of
                // SettingsManager directly.
                cache.from.setTypeface(SettingsManager.FAMILY[mContactFonts.getFamily()], SettingsManager.STYLE[mContactFonts.getStyle()]);
            }
            cache.timestamp.setText(item.getTimestamp());
            if (mDateFonts != null) {
                cache.timestamp.setTextSize(mDateFonts.getSize() + FONTS_SIZE_MIN);
                cache.timestamp.setTypeface(SettingsManager.FAMILY[mDateFonts.getFamily()], SettingsManager.STYLE[mDateFonts.getStyle()]);
            }
            cache.subject.setText(item.getBody());
            if (mSubjectFonts != null) {
                cache.subject.setTextSize(mSubjectFonts.getSize() + FONTS_SIZE_MIN);
                cache.subject.setTypeface(SettingsManager.FAMILY[mSubjectFonts.getFamily()], SettingsManager.STYLE[mSubjectFonts.getStyle()]);
            }
            return result;
        }

    }

    @Override
    public void onClick(View v) {
        // Back only finishes, and onStop then saves. Default resets the choices in memory and on
        // screen, and they are saved when the activity stops.
        switch (v.getId()) {
            case R.id.hi_settings_back:
                finish();
                break;
            case R.id.hi_settings_default:
                defaultSettings();
                break;
        }
    }
}
