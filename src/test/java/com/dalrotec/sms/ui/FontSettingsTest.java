/*
 * Opens each font screen through its launcher row and changes the controls directly through their
 * fields. It checks the preview list after idling, and the preference files after pause and stop.
 * A fresh build of the same screen then reads those values back, and the default button resets the
 * controls. The expected numbers show the size bar's progress is the stored size less 10: progress
 * 12 stores 22, and a stored 25 shows as 15.
 */
package com.dalrotec.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotec.sms.R;
import com.dalrotec.sms.util.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The two font screens, opened from the launcher's rows: each choice shows at once in the preview
 * and is saved when the screen stops.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSettingsTest {
    /**
     * Each test gets a fresh application, so the preference files start empty.
     */
    Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Sizes are compared in pixels, a size in sp times scaledDensity.
     */
    float mScaled = mApp.getResources().getDisplayMetrics().scaledDensity;

    <T extends Activity> ActivityController<T> open(int row, Class<T> screen) {
        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        launcher.findViewById(row).performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Unlike the pro screen, these screens are set up fully, through resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView row(ListView list, int position, int id) {
        // Only rows already laid out as children of the list can be reached this way.
        return (TextView) list.getChildAt(position).findViewById(id);
    }

    SharedPreferences prefs(String name) {
        return mApp.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void conversationTextShowsAtOnceAndIsSavedOnStop() {
        ActivityController<ConversationSettings> controller = open(R.id.settings_conversation, ConversationSettings.class);
        ConversationSettings s = controller.get();
        ListView preview = (ListView) s.findViewById(R.id.conv_settings_preview);
        assertEquals(3, ((ViewPager) s.findViewById(R.id.conv_settings_pager)).getAdapter().getCount());

        TextView out = row(preview, 1, R.id.conv_preview_item_body);
        // With nothing chosen, the outgoing bubble uses the plain default drawable.
        assertEquals(R.drawable.default_theme2_ezui_sms_outtext_bg, shadowOf(out.getBackground()).getCreatedFromResId());
        // Progress 12 becomes a 22 sp text size, as the asserts below show.
        s.mFontsSize.setProgress(12);
        s.mFamilySpinner.setSelection(2);
        s.mStyleSpinner.setSelection(1);
        s.mOutBgSpinner.setSelection(1);
        s.mTimestamp.setChecked(false);
        // Changes reach the preview only after idle.
        idle();
        TextView body = row(preview, 0, R.id.conv_preview_item_body);
        assertEquals(22 * mScaled, body.getTextSize(), 0.01);
        // Family index 2 in SettingsManager.FAMILY, with style 1, gives bold.
        assertEquals(Typeface.create(SettingsManager.FAMILY[2], Typeface.BOLD), body.getTypeface());
        assertEquals(View.GONE, row(preview, 1, R.id.conv_preview_item_timestamp).getVisibility());
        // The outgoing background is already written to hi_sms_conv_settings before the screen
        // stops.
        assertEquals(1, prefs("hi_sms_conv_settings").getInt("conversation_out_bg", 0));
        out = row(preview, 1, R.id.conv_preview_item_body);
        // Background 1 switches the bubble to the _1 drawable.
        assertEquals(R.drawable.default_theme2_ezui_sms_outtext_bg_1, shadowOf(out.getBackground()).getCreatedFromResId());

        // After stop, the size 22, family 2 and style 1 are saved.
        controller.pause().stop();
        SharedPreferences saved = prefs("hi_sms_conv_settings");
        assertEquals(22f, saved.getFloat("conv_text_size", 0), 0.01);
        assertEquals(2, saved.getInt("conv_family", 0));
        assertEquals(1, saved.getInt("conv_style", 0));

        // Built with no Intent, the screen reads the saved values back: 22 less 10 gives progress
        // 12.
        ConversationSettings again = Robolectric.buildActivity(ConversationSettings.class).setup().get();
        assertEquals(12, again.mFontsSize.getProgress());
        assertEquals(2, again.mFamilySpinner.getSelectedItemPosition());
        // Default restores progress 6, family 0 and timestamps shown.
        again.findViewById(R.id.hi_settings_default).performClick();
        idle();
        assertEquals(6, again.mFontsSize.getProgress());
        assertEquals(0, again.mFamilySpinner.getSelectedItemPosition());
        assertTrue(again.mTimestamp.isChecked());
    }

    @Test
    public void outgoingBackgroundOnlyForAThemeOtherThanDefaultOne() {
        mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("theme", "com.dalrotec.sms.theme.default.1").commit();
        ConversationSettings s = open(R.id.settings_conversation, ConversationSettings.class).get();
        assertEquals(2, ((ViewPager) s.findViewById(R.id.conv_settings_pager)).getAdapter().getCount());
        assertEquals(null, s.mOutBgSpinner);
    }

    @Test
    public void storedSizeIsReadLessTenAndTimestampsFromStorage() {
        // A stored 25 shows as progress 15, and a stored false hides the timestamp from the first
        // row.
        prefs("hi_sms_conv_settings").edit().putFloat("conv_text_size", 25f).putBoolean("timestamp_visible", false)
                .commit();
        ActivityController<ConversationSettings> controller = Robolectric.buildActivity(ConversationSettings.class).setup();
        ConversationSettings s = controller.get();
        assertEquals(15, s.mFontsSize.getProgress());
        ListView preview = (ListView) s.findViewById(R.id.conv_settings_preview);
        assertEquals(View.GONE, row(preview, 0, R.id.conv_preview_item_timestamp).getVisibility());
        controller.pause().stop();
        // Stopping without a change leaves 25 stored.
        assertEquals(25f, prefs("hi_sms_conv_settings").getFloat("conv_text_size", 0), 0.01);
    }

    @Test
    public void conversationListFontsPerPage() {
        ActivityController<ConvListFontsSettings> controller = open(R.id.settings_conv_list_fonts, ConvListFontsSettings.class);
        ConvListFontsSettings s = controller.get();
        TextView title = (TextView) s.findViewById(R.id.conv_settings_indicator);
        ViewPager pager = (ViewPager) s.findViewById(R.id.conv_settings_pager);
        // The screen opens on page 1, Subject; the title follows the pager to From on page 0 and
        // Timestamp on page 2.
        assertEquals("Subject", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("From", title.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("Timestamp", title.getText().toString());

        ListView preview = (ListView) s.findViewById(R.id.preview_list);
        idle();
        // Row 2 is built straight from the adapter, and shows the bare number in its from field.
        View noName = preview.getAdapter().getView(2, null, preview);
        assertEquals("+15550199", ((TextView) noName.findViewById(R.id.preview_from)).getText().toString());
        // Progress 10 gives 20 sp for the sender, style 2 gives italic for the subject, and family
        // 3 gives monospace for the time.
        s.mFromFontsView.mFontSizeSetting.setProgress(10);
        s.mSubjectFontsView.mStyleSetting.setSelection(2);
        s.mDateFontsView.mFamilySetting.setSelection(3);
        idle();
        assertEquals(20 * mScaled, row(preview, 0, R.id.preview_from).getTextSize(), 0.01);
        assertEquals(Typeface.ITALIC, row(preview, 0, R.id.preview_subject).getTypeface().getStyle());
        assertEquals(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL), row(preview, 0, R.id.preview_timestamp).getTypeface());

        // After stop, each page's value is saved under its own key in hi_sms_conv_list_settings.
        controller.pause().stop();
        SharedPreferences saved = prefs("hi_sms_conv_list_settings");
        assertEquals(20f, saved.getFloat("conv_list_from_size", 0), 0.01);
        assertEquals(2, saved.getInt("conv_list_subject_style", 0));
        assertEquals(3, saved.getInt("conv_list_date_family", 0));

        ConvListFontsSettings again = Robolectric.buildActivity(ConvListFontsSettings.class).setup().get();
        assertEquals(10, again.mFromFontsView.mFontSizeSetting.getProgress());
        assertEquals(3, again.mDateFontsView.mFamilySetting.getSelectedItemPosition());
        // Default sets the sender size back to progress 7 and the date family to 0.
        again.findViewById(R.id.hi_settings_default).performClick();
        idle();
        assertEquals(7, again.mFromFontsView.mFontSizeSetting.getProgress());
        assertEquals(0, again.mDateFontsView.mFamilySetting.getSelectedItemPosition());
    }
}
