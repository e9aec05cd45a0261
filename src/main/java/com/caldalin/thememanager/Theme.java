/*
 * Defines an abstract theme loaded from a url, which subclasses fill in. The constructor stores
 * the context and url, sets the active-theme directory under the app's files directory, then calls
 * parseHeader. Subclasses supply bitmap lookup, parsing, parameter loading and the import of one
 * section. The base class imports all of mSections through that per-section import with the cache
 * on. Static helpers map resource and section names, and clearData deletes the active-theme
 * directory and clears ThemeFactory.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Theme {
	public static final String PREFIX_APPSAPK = "com.caldalin.thememanager.";
	public static final String ACTIVE_THEME = "ACTIVE_THEME";
	// 活动主题
	public static final int TYPE_ACTIVE = 0;
	// EasyAndroid主题
	public static final int TYPE_EASYANDROID = 1;
	// miui主题
	public static final int TYPE_MIUI = 2;
	// 360主题
	public static final int TYPE_360 = 3;
	// Go主题
	public static final int TYPE_GO = 4;
	// EasyDefault1主题
	public static final int TYPE_EASYDEFAULT1 = 5;
	public static final int TYPE_EASYDEFAULT2 = 6;
	public static final int TYPE_APPSAPK=7;
	// 未知主题
	public static final int TYPE_UNKNOWN = -1;
	
	public static final String DEFAULT_EXTERNAL_THEME_DIR = "/mnt/sdcard/theme";
	public static final String DEFAULT_EXTERNAL_THEME_CACHE_DIR = "/mnt/sdcard/theme/cache";
	
	private static final String TAG = "pop";

	public interface OnPreviewListener {
		public void onPreview(Bitmap bitmap);
	}

	public String mTitle;
	public String mVersion;
	public String mAuthor;
	public int mType;
	public String mUrl;

	protected OnPreviewListener mOnPreviewListener;
	protected Context mContext;
	protected List<String> mSections = new ArrayList<String>();
	protected List<Bitmap> mPreviews = new ArrayList<Bitmap>();
	protected Bitmap mDefaultPreview = null;
	protected HashMap<String, String> mParameters = new HashMap<String, String>();
	public final String DIR_ACTIVE_THEME ;
	public Theme(Context context,String url) {
		mContext = context;
		mUrl = url;
		// Set before parseHeader so a subclass's parseHeader can read it; parseHeader runs before
		// the body of any subclass constructor.
		DIR_ACTIVE_THEME = mContext.getFilesDir() + "/theme";
		parseHeader();
	}

	public abstract Bitmap getBitmap(String section, String res);

	public abstract boolean hasRes(String section, String res);

	/**
	 * 获得某资源转换后的名子
	 */
	static public String res(String res, int type) {
		// The name is matched exactly and type is not read. A name with no entry, such as
		// "com.android.phone", comes back unchanged, and two different names both become
		// "com.android.thememanager".
		if (res == null) {
			return null;
		}
		if (res.equals("com.caldalin.mms")) {
			res = "com.android.mms";
		} else if (res.equals("com.android.launcher")) {
			res = "com.android.thememanager";
		} else if (res.equals("com.caldalin.music")) {
			res = "com.android.music";
		} else if (res.equals("com.baidu.BaiduMap")) {
			res = "com.google.android.apps.maps";
		} else if (res.equals("com.android.apple.calendar")) {
			res = "com.android.calendar";
		} else if (res.equals("com.android.ElecTorch")) {
			res = "com.android.systemui.TorchActivity";
		} else if (res.equals("com.caldalin.calculator2")) {
			res = "com.android.calculator2";
		} else if (res.equals("com.sc.app.compass")) {
			res = "com.miui.compass";
		} else if (res.equals("com.caldalin.clock")) {
			res = "com.android.deskclock";
		} else if (res.equals("com.example.android.notepad")) {
			res = "com.miui.notes";
		} else if (res.equals("com.caldalin.weather")) {
			res = "com.miui.weather";
		} else if (res.equals("com.estrongs.android.pop")) {
			res = "com.android.fileexplorer";
		} else if (res.equals("com.caldalin.free.ilauncher")) {
			res = "com.android.thememanager";
		}
		return res;
	}

	/**
	 * 获得某模块转换后的名子。默认使用easyandroid的主题资源名子，依据主题的类型转名子。
	 */
	static public String section(String section, int type) {
		if (section == null) {
			return null;
		}
		// Only TYPE_MIUI renames anything, and only "home", which becomes "com.miui.home"; any
		// other type or section is returned as given.
		switch (type) {
		case TYPE_MIUI:
			if (section.equals("home")) {
				section = "com.miui.home";
			}
			break;
		default:
		}
		return section;
	}

	public Drawable getBitmapDrawable(String section, String res) {
		Bitmap bm = getBitmap(section, res);
		// A missing bitmap gives null rather than an empty drawable, so callers must check.
		return bm == null ? null : new BitmapDrawable(bm);
	}

	public abstract void initParameters();

	public String getParameter(String defaultParameter) {
		return mParameters.get(defaultParameter);
	}

	public int getIntParameter(String defaultParameter) {
		String value = mParameters.get(defaultParameter);
		// A missing key gives 0, the same as a stored "0"; a value that is not an integer, such as
		// "1.5", throws NumberFormatException.
		if (value == null)
			return 0;
		return Integer.parseInt(value);
	}

	public void saveParameters() {
	}

	public abstract void parse(OnPreviewListener listener);

	protected abstract void parseHeader();

	public abstract void importSection(String section, boolean useCache);

	public void importSection(String section) {
		// A single import skips the cache, while importSections always passes true.
		importSection(section, false);
	}

	public void importAllSections() {
		importSections(mSections);
	}

	public void importSections(List<String> sections) {
		// A null list does nothing; otherwise sections are imported one by one in list order.
		if (sections != null) {
			for (String section : sections) {
				importSection(section, true);
			}
		}
	}

	public void clearData() {
		// deleteDir returns false at the first failed deletion, but that result is ignored here
		// and ThemeFactory.clear still runs.
		FileUtils.deleteDir(new File(DIR_ACTIVE_THEME));
		ThemeFactory.clear();
	}

	static public void doDeleteApkTheme(Context context, String url) {
		// The url is used as a package name, so "com.example.theme" becomes
		// "package:com.example.theme"; ACTION_DELETE asks the system to uninstall that package.
		Uri packageURI = Uri.parse("package:" + url);
		Intent uninstallIntent =new Intent(Intent.ACTION_DELETE,packageURI);
		context.startActivity(uninstallIntent);
	}

	public List<Bitmap> getPreviews() {
		// Returns the list the theme itself holds, so changes made by the caller change the
		// theme's previews.
		return mPreviews;
	}

	public Bitmap getDefaultPreview() {
		return mDefaultPreview;
	}

	public List<String> getSections() {
		return mSections;
	}


}
