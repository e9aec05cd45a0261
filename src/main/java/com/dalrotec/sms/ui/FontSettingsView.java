/*
 * Builds a reusable panel for font size, family and style from an inflated layout holding a seek
 * bar and two spinners. onFinishInflate finds the children and fills the spinners with families
 * and styles, each shown in its own typeface. Callers attach listeners through the add methods and
 * push stored values in with setFonts. The empty listener classes let callers override only the
 * callbacks they need.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrotec.sms.R;
import com.dalrotec.sms.settings.Fonts;
import com.dalrotec.sms.util.SettingsManager;

public class FontSettingsView extends LinearLayout {
    SeekBar mFontSizeSetting;
    Spinner mFamilySetting;
    Spinner mStyleSetting;
    String[] mFamilies;
    String[] mStyles;

    public FontSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views exist only once inflation finishes, so lookups happen here; the add and setFonts
     * methods depend on it having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFamilies = getResources().getStringArray(R.array.conv_family);
        mStyles = getResources().getStringArray(R.array.conv_style);
        mFontSizeSetting = (SeekBar) findViewById(R.id.conv_size_settings);
        mFamilySetting = (Spinner) findViewById(R.id.conv_family_settings);
        mFamilySetting.setAdapter(new FamilyAdapter());
        mStyleSetting = (Spinner) findViewById(R.id.conv_style_settings);
        mStyleSetting.setAdapter(new StyleAdapter());
    }

    /**
     * Uses the set method of the widget, so each call replaces the listener given before; the same
     * holds for the two methods below.
     */
    public void addFontSizeChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mFontSizeSetting.setOnSeekBarChangeListener(listener);
    }

    public void addFamilyChangeListener(AdapterView.OnItemSelectedListener listener) {
        mFamilySetting.setOnItemSelectedListener(listener);
    }

    public void addStyleChangeListener(AdapterView.OnItemSelectedListener listener) {
        mStyleSetting.setOnItemSelectedListener(listener);
    }

    public void setFonts(Fonts fonts) {
        // The cast truncates a fractional size to whole progress steps.
        mFontSizeSetting.setProgress((int) fonts.getSize());
        mFamilySetting.setSelection(fonts.getFamily());
        mStyleSetting.setSelection(fonts.getStyle());
    }

    final class FontCache {
        TextView text;
    }

    /**
     * Each family row is drawn in its own family with STYLE[0]; the position indexes both
     * mFamilies and SettingsManager.FAMILY.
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
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.brarario_conv_fonts_item, null, false);
                holder.text = (TextView) convertView.findViewById(R.id.conv_fonts_text);
                convertView.setTag(holder);
            } else {
                holder = (FontCache) convertView.getTag();
            }
            holder.text.setText(mFamilies[position]);
            Typeface typeface = Typeface.create(SettingsManager.FAMILY[position], SettingsManager.STYLE[0]);
            holder.text.setTypeface(typeface);
            return convertView;
        }
    }

    /**
     * Each style row is drawn in that style with FAMILY[0]; the position indexes both mStyles and
     * SettingsManager.STYLE.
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
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.brarario_conv_fonts_item, null, false);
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
     * Every callback does nothing, so a subclass overrides only the one it needs.
     */
    public static class SimpleOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Seek bar counterpart of SimpleOnItemSelectedListener, with every callback empty.
     */
    public static class SimpleOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
