/*
 * Reads a theme shipped as a separate installed app named by mUrl, whose images carry the mmsapp_
 * prefix. parseHeader must run before getBitmap: it points mContext and mThemeResources at that
 * package and sets the title and default preview. getBitmap maps a name through scanRes, then
 * loads that drawable from the theme package. parse sends the scaled previews to the listener from
 * a background thread.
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

public class EasyApkTheme extends Theme {
	private static final int NUM = 8;

	public static final String TAG = "EasyApkTheme";

	/**
	 * Prepended to every preview name, giving mmsapp_preview_icons_0 through
	 * mmsapp_preview_icons_7.
	 */
	private static final String PREFIX_MMSAPP = "mmsapp_";
	private Resources mThemeResources;

	public EasyApkTheme(Context context, String url) {
		super(context, url);
	}

	@Override
	public boolean hasRes(String section, String res) {
		return false;
	}

	@Override
	public Bitmap getBitmap(String section, String res) {
		String s = scanRes(res, 1);

		// getIdentifier gives 0 when the package has no such drawable, so a missing image returns
		// null; a found one must be a BitmapDrawable for the cast.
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

		// Each call starts a new thread, and onPreview runs on it; it quits when done.
		HandlerThread parserThread = new HandlerThread("theme_parse");
		parserThread.start();
		Handler handler = new Handler(parserThread.getLooper());
		handler.post(new ParseRunnable());
		// quitSafely still runs messages already queued, so the ParseRunnable posted just before
		// it still runs.
		parserThread.quitSafely();
	}

	public void parseHeader() {

        try {
            mContext = mContext.createPackageContext(mUrl, Context.CONTEXT_IGNORE_SECURITY
                    | Context.CONTEXT_INCLUDE_CODE);
            mThemeResources = mContext.getResources();
            mTitle = mThemeResources
                    .getString(mThemeResources.getIdentifier("app_label", "string", mUrl));
            // Image 0 at 250x450 becomes the default preview; parse delivers it again at 360x640.
            mDefaultPreview = compressBitmap_preview_lockscreen(
                    getBitmap("drawable", PREFIX_MMSAPP + "preview_icons_" + 0));
            if (mDefaultPreview != null)
                mPreviews.add(mDefaultPreview);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is gone has none of the theme's names, so getBitmap gives null.
            mThemeResources = mContext.getResources();
            e.printStackTrace();
        } catch (Exception ne) {
            ne.printStackTrace();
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
	public void initParameters() {
	}

	/**
	 * Scales to exactly 250x450 without filtering, ignoring aspect ratio: 500x900 is halved each
	 * way. Null in, null out.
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
	 * Decodes an in-memory PNG with inSampleSize 4, so 1080x1920 becomes 270x480; bitmap must be
	 * non-null, and an IOException gives null.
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
	 * Starts ACTION_DELETE on a package: URI, leaving removal to the system's uninstall screen.
	 */
	public static void doDeleteEasyTheme(Context context, String packageName) {
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(intent);
	}

	/**
	 * Calls onPreview once for each image found, so the listener may get from zero to eight
	 * previews.
	 */
	class ParseRunnable implements Runnable {

		@Override
		public void run() {
			
				for (int i = 0; i < NUM; i++) {
					Bitmap bm = getBitmap("drawable", PREFIX_MMSAPP + "preview_icons_" + i);
					if (bm != null) {
						bm = compressBitmap_preview(bm);

						mOnPreviewListener.onPreview(bm);
					}
				}
			
		}

	}

}
