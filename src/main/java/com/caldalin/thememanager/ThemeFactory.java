/*
 * Finds installed theme packages and applies the active theme's resources to Android views, all
 * through static methods and shared static state. scanThemes posts a ScanRunnable to a background
 * thread, which reports the two built-in default themes and then a Theme for each installed
 * package whose name matches the theme patterns; getTheme picks the Theme subclass from the type
 * scanZip derives from the name. getActiveTheme reads the chosen theme from shared preferences
 * and, on first use, derives mSharedUserId and the default theme name that the scan patterns
 * depend on. Each apply method calls getCurrentResources, which sets mThemeType and
 * mCurPackageName and caches the theme's Resources, then prefixes the name through refactResName,
 * looks it up, and sets it on the view only when found.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Theme Switcher
 * 
 */
public class ThemeFactory {

    /**
     * themetype:other types theme apk
     */
    public static final int ThemeOtherApk = 0;

    /**
     * themetype:default theme1
     */
    public static final int ThemeDefault1 = 1;

    /**
     * themetype:default theme2
     */
    public static final int ThemeDefault2 = 2;

    /**
     * Name suffixes that mark the two built-in themes; a theme name ending in one of them is
     * served from the app's own package instead of a separate theme package.
     */
    public static final String THEME_DEFAULT_1_SUFFIX = ".theme.default.1";
    public static final String THEME_DEFAULT_2_SUFFIX = ".theme.default.2";
    /**
     * Prefixes put before resource names for the built-in themes, so both themes' resources can
     * sit side by side in the app's own package, e.g. "bg" becomes "default_theme1_bg".
     */
    public static final String THEME_DEFAULT_1_RES_PREFIX = "default_theme1_";
    public static final String THEME_DEFAULT_2_RES_PREFIX = "default_theme2_";

    /**
     * Kind of the theme last resolved by getCurrentResources; refactResName picks the name prefix
     * from it, so it is only current right after that call.
     */
    public static int mThemeType = ThemeOtherApk;
    private static final String TAG = "himms";
    public static Theme mActiveTheme;
    /**
     * Stays null until getActiveTheme has run; the scan patterns and default theme names are built
     * from it.
     */
    public static String mSharedUserId;
    /**
     * Cache of the last resolved theme's Resources, with its package and name; reused while the
     * saved theme name stays the same.
     */
    private static Resources mCurResources;
    private static String mCurPackageName;
    private static String mCurThemeName;
    /**
     * Filled lazily by getActiveTheme; an empty value is treated like null and derived again.
     */
    public static String mDefaultThemeName;
    /**
     * Set from outside this class; while it is null, the text-size cases in the apply methods do
     * nothing.
     */
    public static DisplayMetrics dm;

    /**
     * Drops only the active Theme object; the cached Resources, package name and theme type are
     * kept.
     */
    public static void clear() {
        mActiveTheme = null;
    }

    public static void scanThemes(Context context, OnThemeListener l) {
        scanThemes(context, null, l);
    }

    /**
     * The scan runs on a new "theme_scan" thread, so onTheme is called on that thread, not on the
     * caller's thread. The thread quits once the scan is done.
     */
    public static void scanThemes(Context context, String dirpath, OnThemeListener l) {

        // A new looper thread per call; the runnable is posted before quitSafely, so the already
        // queued scan still runs before the looper stops.
        HandlerThread thread = new HandlerThread("theme_scan");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        Runnable r = new ScanRunnable(context, dirpath, l);

        handler.post(r);
        thread.quitSafely();
    }

    /**
     * True when the package name contains mSharedUserId followed by ".theme." and a word
     * character, or the all-apps prefix followed by a word character; find() matches anywhere in
     * the name, not only at its start.
     */
    private static boolean isApkTheme(Context context, String packageName) {
        String rex_single = mSharedUserId + ".theme.\\w";
        String rex_allapps = Theme.PREFIX_APPSAPK + "\\w";
        Pattern pattern = Pattern.compile(rex_single);
        Matcher matcher = pattern.matcher(packageName);
        boolean match_singleApk = matcher.find();
        boolean match_allapps = Pattern.compile(rex_allapps).matcher(packageName).find();
        return match_singleApk || match_allapps;
    }

    /**
     * Returns null for a null url and for TYPE_ACTIVE; both default types build a DefaultTheme,
     * each receiving the url itself.
     */
    public static Theme getTheme(Context context, String url) {
        Theme theme = null;
        if (url == null) {
            return theme;
        }
        int type = scanZip(context, url);
        switch (type) {
            case Theme.TYPE_EASYANDROID:
                theme = new EasyApkTheme(context, url);
                break;
            case Theme.TYPE_ACTIVE:
                break;
            case Theme.TYPE_EASYDEFAULT1:
                theme = new DefaultTheme(context, url);
                break;
            case Theme.TYPE_EASYDEFAULT2:
                theme = new DefaultTheme(context, url);
                break;
            case Theme.TYPE_APPSAPK:
                theme = new AppsApkTheme(context, url);
                break;
            default:
                break;
        }
        return theme;
    }

