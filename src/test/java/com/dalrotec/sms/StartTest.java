/*
 * Smoke-tests startup under Robolectric. One test builds the launcher through setup, which runs
 * create, start and resume. It reads the left text of each row in the content root, then checks
 * the row order and the title of the dialog shown at launch. The other test builds each listed
 * screen in turn, then the two screens that read extras from their starting Intent; it fails if
 * any lifecycle step throws.
 */
package com.dalrotec.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.brarario.sms.provider.SmsMmsMessage;
import com.brarario.sms.ui.SmsPopupActivity;
import com.caldalin.thememanager.ThemeInfo;
import com.caldalin.thememanager.ThemeManager;
import com.caldalin.thememanager.ThemeOnline;
import com.caldalin.thememanager.ThemeTabActivity;
import com.dalrotec.sms.billing.BillingActivity;
import com.dalrotec.sms.ui.ComposeMessageActivity;
import com.dalrotec.sms.ui.ConvListFontsSettings;
import com.dalrotec.sms.ui.ConversationSettings;
import com.dalrotec.sms.ui.SettingsActivity;
import com.dalrotec.sms.widget.SettingsItemView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the launcher opens in the host and shows its rows; every screen of the manifest opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsItsRows() {
        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The first child of the content frame is the view the launcher set as its content. Each
        // of its children is cast to SettingsItemView, so a row of any other type fails here with
        // ClassCastException.
        ViewGroup rows = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((SettingsItemView) rows.getChildAt(i)).getLeftTxt());
        }
        System.out.println("Launcher rows: " + titles);
        assertEquals(Arrays.asList("Conversation text", "Conversation list fonts", "Themes", "Pro version"), titles);
        // Robolectric records each dialog shown during setup, and this is the latest one. If the
        // launch showed none, this is null and the shadowOf calls below fail.
        AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(whatsNew).getTitle() + "\n" + shadowOf(whatsNew).getMessage());
        assertEquals("What's new in 2.1", shadowOf(whatsNew).getTitle().toString());
    }

    @Test
    public void everyScreenOpens() {
        Class<?>[] screens = { ConversationSettings.class, ConvListFontsSettings.class, BillingActivity.class,
                ComposeMessageActivity.class, ThemeTabActivity.class, ThemeManager.class, ThemeOnline.class };
        for (Class<?> screen : screens) {
            // asSubclass throws ClassCastException at once if an entry in the array is not an
            // Activity, before any build is tried.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertNotNull(activity.getWindow().getDecorView());
        }
        // The popup screen is started from the bundle of a built message, so it gets a sender, a
        // body and a time of 1000 ms rather than an empty Intent.
        Intent popup = new Intent().putExtras(new SmsMmsMessage(RuntimeEnvironment.getApplication(), "+15550100", "Hello", 1000L).toBundle());
        Robolectric.buildActivity(SmsPopupActivity.class, popup).setup();
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList("com.dalrotec.sms.theme.default.1"));
        // The position goes in as a String extra, not an int, alongside a list under mUrlList that
        // holds one entry. Position 0 therefore points at that single entry.
        Intent info = new Intent().putExtra("position", "0").putStringArrayListExtra("mUrlList", urls);
        Robolectric.buildActivity(ThemeInfo.class, info).setup();
    }
}
