/*
 * Shows each bottom dialog over a plain Activity and checks which rows it draws, what its click
 * listener receives and when it closes. Clicks are collected in mClicks, and a cancel sets
 * mCancelled. Cancel arrives through a posted message, so the looper is idled before mCancelled is
 * checked. The audio rows follow a static MmsConfig flag; the tests set it by reflection, and the
 * After method sets it back to true.
 */
package com.dalrotec.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotec.sms.MmsConfig;
import com.dalrotec.sms.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bottom dialogs, each shown from an Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Fields are built anew for each test, so every test starts with a fresh activity, no clicks
     * and no cancel.
     */
    Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    List<Integer> mClicks = new ArrayList<Integer>();
    boolean mCancelled;

    @After
    public void allowAudio() throws Exception {
        // The flag is static and outlives the test, so it goes back to true after every test,
        // whatever the test left it at.
        setAllowAttachAudio(true);
    }

    static void setAllowAttachAudio(boolean allow) throws Exception {
        Field f = MmsConfig.class.getDeclaredField("mAllowAttachAudio");
        f.setAccessible(true);
        // A static field is set with a null target.
        f.setBoolean(null, allow);
    }

    static ViewGroup content(android.app.Dialog dialog) {
        // The first child of the content frame is the dialog's own root view.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void menuDialogReportsRowsAndCancels() {
        ApplestyleDialog dialog = new ApplestyleDialog(mActivity, 2, new ArrayList<String>(Arrays.asList("Home", "Work")),
                new ArrayList<String>(Arrays.asList("+1", "+2")), "Call");
        dialog.setOnClickListener((d, which) -> mClicks.add(which));
        dialog.setOnCancelListener(d -> mCancelled = true);
        dialog.show();
        ViewGroup rows = content(dialog);
        // Header, Home, Work, then a cancel row: four children.
        assertEquals(4, rows.getChildCount());
        assertEquals("Call", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Work", ((TextView) rows.getChildAt(2).findViewById(R.id.ezui_dialog_btn_lefttext)).getText().toString());
        // Clicking Work reports 1, its index in the lists, not its child index 2.
        rows.getChildAt(2).performClick();
        assertEquals(Arrays.asList(1), mClicks);
        // The last row cancels. No click is reported, the cancel listener fires after idle, and
        // the dialog closes.
        rows.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mCancelled);
        assertEquals(Arrays.asList(1), mClicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogPositiveReportsNegativeCancels() {
        ApplestyleConfirmDialog confirm = new ApplestyleConfirmDialog(mActivity);
        confirm.setTitle("Delete thread?");
        confirm.setPosBtnText("Delete");
        // The negative text is given as a string resource, and the positive text as a plain
        // string.
        confirm.setNevBtnText(R.string.ezui_menu_cancel);
        confirm.setOnClickListener((d, which) -> mClicks.add(which));
        confirm.show();
        assertEquals("Delete thread?", ((TextView) confirm.findViewById(R.id.sms_menu_title)).getText().toString());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.sms_menu_title).getVisibility());
        assertEquals("Cancel", ((TextView) confirm.findViewById(R.id.sms_menu_down_btn)).getText().toString());
        // The upper button reports BUTTON_POSITIVE and closes the dialog.
        confirm.findViewById(R.id.sms_menu_up_btn).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE), mClicks);

        ApplestyleConfirmDialog other = new ApplestyleConfirmDialog(mActivity);
        other.setOnClickListener((d, which) -> mClicks.add(which));
        other.setOnCancelListener(d -> mCancelled = true);
        other.show();
        // The lower button cancels rather than reporting a click, so mClicks keeps only the entry
        // from the first dialog.
        other.findViewById(R.id.sms_menu_down_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mCancelled);
        assertEquals(1, mClicks.size());
    }

    static List<String> titles(ApplestyleAttachmentTypeSelectorAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    @Test
    public void attachmentRowsByModeAndAudio() throws Exception {
        ApplestyleAttachmentTypeSelectorAdapter all = new ApplestyleAttachmentTypeSelectorAdapter(mActivity,
                ApplestyleAttachmentTypeSelectorAdapter.MODE_WITH_SLIDESHOW);
        // With audio allowed, slideshow mode gives eight rows ending with Cancel.
        assertEquals(Arrays.asList("Pictures", "Capture picture", "Videos", "Capture video", "Audio", "Record audio",
                "Slideshow", "Cancel"), titles(all));
        // With audio off, the Audio row drops out but Record audio stays; without slideshow, that
        // row goes as well, leaving six.
        setAllowAttachAudio(false);
        ApplestyleAttachmentTypeSelectorAdapter fewer = new ApplestyleAttachmentTypeSelectorAdapter(mActivity,
                ApplestyleAttachmentTypeSelectorAdapter.MODE_WITHOUT_SLIDESHOW);
        assertEquals(Arrays.asList("Pictures", "Capture picture", "Videos", "Capture video", "Record audio", "Cancel"),
                titles(fewer));
        // buttonToCommand maps a row position to a command: position 4 is Record audio in this
        // list, giving RECORD_SOUND.
        assertEquals(ApplestyleAttachmentTypeSelectorAdapter.RECORD_SOUND, fewer.buttonToCommand(4));

        AppleStyleAddAttachmentDialog dialog = new AppleStyleAddAttachmentDialog(mActivity);
        dialog.setAdapter(fewer, (d, which) -> mClicks.add(fewer.buttonToCommand(which)));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) content(dialog);
        // Row 1 is Capture picture, so the listener gets TAKE_PICTURE and the dialog stays open.
        rows.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(ApplestyleAttachmentTypeSelectorAdapter.TAKE_PICTURE), mClicks);
        assertTrue(dialog.isShowing());
        // Row 5 is Cancel: it closes the dialog without reaching the listener.
        rows.performItemClick(null, 5, 5);
        assertEquals(1, mClicks.size());
        assertFalse(dialog.isShowing());
    }
}