    /**
     * Reports themes in a fixed order: the two built-in defaults first, then matching installed
     * packages in the order the package manager lists them.
     */
    static class ScanRunnable implements Runnable {
        Context mContext;
        OnThemeListener mListener;

        public ScanRunnable(Context context, String dirpath, OnThemeListener l) {
            this.mContext = context;
            this.mListener = l;
        }

        private void loadDefaultTheme() {
            // These names end in the default suffixes, so scanZip maps them to the default types
            // and getTheme builds a DefaultTheme for each.
            Theme theme = ThemeFactory.getTheme(mContext, mSharedUserId + THEME_DEFAULT_1_SUFFIX);
            if (theme != null) {
                mListener.onTheme(theme);
            }
            theme = ThemeFactory.getTheme(mContext, mSharedUserId + THEME_DEFAULT_2_SUFFIX);
            if (theme != null) {
                mListener.onTheme(theme);
            }
        }

        @Override
        public void run() {
            loadDefaultTheme();
            Context c;
            List<PackageInfo> packs = mContext.getPackageManager().getInstalledPackages(0);
            for (PackageInfo p : packs) {
                if (isApkTheme(mContext, p.packageName)) {
                    try {
                        // The theme is built against the theme package's own context so its
                        // resources can be read; a package that cannot be found is logged and
                        // skipped without stopping the loop.
                        c = mContext.createPackageContext(p.packageName, Context.CONTEXT_IGNORE_SECURITY);
                        Theme theme = ThemeFactory.getTheme(c, p.packageName);
                        if (theme != null) {
                            mListener.onTheme(theme);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Chooses the type from the name alone: default suffixes are checked before the all-apps
     * prefix, so a name ending in ".theme.default.2" gives TYPE_EASYDEFAULT2 even if it also
     * starts with that prefix; any other name gives TYPE_EASYANDROID.
     */
    static int scanZip(Context context, String zip) {
        // 1: single-app theme apk, 5/6: built-in default themes, 7: all-apps theme apk
        int type = Theme.TYPE_EASYANDROID;
        if (zip.endsWith(THEME_DEFAULT_1_SUFFIX)) {
            type = Theme.TYPE_EASYDEFAULT1;
        } else if (zip.endsWith(THEME_DEFAULT_2_SUFFIX)) {
            type = Theme.TYPE_EASYDEFAULT2;
        } else if (zip.startsWith(Theme.PREFIX_APPSAPK)) {
            // for all apps theme
            type = Theme.TYPE_APPSAPK;
        }

        return type;
    }

    /**
     * Every call still reads the saved theme through getActiveTheme; the cached Resources are
     * returned only when that name equals the cached one. Otherwise it refreshes mThemeType and
     * mCurPackageName, which the apply methods read right after this call.
     */
    private static Resources getCurrentResources(Context ctx) {
        String savedThemeName = getActiveTheme(ctx);
        if (savedThemeName.equals(mCurThemeName) && mCurResources != null) {
            Log.d(TAG, "mCurResources reused.................");
            return mCurResources;
        }
        mCurThemeName = savedThemeName;
        // Built-in themes live in the calling app's own package, so lookups use ctx's package
        // name; any other theme name is itself the package to load.
        if (mCurThemeName.endsWith(THEME_DEFAULT_1_SUFFIX)) {
            mThemeType = ThemeDefault1;
            mCurPackageName = ctx.getPackageName();
        } else if (mCurThemeName.endsWith(THEME_DEFAULT_2_SUFFIX)) {
            mThemeType = ThemeDefault2;
            mCurPackageName = ctx.getPackageName();
        } else {
            mThemeType = ThemeOtherApk;
            mCurPackageName = savedThemeName;
        }
        Log.d(TAG, "mCurPackageName:" + mCurPackageName);
        // If the theme package is not installed, the caller's own Resources are used instead.
        try {
            Context c = ctx.createPackageContext(mCurPackageName, Context.CONTEXT_IGNORE_SECURITY);
            mCurResources = c.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            mCurResources = ctx.getResources();
        }
        return mCurResources;
    }

    /**
     * Adds the prefix for the theme kind: "bg" becomes "mmsapp_bg" for a theme apk and
     * "default_theme2_bg" for the second default theme; any other themeType returns the name
     * unchanged.
     */
    public static String refactResName(int themeType, String resName) {
        switch (themeType) {
            case ThemeFactory.ThemeOtherApk:
                resName = "mmsapp_" + resName;
                break;
            case ThemeFactory.ThemeDefault1:
                resName = THEME_DEFAULT_1_RES_PREFIX + resName;
                break;
            case ThemeFactory.ThemeDefault2:
                resName = THEME_DEFAULT_2_RES_PREFIX + resName;
                break;
        }
        return resName;
    }

    /**
     * Built-in themes also get "_" and the suffix, e.g. "bg" with "pressed" under the first
     * default becomes "default_theme1_bg_pressed"; a theme apk ignores the suffix and gets
     * "mmsapp_bg".
     */
    public static String refactResName(int themeType, String resName, String suffix) {
        switch (themeType) {
            case ThemeFactory.ThemeOtherApk:
                resName = "mmsapp_" + resName;
                break;
            case ThemeFactory.ThemeDefault1:
                resName = THEME_DEFAULT_1_RES_PREFIX + resName + "_" + suffix;
                break;
            case ThemeFactory.ThemeDefault2:
                resName = THEME_DEFAULT_2_RES_PREFIX + resName + "_" + suffix;
                break;
        }
        return resName;
    }

    /**
     * Checks the name only, not whether any package exists; null gives false.
     */
    public static boolean isDefaultTheme(String themeName) {
        return themeName != null
                && (themeName.endsWith(THEME_DEFAULT_1_SUFFIX) || themeName
                        .endsWith(THEME_DEFAULT_2_SUFFIX));
    }

    /**
     * When resId is 0, looks the name up again in the calling app's own resources with the first
     * default theme's prefix; returns the Resources and the id, boxed as Integer, in a two-element
     * array.
     */
    private static Object[] checkRes(Resources curRes, Context ctx, String resName, String defType,
            int resId) {
        if (resId == 0) {
            curRes = ctx.getResources();
            resId = curRes.getIdentifier(THEME_DEFAULT_1_RES_PREFIX + resName,
                    defType, ctx.getPackageName());
        }
        return new Object[] {
                curRes, resId
        };
    }

    /**
     * Every apply method returns true whether or not the resource was found; a missing name gives
     * id 0 and leaves the view untouched, and an unhandled resType does nothing.
     */
    public static boolean applyTextViewRes(Context context, TextView tv, String resName, int resType) {
        Resources res = getCurrentResources(context);
        int resId = 0;

        String s = refactResName(mThemeType, resName);

        switch (resType) {
            case 1100:
                resId = res.getIdentifier(s, "dimen", mCurPackageName);

                if (resId != 0 && dm != null) {
                    // getDimension gives pixels; dividing by scaledDensity converts to sp and +0.5
                    // with the int cast rounds, e.g. 42px at scaledDensity 3.0 gives 14.5 and so
                    // 14, which setTextSize(float) applies as sp.
                    tv.setTextSize((int) (res.getDimension(resId) / dm.scaledDensity + 0.5f));
                }
                break;
            case 1101:
                resId = res.getIdentifier(s, "color", mCurPackageName);
                if (resId != 0) {
                    tv.setTextColor(res.getColor(resId));
                }
                break;
            case 1102:
                resId = res.getIdentifier(s, "color", mCurPackageName);
                if (resId != 0) {
                    tv.setHighlightColor(res.getColor(resId));
                }
                break;
            case 1106:
                resId = res.getIdentifier(s, "color", mCurPackageName);
                if (resId != 0) {
                    tv.setHintTextColor(res.getColor(resId));
                }
                break;
            case 1002:
                resId = res.getIdentifier(s, "drawable", mCurPackageName);
                if (resId != 0) {
                    tv.setBackgroundDrawable(res.getDrawable(resId));
                }
                break;
        }
        return true;
    }

    public static boolean applyButtonRes(Context context, Button btn, String resName, int resType) {
        Resources res = getCurrentResources(context);
        int resId = 0;

        String s = refactResName(mThemeType, resName);

        switch (resType) {
            case 1002:
                resId = res.getIdentifier(s, "drawable", mCurPackageName);
                if (resId != 0) {
                    btn.setBackgroundDrawable(res.getDrawable(resId));
                }
                break;
            case 1003:
                resId = res.getIdentifier(s, "dimen", mCurPackageName);

                if (resId != 0) {
                    // Unlike text size, height is set in raw pixels, truncated by the cast.
                    btn.setHeight((int) (res.getDimension(resId)));
                }
                break;
            case 1100:
                resId = res.getIdentifier(s, "dimen", mCurPackageName);

                if (resId != 0 && dm != null) {
                    btn.setTextSize((int) (res.getDimension(resId) / dm.scaledDensity + 0.5f));
                }
                break;
            case 1101:
                resId = res.getIdentifier(s, "color", mCurPackageName);
                if (resId != 0) {
                    // Read as a color state list, so the text color can vary with the button's
                    // state.
                    btn.setTextColor(res.getColorStateList(resId));
                }
                break;
            case 1105:
                resId = res.getIdentifier(s, "drawable", mCurPackageName);
                if (resId != 0) {
                    Drawable d = res.getDrawable(resId);
                    // Drawables given to setCompoundDrawables need explicit bounds; these are
                    // fixed at 40 by 50 pixels whatever the drawable's own size.
                    d.setBounds(0, 0, 40, 50);
                    // 1105 places the drawable on the right, 1104 on the left.
                    btn.setCompoundDrawables(null, null, d, null);
                }
                break;
            case 1104:
                resId = res.getIdentifier(s, "drawable", mCurPackageName);
                if (resId != 0) {
                    Drawable d = res.getDrawable(resId);
                    d.setBounds(0, 0, 40, 50);
                    btn.setCompoundDrawables(d, null, null, null);
                }
                break;
        }
        return true;
    }

    public static boolean applyImageViewRes(Context context, ImageView view, String resName,
            int resType) {
        Resources res = getCurrentResources(context);
        int resId = 0;

        String s = refactResName(mThemeType, resName);

        switch (resType) {
            case 1200:
                resId = res.getIdentifier(s, "drawable", mCurPackageName);
                if (resId != 0) {
                    view.setImageDrawable(res.getDrawable(resId));
                }
                break;
        }
        return true;
    }

    public static boolean applyEditTextRes(Context context, EditText view, String resName,
            int resType) {

        Resources res = getCurrentResources(context);
        int resId = 0;
        String s = refactResName(mThemeType, resName);
        switch (resType) {

            case 1103:
                resId = res.getIdentifier(s, "string", mCurPackageName);
                if (resId != 0) {
                    view.setHint(res.getString(resId));
                }
                break;
        }
        return true;
    }

    public static boolean applyViewRes(Context context, View view, String resName, int resType) {
        return applyViewRes(context, view, resName, null, resType);
    }

    public static boolean applyViewRes(Context context, View view, String resName, String suffix,
            int resType) {
        Resources res = getCurrentResources(context);
        int resId = 0;
        // With a suffix only the built-in themes change the name further, since theme apks ignore
        // it.
        String s = (suffix == null) ? refactResName(mThemeType, resName) : refactResName(
                mThemeType, resName, suffix);
        switch (resType) {
            case 1002:
                resId = res.getIdentifier(s, "drawable", mCurPackageName);
                if (resId != 0) {
                    view.setBackgroundDrawable(res.getDrawable(resId));
                }
                break;
            case 1000:
                resId = res.getIdentifier(s, "color", mCurPackageName);
                if (resId != 0) {
                    view.setBackgroundColor(res.getColor(resId));
                }
                break;
        }
        return true;
    }

    public static boolean applyTextRes(Context context, TextView view, String resName,
            String... values) {
        Resources res = getCurrentResources(context);
        int resId = res
                .getIdentifier(refactResName(mThemeType, resName), "string", mCurPackageName);
        if (resId != 0) {
            // values fill the string resource's format arguments.
            view.setText(res.getString(resId, values));
        }
        return true;
    }

    public interface OnThemeListener {
        /**
         * Called on the scan thread, once for each theme found.
         */
        public void onTheme(Theme theme);
    }

    public static String getActiveTheme(Context context) {
        // mSharedUserId is derived once, from the first context seen. For example,
        // "com.caldalin.free.mms" becomes "com.caldalin.mms", and its default theme is
        // "com.caldalin.mms.theme.default.2".
        if (mDefaultThemeName == null || "".equals(mDefaultThemeName)) {
            String curPackageName = context.getPackageName();
            if (curPackageName.startsWith("com.caldalin.free.")) {
                curPackageName = curPackageName.replace(".free.", ".");
            }
            mSharedUserId = curPackageName;
            mDefaultThemeName = mSharedUserId + THEME_DEFAULT_2_SUFFIX;
            }

        // The preferences file is named after the calling package; MODE_MULTI_PROCESS makes it
        // reread values written by other processes.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_MULTI_PROCESS);
        String packageName = sp.getString("theme", mDefaultThemeName);
        Log.d(TAG, "saved packageName:" + packageName + "context.getPackageName():" + context.getPackageName());
		PackageInfo pi = null;
		try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
            // a missing package leaves pi null
        }
		// A saved name that is neither installed nor a built-in default falls back to the default
		// theme; built-in names pass without an installed package because they resolve to the app
		// itself.
		if (pi == null && !isDefaultTheme(packageName)){
			packageName = mDefaultThemeName;
		}
        // The resolved name is stored only when no value exists yet; a saved value that is not
        // installed stays in the file and falls back to the default on every call.
        if (!sp.contains("theme")) {
            sp.edit().putString("theme", packageName).commit();
        }
        Log.d(TAG, "getActiveTheme:" + packageName + "-->pn:" + pi);
        return packageName;
    }
}
