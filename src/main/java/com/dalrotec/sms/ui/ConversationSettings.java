/*
 * Lets the user set how conversation messages look (text size, font family, style, outgoing bubble
 * background and timestamp visibility) and shows the result live on a two-message preview list.
 * onCreate reads stored values into fields, builds one page view per setting group for a
 * ViewPager, then wires the preview adapter, which reads those fields and the settings store each
 * time it binds a row. Size, family and style stay in fields until onStop writes them. Background
 * and timestamp changes are written at once, because the preview reads them back from the store.
 */
package com.dalrotec.sms.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldalin.thememanager.ThemeFactory;
import com.umeng.analytics.MobclickAgent;
import com.dalrotec.sms.R;
import com.dalrotec.sms.analytics.AnalyticEvent;
import com.dalrotec.sms.util.SettingsManager;
import com.dalrotec.sms.util.SettingsManager.ConvSettings;
import com.dalrotec.sms.widget.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationSettings extends Activity implements View.OnClickListener {
    static final String TAG = "ConversationSettings";
    ViewPager mSettingsPager;
    List<ConvPreviewItem> mConvPreviewItems = new ArrayList<ConvPreviewItem>();
    ViewGroup mPreview;
    ListView mPreviewList;
    PreviewListAdapter mAdapter;
    SettingsManager mConvMgr;
    SeekBar mFontsSize;
    DisplayMetrics mDisplay = new DisplayMetrics();
    /**
     * Holds seek bar progress, not a size: the text size in sp minus CONV_TEXT_SIZE_MIN, so a
     * stored 16 becomes 6.
     */
    float mConvSize;
    boolean mTimestampVisible;
    String[] mFamilies;
    /**
     * Index into both mFamilies (labels) and SettingsManager.FAMILY (typefaces); mCurrentStyle
     * does the same for mStyles and SettingsManager.STYLE.
     */
    int mCurrentFamily;
    String[] mStyles;
    int mCurrentStyle;
    /**
     * Used as a spinner position; this works because each OutBg sits at the position equal to its
     * id in mOutBgList.
     */
    int mCurrentBg;
    Spinner mFamilySpinner;
    Spinner mStyleSpinner;
    Spinner mOutBgSpinner;
    CheckBox mTimestamp;
    /**
     * Pager pages in display order: fonts, then the optional outgoing background page, then
     * timestamp.
     */
    List<View> mConvSettingsViews = new ArrayList<View>();
    TitlePageIndicator mTitleIndicator;
    Button mBack;
    Button mDefault;

    /**
     * Offset between progress and size, so progress 0 means 10 sp.
     */
    float CONV_TEXT_SIZE_MIN = 10;

    List<OutBg> mOutBgList = new ArrayList<OutBg>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brarario_conv_settings);
        // Metrics must be filled before loadConvSettings, because convertTextSize divides by
        // scaledDensity.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
        mConvMgr = new SettingsManager(this, ConvSettings.CONV_SETTINGS);
        // Fields must be loaded before the views are built, since those views take their initial
        // state from the fields.
        loadConvSettings();
        initializeConvPreviewItem();
        initializeConvSettingsViews();
        setupViews();
    }

    void loadConvSettings() {
        OutBg outBg = new OutBg();
        outBg.id = OutBg.CONVERSATION_BG_GREEN;
        outBg.textResId = R.string.out_bg_green;
        OutBg outBg1 = new OutBg();
        outBg1.id = OutBg.CONVERSATION_BG_BLUE;
        outBg1.textResId = R.string.out_bg_blue;
        // Green goes in first and blue second, so positions 0 and 1 match the ids 0 and 1 that are
        // stored and later used as spinner selections.
        mOutBgList.add(outBg);
        mOutBgList.add(outBg1);

        // getDimension returns pixels; converting gives sp, e.g. 24 px at scaledDensity 1.5 is 16
        // sp, stored as progress 6.
        float defaultTextSize = getResources().getDimension(R.dimen.conv_item_text_size_default);
        float defaultTextSizeConverted = convertTextSize(defaultTextSize);
        // The store keeps the full sp size, so the offset is taken off here and added back in
        // onStop.
        mConvSize = mConvMgr.getFloat(ConvSettings.CONV_SETTINGS_TEXT_SIZE,
                defaultTextSizeConverted) - CONV_TEXT_SIZE_MIN;
        mCurrentFamily = mConvMgr.getInt(ConvSettings.CONV_SETTINGS_FAMILY, 0);
        mCurrentStyle = mConvMgr.getInt(ConvSettings.CONV_SETTINGS_STYLE, 0);
        mCurrentBg = mConvMgr.getInt(ConvSettings.CONVERSATION_SETTINGS_OUT_BG, 0);
        mTimestampVisible = mConvMgr.getBoolean(ConvSettings.CONVERSATION_TIMESTAMP_VISIBLE, true);
    }

    /**
     * Repeats the default branch of loadConvSettings without reading the store, then pushes each
     * value into its widget so the pages and preview show it. onStop persists the result.
     */
    void defaultSettings() {
        float defaultTextSize = getResources().getDimension(R.dimen.conv_item_text_size_default);
        float defaultTextSizeConverted = convertTextSize(defaultTextSize);
        mConvSize = defaultTextSizeConverted - CONV_TEXT_SIZE_MIN;
        mCurrentFamily = 0;
        mCurrentStyle = 0;
        mCurrentBg = 0;
        mTimestampVisible = true;
        // The cast truncates, e.g. a default of 16.67 sp gives progress 6.
        mFontsSize.setProgress((int) mConvSize);
        mFamilySpinner.setSelection(mCurrentFamily);
        mStyleSpinner.setSelection(mCurrentStyle);
        // The out background spinner only exists for non-default themes
        if (mOutBgSpinner != null) {
            mOutBgSpinner.setSelection(mCurrentBg);
        }
        mTimestamp.setChecked(mTimestampVisible);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Both buttons register this activity as listener in setupViews; any other id is ignored.
        switch (v.getId()) {
        case R.id.hi_settings_back:
            finish();
            break;
        case R.id.hi_settings_default:
            defaultSettings();
            break;
        default:
            break;
        }
    }

    void initializeConvSettingsViews() {
        mFamilies = getResources().getStringArray(R.array.conv_family);
        mStyles = getResources().getStringArray(R.array.conv_style);
        View fontsSettings = getLayoutInflater()
                .inflate(R.layout.conv_settings_typeface, null);
        mFontsSize = (SeekBar) fontsSettings.findViewById(R.id.conv_size_settings);
        // With the offset of 10, a maximum of 20 limits the size to 10 through 30 sp.
        mFontsSize.setMax(20);
        mFontsSize.setProgress((int) mConvSize);
        mFontsSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The raw progress, not the sp size, is what gets reported.
                map.put(AnalyticEvent.KEY_SETTINGS_FONTS_SIZE, seekBar.getProgress() + "");
                MobclickAgent.onEvent(ConversationSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_COMPOSE_MESSAGE, map);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the field changes; the preview rebinds its rows and reads mConvSize again.
                mConvSize = progress;
                mAdapter.notifyDataSetChanged();
            }
        });
        mFamilySpinner = (Spinner) fontsSettings.findViewById(R.id.conv_family_settings);
        mFamilySpinner.setAdapter(new FamilyAdapter());
        mFamilySpinner.setSelection(mCurrentFamily);
        mFamilySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes mFamilies and SettingsManager.FAMILY, so both arrays
                // need matching order and length.
                mCurrentFamily = position;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(AnalyticEvent.KEY_SETTINGS_FONTS_FAMILY, mFamilies[position]);
                MobclickAgent.onEvent(ConversationSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_COMPOSE_MESSAGE, map);
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mStyleSpinner = (Spinner) fontsSettings.findViewById(R.id.conv_style_settings);
        mStyleSpinner.setAdapter(new StyleAdapter());
        mStyleSpinner.setSelection(mCurrentStyle);
        mStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes mStyles and SettingsManager.STYLE.
                mCurrentStyle = position;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(AnalyticEvent.KEY_SETTINGS_FONTS_STYLE, mStyles[position]);
                MobclickAgent.onEvent(ConversationSettings.this, AnalyticEvent.EV_SETTINGS_FONTS_COMPOSE_MESSAGE, map);
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mConvSettingsViews.add(fontsSettings);
        // The background page is built only when the active theme name lacks the default suffix;
        // otherwise mOutBgSpinner stays null, which defaultSettings and onStop check for.
        if (!ThemeFactory.getActiveTheme(this).endsWith(ThemeFactory.THEME_DEFAULT_1_SUFFIX)) {
            View outBgSettings = getLayoutInflater().inflate(R.layout.conv_out_bg_settings, null);
            mOutBgSpinner = (Spinner) outBgSettings.findViewById(R.id.conv_out_bg_settings);
            mOutBgSpinner.setAdapter(new OutBgAdapter());
            mOutBgSpinner.setSelection(mCurrentBg);
            mOutBgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Items come from OutBgAdapter as OutBg objects. The id is committed right
                    // away because the preview's getView reads it from the store, not from a
                    // field.
                    OutBg bg = (OutBg) parent.getItemAtPosition(position);
                    mConvMgr.commit(ConvSettings.CONVERSATION_SETTINGS_OUT_BG, bg.id);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            mConvSettingsViews.add(outBgSettings);
        }

        View timestampSettings = getLayoutInflater().inflate(R.layout.conv_timestamp_settings, null);
        mTimestamp = (CheckBox) timestampSettings.findViewById(R.id.conversation_timestamp_settings);
        mTimestamp.setChecked(mTimestampVisible);
        mTimestamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Committed at once for the same reason: the preview reads timestamp visibility
                // from the store.
                mConvMgr.commit(ConvSettings.CONVERSATION_TIMESTAMP_VISIBLE, isChecked);
                mAdapter.notifyDataSetChanged();
            }
        });

        mConvSettingsViews.add(timestampSettings);
    }

    void initializeConvPreviewItem() {
        String timestamp = null;
        // Picks the 24-hour or 12-hour sample time so the preview matches the system clock
        // setting.
        if (is24SystemFormat()) {
            timestamp = getResources().getString(R.string.conv_preview_in_timestamp_24);
        } else {
            timestamp = getResources().getString(R.string.conv_preview_in_timestamp_12);
        }
        // The inbox item is added first, so the incoming sample appears above the outgoing one.
        ConvPreviewItem in = new ConvPreviewItem(ConvPreviewItem.INBOX,
                getResources().getString(R.string.conv_preview_in), timestamp);
        mConvPreviewItems.add(in);
        timestamp = is24SystemFormat()
                ? getResources().getString(R.string.conv_preview_out_timestamp_24)
                : getResources().getString(R.string.conv_preview_out_timestamp_12);
        ConvPreviewItem out = new ConvPreviewItem(ConvPreviewItem.OUTBOX,
                getResources().getString(R.string.conv_preview_out), timestamp);
        mConvPreviewItems.add(out);
    }

    float convertTextSize(float sp) {
        // scaledDensity includes the user's font scale, so the result is in sp, the unit
        // TextView.setTextSize(float) takes.
        return sp / mDisplay.scaledDensity;
    }

    void setupViews() {
        ThemeFactory.applyViewRes(this, findViewById(R.id.brarario_conv_set_rl),
                "ezui_nav_bg", 1002);
        mPreview = (ViewGroup) findViewById(R.id.preview);
        mPreviewList = (ListView) findViewById(R.id.conv_settings_preview);
        ThemeFactory.applyViewRes(this, mPreviewList, "ezui_smscontent_bg",
                1002);
        // The adapter holds the same list filled by initializeConvPreviewItem.
        mAdapter = new PreviewListAdapter(mConvPreviewItems);
        mBack = (Button) findViewById(R.id.hi_settings_back);
        mBack.setOnClickListener(this);
        ThemeFactory.applyButtonRes(this, mBack, "ezui_nav_back_btn", 1002);
        mDefault = (Button) findViewById(R.id.hi_settings_default);
        mDefault.setOnClickListener(this);
        ThemeFactory.applyButtonRes(this, mDefault, "ezui_nav_common_btn", 1002);
        mPreviewList.setAdapter(mAdapter);
        mSettingsPager = (ViewPager) findViewById(R.id.conv_settings_pager);
        // The pages were built earlier by initializeConvSettingsViews, so that method must run
        // before this one.
        mSettingsPager.setAdapter(new ConvSettingsAdapter(this, mConvSettingsViews));
        mTitleIndicator = (TitlePageIndicator)findViewById(R.id.conv_settings_indicator);
        mTitleIndicator.setViewPager(mSettingsPager);
        // Opens on the second page: the background page when it exists, otherwise the timestamp
        // page.
        mSettingsPager.setCurrentItem(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // Adds the offset back, e.g. progress 6 is stored as 16 sp.
        mConvMgr.commit(ConvSettings.CONV_SETTINGS_TEXT_SIZE, mConvSize + CONV_TEXT_SIZE_MIN);
        mConvMgr.commit(ConvSettings.CONV_SETTINGS_FAMILY, mCurrentFamily);
        mConvMgr.commit(ConvSettings.CONV_SETTINGS_STYLE, mCurrentStyle);
        if (mOutBgSpinner != null) {
            // Reads the spinner's current OutBg rather than mCurrentBg, and only when the
            // background page was built.
            mConvMgr.commit(ConvSettings.CONVERSATION_SETTINGS_OUT_BG, ((OutBg) mOutBgSpinner.getSelectedItem()).id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean is24SystemFormat() {
        String strTimeFormat = Settings.System.getString(getContentResolver(),
                Settings.System.TIME_12_24);
        // Only an exact "24" counts; null or any other value means a 12-hour clock.
        return "24".equals(strTimeFormat);
    }

    /**
     * The box value picks the bubble background, text colour and alignment in PreviewListAdapter.
     */
    final class ConvPreviewItem {
        public static final int INBOX = 1;
        public static final int OUTBOX = 2;

        public int box;
        public String body;
        public String timestamp;

        public ConvPreviewItem(int type, String body, String timestamp) {
            this.box = type;
            this.body = body;
            this.timestamp = timestamp;
        }
    }

    /**
     * Stored in a row's tag so recycled rows skip findViewById.
     */
    final class ViewCache {
        TextView timestamp;
        TextView body;
    }

    final class PreviewListAdapter extends BaseAdapter {
        List<ConvPreviewItem> mMessages;

        public PreviewListAdapter(List<ConvPreviewItem> messages) {
            mMessages = messages;
        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through ViewCache and reapplies every current setting on each call, so
         * notifyDataSetChanged is enough to refresh the preview.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache holder = null;
            if (convertView == null) {
                holder = new ViewCache();
                convertView = getLayoutInflater().inflate(R.layout.brarario_conv_preview_item, null, false);
                holder.timestamp = (TextView) convertView.findViewById(R.id.conv_preview_item_timestamp);
                holder.body = (TextView) convertView.findViewById(R.id.conv_preview_item_body);
                convertView.setTag(holder);
            } else {
                holder = (ViewCache) convertView.getTag();
            }
            ConvPreviewItem item = (ConvPreviewItem) getItem(position);
            holder.timestamp.setText(item.timestamp);
            // Reads the store, not mTimestampVisible, so the checkbox's immediate commit is what
            // shows here.
            holder.timestamp.setVisibility(mConvMgr.getBoolean(ConvSettings.CONVERSATION_TIMESTAMP_VISIBLE, true) ? View.VISIBLE : View.GONE);
            holder.body.setText(item.body);
            // Progress 6 plus the offset gives 16 sp.
            holder.body.setTextSize(mConvSize + CONV_TEXT_SIZE_MIN);
            holder.body.setTypeface(SettingsManager.FAMILY[mCurrentFamily],
                    SettingsManager.STYLE[mCurrentStyle]);
            if (item.box == ConvPreviewItem.INBOX) {
                ThemeFactory.applyViewRes(ConversationSettings.this, holder.body, "ezui_sms_intext_bg", 1002);
                // A recycled outgoing row brings its colour and right alignment.
                holder.body.setTextColor(getResources().getColor(R.color.text_dark));
                ((RelativeLayout.LayoutParams) holder.body.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            } else {
                // Id 0 (green) uses the plain resource name; any other id is passed as text, e.g.
                // blue as "1".
                int bgId = mConvMgr.getInt(ConvSettings.CONVERSATION_SETTINGS_OUT_BG, 0);
                if (bgId == 0) {
                    ThemeFactory.applyViewRes(ConversationSettings.this, holder.body, "ezui_sms_outtext_bg", 1002);
                } else {
                    ThemeFactory.applyViewRes(ConversationSettings.this, holder.body, "ezui_sms_outtext_bg", bgId + "", 1002);
                }
                ThemeFactory.applyTextViewRes(ConversationSettings.this, holder.body, "ezui_sms_outtext_tv_text_color_out", 1101);
                ((RelativeLayout.LayoutParams) holder.body.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            return convertView;
        }
    }

    final class FontCache {
        TextView text;
    }

    /**
     * Each family row is drawn in its own family with STYLE[0], so the options show themselves;
     * getItem returns the position.
     */
    class FamilyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SettingsManager.FAMILY.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FontCache holder = null;
            if (convertView == null) {
                holder = new FontCache();
                convertView = getLayoutInflater().inflate(R.layout.brarario_conv_fonts_item, null, false);
                holder.text = (TextView) convertView.findViewById(R.id.conv_fonts_text);
                convertView.setTag(holder);
            } else {
                holder = (FontCache) convertView.getTag();
            }
            holder.text.setText(mFamilies[position]);
            Typeface typeface = Typeface.create(SettingsManager.FAMILY[position],
                    SettingsManager.STYLE[0]);
            holder.text.setTypeface(typeface);
            return convertView;
        }
    }

    /**
     * Mirrors FamilyAdapter: each style row is drawn in that style with FAMILY[0].
     */
    class StyleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SettingsManager.STYLE.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FontCache holder = null;
            if (convertView == null) {
                holder = new FontCache();
                convertView = getLayoutInflater().inflate(R.layout.brarario_conv_fonts_item, null, false);
                holder.text = (TextView) convertView.findViewById(R.id.conv_fonts_text);
                convertView.setTag(holder);
            } else {
                holder = (FontCache) convertView.getTag();
            }
            holder.text.setText(mStyles[position]);
            Typeface typeface = Typeface.create(SettingsManager.FAMILY[0],
                    SettingsManager.STYLE[position]);
            holder.text.setTypeface(typeface);
            return convertView;
        }
    }

    /**
     * The id constants equal each entry's position in mOutBgList and are the values stored in the
     * settings.
     */
    class OutBg {
        public static final int CONVERSATION_BG_GREEN = 0;
        public static final int CONVERSATION_BG_BLUE = 1;
        int id;
        int textResId;
    }

    class OutBgCache {
        TextView bg;
    }

    final class OutBgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mOutBgList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOutBgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the OutBg id, which equals the position given the list order.
            return mOutBgList.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OutBgCache cache = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.brarario_conv_out_bg_item, null, false);
                cache = new OutBgCache();
                cache.bg = (TextView) convertView.findViewById(R.id.out_bg);
                convertView.setTag(cache);
            } else {
                cache = (OutBgCache) convertView.getTag();
            }
            OutBg item = (OutBg) getItem(position);
            // setText(int) resolves the string resource named by textResId.
            cache.bg.setText(item.textResId);
            return convertView;
        }
    }

}
