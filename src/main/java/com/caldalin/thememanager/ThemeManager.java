/*
 * Fills a ListView as the theme scan reports themes one at a time, and on a click starts ThemeInfo
 * with the clicked position and every theme's url. mThemes is shared by the adapter and the click
 * handler. It is only added to inside a runnable posted to the UI thread, where the adapter also
 * reads it. The active theme is requested before the scan starts.
 */
package com.caldalin.thememanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotec.sms.R;

import java.util.ArrayList;

/**
 * Content of the local-theme tab: the built-in themes, then the installed theme packages, in the
 * order the scan reports them. A click opens the theme's details.
 */
public class ThemeManager extends Activity implements ThemeFactory.OnThemeListener, AdapterView.OnItemClickListener {
    /**
     * Rows map by index to these entries, in the order the scan reported them.
     */
    private final ArrayList<Theme> mThemes = new ArrayList<Theme>();
    private ThemeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_manager);
        ListView list = (ListView) findViewById(R.id.theme_list);
        mAdapter = new ThemeAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // The scan names the themes after the shared user id, which this sets.
        ThemeFactory.getActiveTheme(this);
        // The activity receives each theme found through onTheme, as the OnThemeListener.
        ThemeFactory.scanThemes(this, this);
    }

    /**
     * Called on the scan thread; the list changes on the UI thread.
     */
    public void onTheme(final Theme theme) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Adding and notifying in one runnable keeps the adapter's count in step with the
                // list it reads.
                mThemes.add(theme);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The urls are built in mThemes order, the same order as the rows, so the position indexes
        // this list; clicking the third row sends "2" and urls.get(2) is that row's theme.
        ArrayList<String> urls = new ArrayList<String>();
        for (Theme theme : mThemes) {
            urls.add(theme.mUrl);
        }
        Intent intent = new Intent(this, ThemeInfo.class);
        // The position travels as a String extra, so it has to be read back with getStringExtra.
        intent.putExtra("position", String.valueOf(position));
        intent.putStringArrayListExtra("mUrlList", urls);
        startActivity(intent);
    }

    class ThemeAdapter extends BaseAdapter {

        public int getCount() {
            return mThemes.size();
        }

        public Object getItem(int position) {
            return mThemes.get(position);
        }

        public long getItemId(int position) {
            // The id is simply the position; onItemClick relies on the position, not the id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated, and its views are looked up once and kept in a ViewHolder in
            // the tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(ThemeManager.this).inflate(R.layout.theme_manager_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageview = (ImageView) convertView.findViewById(R.id.theme_preview);
                viewHolder.textview = (TextView) convertView.findViewById(R.id.theme_title);
                viewHolder.img_arrow = (ImageView) convertView.findViewById(R.id.theme_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Theme theme = mThemes.get(position);
            // Image and title are set on every bind, so a recycled row never keeps another theme's
            // content.
            viewHolder.imageview.setImageBitmap(theme.getDefaultPreview());
            viewHolder.textview.setText(theme.mTitle);
            return convertView;
        }
    }
}
