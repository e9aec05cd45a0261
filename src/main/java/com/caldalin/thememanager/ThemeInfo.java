/*
 * Shows one theme out of a list of theme URLs passed in the launching intent. refresh builds the
 * Theme through ThemeFactory, parses it and fills a thumbnail gallery from the bitmaps delivered
 * to onPreview, and a page indicator follows the selected preview. The left and right buttons step
 * mPosition through mUrlList and rebuild the screen. Tapping a preview switches the window to full
 * screen and lays a second gallery over the same mPreviews list, kept in step with the first; back
 * or a tap closes it. Install runs a timed progress dialog driven by a worker thread and
 * mProgressHandler, then applies the theme and finishes.
 */
package com.caldalin.thememanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dalrotec.sms.R;
import com.dalrotec.sms.analytics.AnalyticEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Theme info activity。
 */
public class ThemeInfo extends Activity implements View.OnClickListener, Theme.OnPreviewListener {
    private static final String TAG = "pop";
    private TextView mTextView;
    /**
     * Thumbnail gallery from the layout; it stays in place while the full-screen gallery is shown
     * over it.
     */
    private ThemeGallery mGallery;
    /**
     * Built anew on each entry to full screen, added to mRelativeLayout and removed again on exit,
     * so it is null until the first tap.
     */
    private ThemeGallery mImageGallery;
    private PageIndicator mPageIndicator;
    private ImageButton btn_right, btn_left;
    private Button btn_delete, btn_back;
    private Theme mTheme;
    private ThemeProgressdialog mThemeProgressdialog;
    /**
     * Shared by every GalleryAdapter, so both galleries show the same bitmaps; refresh replaces
     * the list and onDestroy recycles its contents.
     */
    private ArrayList<Bitmap> mPreviews;
    private GalleryAdapter mGalleryAdapter;
    private RelativeLayout mRelativeLayout;
    /**
     * Window state kept by setFullScreen and quitFullScreen; onKeyDown also uses it to decide
     * whether back closes the overlay or the activity.
     */
    private boolean mIsFullScreen;
    /**
     * Index into mUrlList of the theme on screen; the left and right handlers keep it within
     * 0..size-1.
     */
    private int mPosition;
    private ArrayList<Theme> mThemeList = new ArrayList<Theme>();
    private ArrayList<String> mUrlList = new ArrayList<String>();
    private ArrayList<Drawable> mFocus = new ArrayList<Drawable>();
    /**
     * Keeps the install worker thread looping; mProgressHandler clears it once the progress passes
     * mProgressMax.
     */
    private boolean mInstalling;
    /**
     * With mProgress starting at 0 and mProgressMax 100, the 102nd tick finishes the install: about
     * 102 × 10 ms ≈ 1 s at least.
     */
    private int mProgress = 0, mProgressMax = 100;

    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI thread
     * even when onPreview is called from elsewhere.
     */
    Handler mHandler = new Handler();
    
    
    /**
     * Receives the install worker's ticks on the main thread; message code 0 is the only one it
     * acts on.
     */
    Handler mProgressHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 进度条的进度值改变。
                case 0:
                    // The worker may post extra ticks before it sees mInstalling cleared; those
                    // arrive after mProgress is reset to 0 and the dialog is null, so only the null
                    // check below stops them touching it.
                    if (mProgress > mProgressMax) {
                        mThemeProgressdialog.dismiss();
                        mProgress = 0;
                        mInstalling = false;
                        mThemeProgressdialog = null;
                        if (applyTheme()) {
                            Toast.makeText(ThemeInfo.this, R.string.dialog_complete, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    } else {
                        mProgress++;
                        // 改变进度条进度值
                        if (mThemeProgressdialog != null) {
                            mThemeProgressdialog.setProgress(mProgress);
                        }
                    }
                    break;
            }

        }

    };
    

  
    /**
     * A null preview adds nothing, but the adapter refresh and the indicator update are still
     * posted; the page count always equals mPreviews.size().
     */
    public void onPreview(Bitmap preview) {
        if (preview != null) {
            mPreviews.add(preview);
        }
        mHandler.post(new Runnable() {
            public void run() {
                mGalleryAdapter.notifyDataSetChanged();
                mPageIndicator.setMaxPage(mPreviews.size());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_info);

        init();
        // The "position" extra arrives as a string and is parsed to an int; refresh then needs
        // mUrlList to hold that index. init runs first because refresh writes into the views that
        // init looks up.
        mPosition = Integer.valueOf(getIntent().getStringExtra("position"));
        mUrlList = getIntent().getStringArrayListExtra("mUrlList");
        refresh();
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (setFullScreen()) {
                    // Each tap builds a fresh full-screen gallery over the same previews, starting
                    // at the tapped position.
                    mImageGallery = new ThemeGallery(ThemeInfo.this);
                    mImageGallery.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    mImageGallery.setUnselectedAlpha(9.f);
                    mImageGallery.setSpacing(0);
                    // mIsFullScreen is true here, so this adapter makes bare full-screen
                    // ImageViews.
                    mImageGallery.setAdapter(new GalleryAdapter(mIsFullScreen));
                    mRelativeLayout.addView(mImageGallery);
                    mImageGallery.setSelection(position);
                    mImageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // quitFullScreen returns the state it leaves behind, which is always
                            // false, so any tap on the overlay restores the window and removes the
                            // overlay.
                            if (!quitFullScreen()) {
                                mRelativeLayout.removeView(mImageGallery);
                            }
                        }
                    });
                    mImageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Swiping in full screen moves the thumbnail gallery as well, so the
                            // indicator and the thumbnails match the last image seen.
                            mGallery.setSelection(position);
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The indicator page is the same as the preview index, counted from 0.
                mPageIndicator.setPage(position);
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Looks up the views and sends the clicks of all five buttons to onClick; it must run before
     * refresh.
     */
    public void init() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.layout1);
        mTextView = (TextView) findViewById(R.id.tv_title);
        mGallery = (ThemeGallery) findViewById(R.id.gallery);
        mPageIndicator = (PageIndicator) findViewById(R.id.pageindicator);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        findViewById(R.id.btn_install).setOnClickListener(this);
    }

    public void refresh() {
        // A new list for each theme, so the previews of the theme shown before are no longer
        // listed.
        mPreviews = new ArrayList<Bitmap>();
        mTheme = ThemeFactory.getTheme(this, mUrlList.get(mPosition));
        // The activity is passed to parse and is also the OnPreviewListener. The adapter reads
        // mPreviews on every call, so previews added later appear after notifyDataSetChanged.
        mTheme.parse(this);
        mTextView.setText(mTheme.mTitle);
        // This constructor leaves mFullScreen false, so the main gallery shows inflated thumbnail
        // items.
        mGalleryAdapter = new GalleryAdapter(mTheme);
        mGallery.setAdapter(mGalleryAdapter);
        mGallery.setAnimationDuration(400);
        // Set for each theme shown, since left and right move between built-in and installed ones.
        if (ThemeFactory.isDefaultTheme(mTheme.mUrl) || ThemeFactory.scanZip(ThemeInfo.this, mTheme.mUrl) == Theme.TYPE_APPSAPK) {
            btn_delete.setVisibility(View.GONE);
        } else {
            btn_delete.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_install) {
            // Set before the worker starts so that its loop runs; only mProgressHandler clears it.
            mInstalling = true;
            // 构建一个进度条
            mThemeProgressdialog = new ThemeProgressdialog(ThemeInfo.this);
            mThemeProgressdialog.setCanceledOnTouchOutside(false);
            // mProgressHandler compares mProgress against the same maximum.
            mThemeProgressdialog.setMax(mProgressMax);
            mThemeProgressdialog.show();
            // The worker only posts messages, so every change to the dialog and to mProgress
            // happens on the main thread.
            new Thread() {

                @Override
                public void run() {
                    try {
                        while (mInstalling) {
                            try {
                                Thread.sleep(10);
                                // One progress tick per 10 ms until mInstalling is cleared.
                                mProgressHandler.obtainMessage(0).sendToTarget();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (id == R.id.btn_delete) {
            new AlertDialog.Builder(ThemeInfo.this).setTitle(R.string.dialog_delete_title).setMessage(R.string.dialog_delete_message)
                    .setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {

                        // An empty listener: the button only closes the dialog.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the theme by URL and closes the screen instead of refreshing
                            // the list.
                            Theme.doDeleteApkTheme(ThemeInfo.this, mTheme.mUrl);
                            finish();
                        }
                    }).show();

        } else if (id == R.id.btn_back) {
            finish();

        } else if (id == R.id.btn_left) {
            // Moves only when there is a previous theme; reaching 0 disables left, and right has a
            // neighbour again.
            if (mPosition > 0) {
                // Example: with three URLs and mPosition 1, left moves to 0, disables left and
                // enables right.
                mPosition--;
                btn_right.setClickable(true);
                btn_left.setClickable(mPosition > 0);
                refresh();
            }

        } else if (id == R.id.btn_right) {
            // Same rule as left: moves only when there is a next theme, and the last index
            // disables right.
            if (mPosition < mUrlList.size() - 1) {
                // Example: with three URLs and mPosition 1, right moves to 2 (size - 1) and
                // disables right.
                mPosition++;
                btn_left.setClickable(true);
                btn_right.setClickable(mPosition < mUrlList.size() - 1);
                refresh();
            }
        }

    }

    public boolean applyTheme() {
        // MODE_MULTI_PROCESS on the preferences file named after the package, so other processes
        // of the app reading it reload the change.
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_MULTI_PROCESS);
        Log.d(TAG, "apply the theme:" + mTheme.mUrl + "getPackageName():" + getPackageName());
        // commit writes the URL under key "theme" synchronously, before the relaunch below.
        sp.edit().putString("theme", mTheme.mUrl).commit();
        HashMap<String, String> theme = new HashMap<String, String>();
        theme.put(AnalyticEvent.THEME_URL, mTheme.mUrl);
        // Reports the theme URL with the THEME_APPLY analytics event.
        MobclickAgent.onEvent(this, AnalyticEvent.THEME_APPLY, theme);

        // Starts the app's own launcher entry with FLAG_ACTIVITY_CLEAR_TASK added.
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        
        return true; // applyTheme() only return true
    }

    /**
     * Clears FLAG_FULLSCREEN in the window attributes and removes FLAG_LAYOUT_NO_LIMITS. It does
     * nothing when the window is not full screen, and always returns false.
     */
    public boolean quitFullScreen() {
        if (mIsFullScreen) {
            mIsFullScreen = false;
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        return mIsFullScreen;
    }

    /**
     * Mirror of quitFullScreen: it sets both window flags only when they are not yet set, and
     * always returns true.
     */
    public boolean setFullScreen() {
        if (!mIsFullScreen) {
            mIsFullScreen = true;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        return mIsFullScreen;
    }

    /**
     * In full screen, back restores the window and removes the overlay, and ret stays true so the
     * event is used up. Otherwise back and every other key get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsFullScreen) {
                quitFullScreen();
                mRelativeLayout.removeView(mImageGallery);
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles every preview once the activity is gone; after this no adapter may read
        // mPreviews, because it is set to null.
        for (Bitmap bm : mPreviews)
        {
            if (bm != null)
                bm.recycle();
        }
        mPreviews = null;
    }

    /**
     * Count and items come from the activity's mPreviews and not from the Theme passed in, so
     * thumbnail and full-screen adapters always agree.
     */
    public class GalleryAdapter extends BaseAdapter {
        private Theme mTheme;
        private boolean mFullScreen;

        public GalleryAdapter(Theme theme) {
            mTheme = theme;

        }

        /**
         * true gives bare full-screen ImageViews; the Theme constructor leaves mFullScreen false for
         * inflated thumbnail items.
         */
        public GalleryAdapter(boolean isFullScreen) {
            mFullScreen = isFullScreen;
        }

        public int getCount() {
            return mPreviews.size();
        }

        public Object getItem(int position) {
            return mPreviews.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView brings its ViewHolder in its tag, so it is built only for new
         * views. Full-screen items are plain ImageViews stretched with FIT_XY, and thumbnails are
         * inflated items cropped with CENTER_CROP.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (mFullScreen) {
                    viewHolder.imageview = new ImageView(ThemeInfo.this);
                    convertView = viewHolder.imageview;
                } else {
                    convertView = LayoutInflater.from(ThemeInfo.this).inflate(R.layout.theme_info_item, null);
                    viewHolder.imageview = (ImageView) convertView.findViewById(R.id.preview_imageview);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (mFullScreen) {
                // Layout params are set again on every bind because a bare ImageView has none from
                // a layout.
                viewHolder.imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                viewHolder.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.imageview.setImageBitmap(mPreviews.get(position));
            } else {
                viewHolder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewHolder.imageview.setImageBitmap(mPreviews.get(position));
            }

            return convertView;
        }

    }
}
