/*
 * Serves the built-in default themes from this app's own resources, picking type 1 or 2 from the
 * suffix of mUrl. parseHeader must run before getBitmap: it sets the type, mThemeResources, the
 * title and the default preview. getBitmap rewrites each name through ThemeFactory for the current
 * type and loads that drawable from this app's package. parse then delivers up to eight scaled
 * previews to the listener from a background thread.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalrotec.sms.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class DefaultTheme extends Theme {
	private static final int NUM = 8;
	private static final String TAG = "pop";
	/**
	 * Each instance keeps its own type. It has no initialiser, which would run after parseHeader
	 * (called from Theme's constructor) and overwrite it.
	 */
	private int mDefaultThemeType;

	/**
	 * Declared above the static block because static initialisers run in text order, so the map
	 * exists before addMap fills it.
	 */
	private static HashMap<String, String> mResMap = new HashMap<String, String>();

	/**
	 * This app's own resources, set in parseHeader; null until then, so getBitmap would fail if
	 * called first.
	 */
	private Resources mThemeResources;

	static {
		// Maps a launcher or activity resource name to the drawable name to use instead; a later
		// addMap with the same key would replace the earlier value.
		addMap("workspace_seekpoint_highlight", "indicator_focus");
		addMap("workspace_seekpoint_normal", "indicator_unfocus");
		addMap("hotseat_background", "dock_bg");
		addMap("com_rili_android_client_calendarstartpage", "com_android_apple_calendar_launchactivity");
		addMap("caldalin_android_calendar_launchactivity", "com_android_apple_calendar_launchactivity");
		addMap("com_android_calendar_launchactivity", "com_android_apple_calendar_launchactivity");
		addMap("com_android_calendar_allinoneactivity", "com_android_apple_calendar_launchactivity");
		addMap("com_android_calculator2_calculator", "com_caldalin_calculator2_calculator");
		addMap("com_android_mms_ui_conversationlist", "com_caldalin_mms_ui_conversationlist");
		addMap("com_caldalin_mms_ui_bootactivity", "com_caldalin_mms_ui_conversationlist");
		addMap("com_youba_weatherforecast_weatherforecastactivity", "com_caldalin_weather_easyweatheractivity");
		addMap("com_android_contacts_activities_peopleactivity", "com_android_contacts_dialtactscontactsentryactivity");
		addMap("com_android_contacts_activities_dialtactsactivity", "com_android_contacts_dialtactsactivity");
		addMap("com_android_contacts_contactslistactivity", "com_android_contacts_dialtactscontactsentryactivity");
		addMap("com_android_gallery3d_app_gallery", "com_android_camera_gallerypicker");
		addMap("com_android_music_musicbrowseractivity", "com_caldalin_music_musicbrowseractivity");
		addMap("com_android_vending_assetbrowseractivity", "theme_iphone4_appstore");
		addMap("com_android_mms_ui_conversationcomposer", "com_caldalin_mms_ui_conversationlist");
		addMap("com_sec_android_app_videoplayer_activity_maintab", "com_caldalin_music_videolist");
		addMap("com_autonavi_xmgd_navigator_phone_samsung_gt_i9220_start", "com_baidu_baidumap_baidumap");
		addMap("com_sec_android_app_clockpackage_clockpackage", "com_caldalin_clock_clock");
	}

	public DefaultTheme(Context context, String url) {
		super(context, url);
	}

	@Override
	public boolean hasRes(String section, String res) {
		return false;
	}

	@Override
	public Bitmap getBitmap(String section, String res) {
		// section is ignored; the name depends only on res and the theme type.
		String s = ThemeFactory.refactResName(mDefaultThemeType, res);

		// Lookups go to this app's package, not mUrl; 0 means no such drawable, and the result
		// stays null.
		int id_preview = mThemeResources.getIdentifier(s, "drawable", mContext.getPackageName());
		Bitmap bitmap = null;

		if (id_preview != 0) {
			// The drawable must be a BitmapDrawable, or the cast fails.
			BitmapDrawable d = (BitmapDrawable) mThemeResources.getDrawable(id_preview);
			bitmap = d.getBitmap();
		}

		return bitmap;
	}

	@Override
	public void importSection(String section, boolean onlyAbsent) {
	}

	@Override
	public void parse(OnPreviewListener l) {
		mOnPreviewListener = l;

		// Each call starts a new thread, and previews are delivered on it; it quits when done.
		HandlerThread parserThread = new HandlerThread("theme_parse");
		parserThread.start();
		Handler handler = new Handler(parserThread.getLooper());
		handler.post(new ParseRunnable());
		// quitSafely still runs messages already queued, so the posted ParseRunnable runs before
		// the looper stops.
		parserThread.quitSafely();

	}

	private void initThemeType() {
		// If neither suffix matches, the type is 1.
		mDefaultThemeType = ThemeFactory.ThemeDefault1;
		if (mUrl.endsWith(ThemeFactory.THEME_DEFAULT_1_SUFFIX)) {
			mDefaultThemeType = ThemeFactory.ThemeDefault1;
		}
		// Checked second, so a url ending with both suffixes gets type 2.
		if (mUrl.endsWith(ThemeFactory.THEME_DEFAULT_2_SUFFIX)) {
			mDefaultThemeType = ThemeFactory.ThemeDefault2;
		}
	}

	public void parseHeader() {
		initThemeType();

		mThemeResources = mContext.getResources();

		// The title comes from this app's strings, chosen by type; if the type matched neither
		// constant, mTitle would be left as it was.
		if (mDefaultThemeType == ThemeFactory.ThemeDefault1) {
			mTitle = mThemeResources.getString(R.string.default_theme1_title);
		} else if (mDefaultThemeType == ThemeFactory.ThemeDefault2) {
			mTitle = mThemeResources.getString(R.string.default_theme2_title);
		}
		// Passing null as section is harmless since getBitmap ignores it. Image 0 becomes the
		// default preview at 250x450, and parse sends it again at 360x640.
		mDefaultPreview = compressBitmap_preview_lockscreen(getBitmap(null, "preview_icons_" + 0));
		if (mDefaultPreview != null)
			mPreviews.add(mDefaultPreview);
	}

	private static void addMap(String x, String y) {
		mResMap.put(x, y);
	}

	private String getMap(String x) {
		return mResMap.get(x);
	}

	/**
	 * getBitmap does not call this. Example: scanRes("hotseat_background", 1) gives "dock_bg";
	 * with type 0 it gives "hotseat_background"; a null res gives null.
	 */
	public String scanRes(String res, int type) {

		String target = null;
		if (res == null)
			return target;
		switch (type) {
			case 1:
				target = getMap(res);

				break;
			default:
				break;
		}
		if (target == null)
			target = res;
		return target;
	}

	@Override
	public void initParameters() {
	}

	/**
	 * Scales to exactly 250x450 without filtering, ignoring aspect ratio: a 500x900 source is
	 * halved each way. Null in, null out.
	 */
	public Bitmap compressBitmap_preview_lockscreen(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		int w = 250;
		int h = 450;
		return Bitmap.createScaledBitmap(bitmap, w, h, false);
	}

	/**
	 * Same as the lockscreen scale but to 360x640, the size of every preview parse delivers.
	 */
	public Bitmap compressBitmap_preview(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		int w = 360;
		int h = 640;
		return Bitmap.createScaledBitmap(bitmap, w, h, false);
	}

	/**
	 * Writes a PNG to memory and decodes it with inSampleSize 4, a quarter of each side: 1080x1920
	 * becomes 270x480. bitmap must be non-null; an IOException gives null.
	 */
	public Bitmap compressBitmap_preview_2(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream isBm = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			isBm = new ByteArrayInputStream(baos.toByteArray());

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			Bitmap previewBitmap = BitmapFactory.decodeStream(isBm, null, opts);
			baos.close();
			isBm.close();
			return previewBitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Starts ACTION_DELETE on a package: URI, which hands removal of packageName to the system's
	 * uninstall screen.
	 */
	public static void doDeleteEasyTheme(Context context, String packageName) {
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(intent);
	}

	/**
	 * Tries preview_icons_0 through preview_icons_7, calling onPreview only for those found, so
	 * the listener may get from zero to eight previews.
	 */
	class ParseRunnable implements Runnable {

		@Override
		public void run() {
			for (int i = 0; i < NUM; i++) {
				Bitmap bm = getBitmap("drawable", "preview_icons_" + i);
				if (bm != null) {
					bm = compressBitmap_preview(bm);

					mOnPreviewListener.onPreview(bm);
				}
			}
		}

	}

}
