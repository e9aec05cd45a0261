/*
 * Reads a theme shipped as a separate installed app named by mUrl and exposes its title and
 * preview images. parseHeader must run first, because it points mContext and mThemeResources at
 * that package and getBitmap uses mThemeResources on every call. getBitmap maps a name through
 * scanRes, then loads that drawable from the theme package. parse then sends the scaled previews
 * to the listener from a background thread.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class AppsApkTheme extends Theme {
	private static final int NUM = 8;

	public static final String TAG = "AppsApkTheme";

	public static final String APP_MMS_PREFIX = "mmsapp";
	/**
	 * With one prefix and NUM of 8, a parse looks up mmsapp_preview_icons_0 through
	 * mmsapp_preview_icons_7.
	 */
	private static final String[] APPS_PREFIX = {APP_MMS_PREFIX};

	private Resources mThemeResources;

	public AppsApkTheme(Context context, String url) {
		super(context, url);
	}

	@Override
	public boolean hasRes(String section, String res) {
		return false;
	}

	@Override
	public Bitmap getBitmap(String section, String res) {
		// section is ignored; only the mapped name picks the drawable.
		String s = scanRes(res, 1);

		// getIdentifier gives 0 when the package has no drawable of that name, so a missing image
		// returns null rather than throwing.
		int id_preview = mThemeResources.getIdentifier(s, "drawable", mUrl);
		Bitmap bitmap = null;

		if (id_preview != 0) {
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

		// Each call starts a new thread, and onPreview is called on that thread, not on the
		// caller's. The thread quits when done.
		HandlerThread parserThread = new HandlerThread("theme_parse");
		parserThread.start();
		Handler handler = new Handler(parserThread.getLooper());
		handler.post(new ParseRunnable());
		// quitSafely still runs messages already queued, so the ParseRunnable posted just before
		// it is not dropped.
		parserThread.quitSafely();
	}

	public void parseHeader() {

		try {
			// A package context is the only way to read another package's resources. If the
			// package is gone, title and previews stay unset and getBitmap gives null.
			mContext = mContext.createPackageContext(mUrl, Context.CONTEXT_IGNORE_SECURITY
					| Context.CONTEXT_INCLUDE_CODE);
			mThemeResources = mContext.getResources();
			mTitle = mThemeResources
					.getString(mThemeResources.getIdentifier("app_label", "string", mUrl));
			// Image 0 is scaled to 250x450 as the default preview; parse delivers the same image
			// again at 360x640.
			mDefaultPreview = compressBitmap_preview_lockscreen(getBitmap("drawable", APP_MMS_PREFIX + "_preview_icons_" + 0));
			if (mDefaultPreview != null)
				mPreviews.add(mDefaultPreview);
		} catch (PackageManager.NameNotFoundException e) {
			mThemeResources = mContext.getResources();
			e.printStackTrace();
		}

	}

	/**
	 * A name with no entry here passes through scanRes unchanged.
	 */
	private static HashMap<String, String> mResMap = new HashMap<String, String>();

	private static void addMap(String x, String y) {
		mResMap.put(x, y);
	}

	private String getMap(String x) {
		return mResMap.get(x);
	}

	/**
	 * Null res gives null; type 1 gives the mapped name if there is one, else res; any other type
	 * gives res.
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
	public void initParameters() {}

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

	public static void doDeleteEasyTheme(Context context, String packageName) {
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(intent);
	}

	/**
	 * Calls onPreview once per image found and skips missing indices, so the listener may get
	 * fewer than eight previews or none.
	 */
	class ParseRunnable implements Runnable {

		@Override
		public void run() {
			for (int j = 0; j < APPS_PREFIX.length; j++) {
				for (int i = 0; i < NUM; i++) {
					Bitmap bm = getBitmap("drawable", APPS_PREFIX[j] + "_preview_icons_" + i);
					if (bm != null) {
						bm = compressBitmap_preview(bm);

						mOnPreviewListener.onPreview(bm);
					}
				}
			}
		}

	}

}
