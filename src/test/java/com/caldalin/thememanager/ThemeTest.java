/*
 * Robolectric tests for theme handling: the tab screen reached from settings, the local theme
 * list, the details screen with its preview gallery and arrow buttons, uninstalling, and applying
 * a theme, followed by the static ThemeFactory and FileUtils helpers. Before each test a theme
 * package is registered with the shadow package manager, with its data directory in a temporary
 * folder. Work done on background threads is awaited by waitFor, which polls a condition while
 * draining the main looper so that posted results reach the views.
 */
package com.caldalin.thememanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrotec.sms.R;
import com.dalrotec.sms.ui.ApplestyleConfirmDialog;
import com.dalrotec.sms.ui.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Themes from the launcher's themes row: the tabs, the local list, a theme's details and applying
 * it; then the rules of ThemeFactory and FileUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    static final String DEFAULT_1 = "com.dalrotec.sms.theme.default.1";
    static final String DEFAULT_2 = "com.dalrotec.sms.theme.default.2";
    /**
     * Package name of the installed theme; it is the third entry of every URL list the tests pass.
     */
    static final String BLUE = "com.dalrotec.sms.theme.blue";
    Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Gives each test a fresh directory that JUnit removes afterwards.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Before
    public void installThemePackage() throws IOException {
        PackageInfo blue = new PackageInfo();
        blue.packageName = BLUE;
        blue.applicationInfo = new ApplicationInfo();
        blue.applicationInfo.packageName = BLUE;
        // dataDir points at a fresh, empty folder under the temporary root.
        blue.applicationInfo.dataDir = mTemp.newFolder("blue-data").getPath();
        // Registering the package makes it visible to package-manager lookups for the rest of the
        // test.
        shadowOf(mApp.getPackageManager()).installPackage(blue);
    }

    /** Lets the theme threads run, handling what they post, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds in all, and idles the main looper
        // after each sleep so that callbacks posted by worker threads run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last poll.
        assertTrue(done.getAsBoolean());
    }

    static ThemeInfo openInfo(int position) {
        // Both defaults and then the installed package, in the order in which ThemeInfo pages
        // through them.
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(DEFAULT_1, DEFAULT_2, BLUE));
        // The position travels as a string extra, not as an int.
        Intent intent = new Intent().putExtra("position", String.valueOf(position)).putStringArrayListExtra("mUrlList", urls);
        return Robolectric.buildActivity(ThemeInfo.class, intent).setup().get();
    }

    static String text(ThemeInfo info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAndTheLocalList() throws Exception {
        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The themes row in settings starts the tab activity, which is then built from that
        // intent.
        launcher.findViewById(R.id.settings_themes).performClick();
        Intent tabs = shadowOf(mApp).getNextStartedActivity();
        ThemeTabActivity tabActivity = Robolectric.buildActivity(ThemeTabActivity.class, tabs).setup().get();
        TabHost host = tabActivity.getTabHost();
        // Tabs are looked up by tag, and each tab's indicator view holds its label in tab_title.
        TabHost.TabSpec local = shadowOf(host).getSpecByTag("localTheme");
        TabHost.TabSpec online = shadowOf(host).getSpecByTag("onlineTheme");
        assertEquals("Local", ((TextView) shadowOf(local).getIndicatorAsView().findViewById(R.id.tab_title)).getText().toString());
        assertEquals("Online", ((TextView) shadowOf(online).getIndicatorAsView().findViewById(R.id.tab_title)).getText().toString());
        // The online tab hosts an intent for ThemeOnline rather than an inline view.
        assertEquals(ThemeOnline.class.getName(), shadowOf(online).getContentAsIntent().getComponent().getClassName());

        ThemeManager manager = Robolectric.buildActivity(ThemeManager.class, shadowOf(local).getContentAsIntent()).setup().get();
        final ListView list = (ListView) manager.findViewById(R.id.theme_list);
        // The list fills asynchronously; the two defaults and the installed package make three
        // entries.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Classic", ((Theme) list.getAdapter().getItem(0)).mTitle);
        assertEquals("Bright", ((Theme) list.getAdapter().getItem(1)).mTitle);
        assertEquals(BLUE, ((Theme) list.getAdapter().getItem(2)).mUrl);
        // Waits until no thread named theme_scan is alive, so the scan has fully ended before a
        // theme is reused.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "theme_scan".equals(t.getName())));
        // Classic was read before Bright, and still parses its own previews
        Theme classic = (Theme) list.getAdapter().getItem(0);
        final List<Bitmap> previews = new CopyOnWriteArrayList<Bitmap>();
        // Previews come through the callback, so the test polls a thread-safe list until one has
        // arrived.
        classic.parse(previews::add);
        waitFor(() -> previews.size() == 1);
        // Comparing one pixel checks that the first preview matches the theme's default preview.
        assertEquals(classic.getDefaultPreview().getPixel(0, 0), previews.get(0).getPixel(0, 0));

        // Clicking position 1 opens the details screen with that position and the full URL list.
        list.performItemClick(null, 1, 1);
        Intent info = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ThemeInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getStringExtra("position"));
        assertEquals(Arrays.asList(DEFAULT_1, DEFAULT_2, BLUE), info.getStringArrayListExtra("mUrlList"));
    }

    @Test
    public void detailsPreviewsAndMovingThroughThemes() throws Exception {
        final ThemeInfo info = openInfo(0);
        assertEquals("Classic", text(info, R.id.tv_title));
        final ThemeGallery gallery = (ThemeGallery) info.findViewById(R.id.gallery);
        // The gallery loads asynchronously, and the first theme has one preview.
        waitFor(() -> gallery.getAdapter().getCount() == 1);
        View left = info.findViewById(R.id.btn_left);
        View right = info.findViewById(R.id.btn_right);
        // Left on the first theme stays on it, and default themes never show a delete button.
        left.performClick();
        assertEquals("Classic", text(info, R.id.tv_title));
        assertEquals(View.GONE, info.findViewById(R.id.btn_delete).getVisibility());

        // Tapping a preview goes fullscreen; Back then leaves fullscreen without finishing the
        // activity.
        gallery.performItemClick(null, 0, 0);
        assertTrue((info.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse((info.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(info.isFinishing());

        right.performClick();
        assertEquals("Bright", text(info, R.id.tv_title));
        assertEquals(View.GONE, info.findViewById(R.id.btn_delete).getVisibility());
        // Reaching the installed package shows the delete button and makes the right arrow
        // unclickable at the end of the list.
        right.performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_delete).getVisibility());
        assertFalse(right.isClickable());
        left.performClick();
        assertEquals("Bright", text(info, R.id.tv_title));
        assertEquals(View.GONE, info.findViewById(R.id.btn_delete).getVisibility());
        // Leaving the last entry makes both arrows clickable again.
        assertTrue(left.isClickable() && right.isClickable());
        right.performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void deletingAnInstalledThemeOpensTheUninstallPrompt() {
        ThemeInfo info = openInfo(2);
        // Confirming delete starts the system uninstall prompt for the package and finishes the
        // details screen.
        info.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + BLUE, uninstall.getDataString());
        assertTrue(info.isFinishing());
        // Once the package is gone, its theme yields no bitmap for the named drawable.
        shadowOf(mApp.getPackageManager()).removePackage(BLUE);
        assertNull(ThemeFactory.getTheme(mApp, BLUE).getBitmap("drawable", "mmsapp_preview_icons_0"));
    }

    @Test
    public void installAppliesTheThemeAndRestarts() throws Exception {
        final ThemeInfo info = openInfo(0);
        // Install runs off the main thread; waitFor drains what it posts until the screen
        // finishes.
        info.findViewById(R.id.btn_install).performClick();
        waitFor(() -> info.isFinishing());
        // The applied theme's package name is saved under the key theme in the preferences named
        // after the app.
        assertEquals(DEFAULT_1, mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).getString("theme", null));
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        // Settings is restarted with CLEAR_TASK set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(DEFAULT_1, ThemeFactory.getActiveTheme(mApp));

        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        ApplestyleConfirmDialog confirm = new ApplestyleConfirmDialog(launcher);
        confirm.show();
        Button cancel = (Button) confirm.findViewById(R.id.sms_menu_down_btn);
        // Under the first default theme, both the dialog's cancel button and the nav bar's
        // new-message button use default_theme1 art.
        assertEquals(R.drawable.default_theme1_ezui_menu_btn_gray, shadowOf(cancel.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.default_theme1_ezui_nav_newsms_btn, newButtonBackground(launcher));

        final ThemeInfo bright = openInfo(1);
        bright.findViewById(R.id.btn_install).performClick();
        waitFor(() -> bright.isFinishing());
        launcher = Robolectric.buildActivity(SettingsActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        // Applying the second default switches the same button to default_theme2 art.
        assertEquals(R.drawable.default_theme2_ezui_nav_newsms_btn, newButtonBackground(launcher));
    }

    /** The art that the nav bar's new-message button takes from the active theme. */
    static int newButtonBackground(Activity activity) {
        // Inflates the nav layout afresh so that its views read the theme that is active now.
        View nav = LayoutInflater.from(activity).inflate(R.layout.ezui_navview, null);
        // getCreatedFromResId gives the drawable resource that the background was built from.
        return shadowOf(nav.findViewById(R.id.ezui_nav_new_btn).getBackground()).getCreatedFromResId();
    }

    @Test
    public void savedThemeNoLongerInstalledFallsBackToDefaultTwo() {
        // commit writes synchronously, so getActiveTheme sees the value at once.
        mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit().putString("theme", BLUE).commit();
        assertEquals(BLUE, ThemeFactory.getActiveTheme(mApp));
        shadowOf(mApp.getPackageManager()).removePackage(BLUE);
        assertEquals(DEFAULT_2, ThemeFactory.getActiveTheme(mApp));
    }

    @Test
    public void themeNamesAndTypes() {
        // Resource names get a prefix for each type and an optional suffix joined by an
        // underscore; an unknown type such as 9 leaves the name bare.
        assertEquals("mmsapp_bg", ThemeFactory.refactResName(ThemeFactory.ThemeOtherApk, "bg"));
        assertEquals("default_theme1_bg", ThemeFactory.refactResName(ThemeFactory.ThemeDefault1, "bg"));
        assertEquals("default_theme2_bg_1", ThemeFactory.refactResName(ThemeFactory.ThemeDefault2, "bg", "1"));
        assertEquals("bg", ThemeFactory.refactResName(9, "bg"));
        assertFalse(ThemeFactory.isDefaultTheme(null));
        assertFalse(ThemeFactory.isDefaultTheme(BLUE));
        assertTrue(ThemeFactory.isDefaultTheme(DEFAULT_2));
        assertEquals(5, ThemeFactory.scanZip(mApp, DEFAULT_1));
        assertEquals(6, ThemeFactory.scanZip(mApp, DEFAULT_2));
        assertEquals(7, ThemeFactory.scanZip(mApp, "com.caldalin.thememanager.red"));
        assertEquals(1, ThemeFactory.scanZip(mApp, BLUE));
    }

    static void write(File f, String text) throws IOException {
        // Creates any missing parent directories before writing.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    @Test
    public void unzipWritesNestedEntriesAndSkipsClimbingOnes() throws Exception {
        File zip = mTemp.newFile("theme.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // One normal nested entry, and one whose name climbs above the target with ../.
        for (String name : new String[] { "res/drawable/icon.png", "../escape.txt" }) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes());
            out.closeEntry();
        }
        out.close();
        // The target does not exist yet, so unzipFile must create it and its nested directories.
        File target = new File(mTemp.getRoot(), "theme");
        ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()));
        FileUtils.unzipFile(in, target.getPath());
        in.close();
        assertEquals("res/drawable/icon.png", new String(Files.readAllBytes(new File(target, "res/drawable/icon.png").toPath())));
        // The climbing entry must not land beside the target in the temporary root.
        assertFalse(new File(mTemp.getRoot(), "escape.txt").exists());
    }

    @Test
    public void findFileSearchesEverySubdirectoryLiterally() throws Exception {
        // The match sits once in the first and once in the second of two subdirectories, so one of
        // the two searches has to go past a subdirectory without it, whatever order lists them.
        for (String matching : new String[] { "a", "b" }) {
            File root = mTemp.newFolder("find-" + matching);
            // The non-matching name differs only by an X in place of the dot, so a search that
            // treated the dot as a regex wildcard would match it.
            write(new File(root, "a/" + ("a".equals(matching) ? "icon.png" : "iconXpng")), "x");
            write(new File(root, "b/" + ("b".equals(matching) ? "icon.png" : "iconXpng")), "x");
            // Expects the full path of the match, and null for a name found nowhere under the
            // root.
            assertEquals(new File(root, matching + "/icon.png").getPath(), FileUtils.findFile(root.getPath(), "icon.png"));
            assertNull(FileUtils.findFile(root.getPath(), "missing.png"));
        }
    }

    @Test
    public void copyDirAndDeleteDir() throws Exception {
        File from = mTemp.newFolder("from");
        write(new File(from, "sub/deep.txt"), "deep");
        write(new File(from, "top.txt"), "top");
        File to = new File(mTemp.getRoot(), "to");
        // Copies nested directories and files, with copyDir creating the destination.
        FileUtils.copyDir(from.getPath(), to.getPath());
        assertEquals("deep", new String(Files.readAllBytes(new File(to, "sub/deep.txt").toPath())));
        assertEquals("top", new String(Files.readAllBytes(new File(to, "top.txt").toPath())));
        // deleteDir reports success and removes the directory together with its contents.
        assertTrue(FileUtils.deleteDir(to));
        assertFalse(to.exists());
    }
}
