/*
 * Drives the app's custom views under Robolectric: each test puts a view into one plain Activity,
 * calls its setters or feeds it clicks and synthetic touches, then checks visibility, text, edit
 * modes and the callbacks it reports. Listener lambdas append labels to mEvents, and each test
 * compares that whole list with the expected order of events. Posted work runs only when a test
 * advances the main looper through idle() or idleFor, so those calls sit between an action and the
 * assertion that depends on its delayed effect. The last test checks the address-trimming helper
 * of MmsUtils on its own.
 */
package com.dalrotec.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotec.sms.R;
import com.dalrotec.sms.billing.BillingActivity;
import com.dalrotec.sms.util.MmsUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The views that the app's screens host, each inflated from its layout in a plain Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity; setup() takes
     * it through create, start and resume, so views set into it are attached.
     */
    Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Tests assert on the whole list, so both the order and any repeated labels matter.
     */
    List<String> mEvents = new ArrayList<String>();

    /**
     * Runs the tasks already due on the main looper, such as a layout pass queued by
     * setContentView or setSelection; the list rows read below exist only after it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast fails if the id names a view that is not a TextView, and a missing id ends in a
     * NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns VISIBLE, INVISIBLE or GONE, so the assertions can tell a hidden button that keeps
     * its space from one that is removed.
     */
    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Walks the nav bar through four modes, then checks the button listeners and the progress bar,
     * and that the pro star opens billing until showPro hides it.
     */
    @Test
    public void navBarModesButtonsProgressAndProStar() {
        mActivity.setContentView(R.layout.ezui_navview);
        ApplestyleNavView nav = (ApplestyleNavView) mActivity.findViewById(R.id.ezui_navframe);
        nav.changeMode(ApplestyleNavView.MODE_SMSLIST_EDIT);
        assertEquals(View.VISIBLE, shown(nav, R.id.ezui_nav_complete_btn));
        assertEquals(View.INVISIBLE, shown(nav, R.id.ezui_nav_new_btn));
        assertEquals("Messages", text(nav, R.id.ezui_nav_subject));
        nav.changeMode(ApplestyleNavView.MODE_SMSLIST_NORMAL);
        assertEquals(View.VISIBLE, shown(nav, R.id.ezui_nav_left_btn));
        assertEquals(View.INVISIBLE, shown(nav, R.id.ezui_nav_complete_btn));
        // Turning edit off hides the left button in the normal mode, where it was visible just
        // before.
        nav.setIsEditEnabled(false);
        assertEquals(View.INVISIBLE, shown(nav, R.id.ezui_nav_left_btn));
        nav.changeMode(ApplestyleNavView.MODE_BACK_AND_EDIT);
        assertEquals(View.VISIBLE, shown(nav, R.id.ezui_nav_back_btn));
        assertEquals("Edit", text(nav, R.id.ezui_nav_right_btn));
        nav.changeMode(ApplestyleNavView.MODE_CLEAR_AND_CANCEL);
        assertEquals("Clear", text(nav, R.id.ezui_nav_left_btn));
        assertEquals(View.INVISIBLE, shown(nav, R.id.ezui_nav_back_btn));
        nav.setTitle("Inbox");
        assertEquals("Inbox", text(nav, R.id.ezui_nav_subject));

        nav.setOnLeftButtonClickListener(v -> mEvents.add("left"));
        nav.setOnRightButtonClickListener(v -> mEvents.add("right"));
        nav.setOnCompleteButtonClickListener(v -> mEvents.add("complete"));
        nav.setOnNewButtonClickListener(v -> mEvents.add("new"));
        // The back button also reaches the left listener, which is why "left" appears twice in the
        // expected list; the clicks go in array order, so the log follows that order.
        for (int id : new int[] { R.id.ezui_nav_left_btn, R.id.ezui_nav_back_btn, R.id.ezui_nav_right_btn,
                R.id.ezui_nav_complete_btn, R.id.ezui_nav_new_btn }) {
            nav.findViewById(id).performClick();
        }
        assertEquals(List.of("left", "left", "right", "complete", "new"), mEvents);

        View content = nav.findViewById(R.id.ezui_nav_progress_content);
        // The full bar is 120dp converted to pixels; at density 1.0 that is 120px, so
        // updateProgress(50) must give a width of 60.
        int full = (int) (120 * mActivity.getResources().getDisplayMetrics().density);
        nav.updateProgress(50);
        assertEquals(View.VISIBLE, shown(nav, R.id.ezui_nav_progress_layout));
        assertEquals(full / 2, content.getLayoutParams().width);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        nav.updateProgress(100);
        assertEquals(full, content.getLayoutParams().width);
        // The hide is checked only after two more seconds of looper time, so a delayed hide posted
        // by updateProgress(100) has run by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, shown(nav, R.id.ezui_nav_progress_layout));

        nav.findViewById(R.id.pro_star).performClick();
        // getNextStartedActivity takes the intent that the click recorded on the activity's
        // shadow; if nothing was started it is null and the line fails.
        assertEquals(BillingActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        nav.showPro(true);
        assertEquals(View.GONE, shown(nav, R.id.pro_star));
    }

    /**
     * Hands one event straight to the view's onTouchEvent, skipping parent dispatch; the returned
     * flag says whether the view consumed it, which searchHeader asserts.
     */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Builds 40 rows so that the list must scroll, with a search header at position 0, and checks
     * swipe to delete, select-all edit mode and the rule that one row at most is in mode 3,
     * including rows bound after scrolling.
     */
    @Test
    public void conversationListSwipeAndSelectAll() {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "address", "name" });
        cursor.addRow(new Object[] { 1, "+15550101", "Anna" });
        // With an empty name the row shows the address instead, as the assertion on the second row
        // checks.
        cursor.addRow(new Object[] { 2, "+15550102", "" });
        cursor.addRow(new Object[] { 3, "+15550103", "Carl" });
        // Rows 4 to 40 make the list taller than the screen, so setSelection(20) later binds rows
        // that were not on the first screen.
        for (int i = 4; i <= 40; i++) {
            cursor.addRow(new Object[] { i, "+155501" + i, "Row " + i });
        }
        ApplestyleMMSListView list = new ApplestyleMMSListView(mActivity);
        ConversationHeaderSearchView header = (ConversationHeaderSearchView) LayoutInflater.from(mActivity)
                .inflate(R.layout.conversation_header_search, list, false);
        list.addHeaderView(header);
        list.setAdapter(new ConversationListAdapter(mActivity, cursor));
        list.setOnEditModeChangedListener(new ApplestyleMMSListView.OnEditModeChangedListener() {
            public boolean OnEnterEditModeListener() {
                // List.add returns true, and that value is also what the listener returns.
                return mEvents.add("enter");
            }

            public boolean OnLeaveEditModeListener() {
                return mEvents.add("leave");
            }
        });
        mActivity.setContentView(list);
        idle();
        // Child 0 is the header, so child 1 is the first cursor row and child 2 the second.
        ConversationListItem anna = (ConversationListItem) list.getChildAt(1);
        ConversationListItem second = (ConversationListItem) list.getChildAt(2);
        assertEquals("Anna", text(anna, R.id.from));
        assertEquals("+15550102", text(second, R.id.from));

        // The vertical middle of the first data row, so every touch at this y lands on that row.
        float y = anna.getTop() + anna.getHeight() / 2f;
        // A drag from x 300 to x 220 moves 80px to the left; that puts the row in delete mode 1,
        // shows its delete button and fires the enter callback.
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 220, y);
        assertEquals(1, anna.getEditMode());
        assertEquals(View.VISIBLE, shown(anna, R.id.delete_button));
        touch(list, MotionEvent.ACTION_UP, 220, y);
        // Tapping at x 100 while the row is in mode 1 returns it to 0 and fires the leave
        // callback.
        touch(list, MotionEvent.ACTION_DOWN, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        assertEquals(0, anna.getEditMode());
        assertEquals(List.of("enter", "leave"), mEvents);

        // Select-all puts each data row in mode 2, while the header stays at 0, as checked below.
        list.setMode(ApplestyleMMSListView.LIST_MODE_EDIT_SELECT_ALL);
        assertEquals(2, anna.getEditMode());
        // a tap after the one that closed delete mode clicks its row
        list.setOnItemClickListener((parent, view, position, id) -> mEvents.add("click " + position));
        touch(list, MotionEvent.ACTION_DOWN, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        // One second of looper time lets a click the list posts after the up event run before the
        // log is checked; position 1 counts the header, so it is the first data row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("enter", "leave", "click 1"), mEvents);
        assertEquals(2, second.getEditMode());
        assertEquals(0, header.getEditMode());
        // Binds a fresh row for list position 3, which is the third cursor row because position 0
        // is the header, to show that newly bound rows also take mode 2.
        assertEquals(2, ((ConversationListItem) list.getAdapter().getView(3, null, list)).getEditMode());
        // Tapping an indicator moves that row to mode 3; tapping a second row moves it to 3 and
        // drops the first back to 2, so no more than one row is ever in mode 3.
        anna.findViewById(R.id.delete_indicator).performClick();
        assertEquals(3, anna.getEditMode());
        second.findViewById(R.id.delete_indicator).performClick();
        assertEquals(3, second.getEditMode());
        assertEquals(2, anna.getEditMode());
        list.setMode(ApplestyleMMSListView.LIST_MODE_NORMAL);
        assertEquals(0, anna.getEditMode());
        assertEquals(0, second.getEditMode());

        // rows bound past the first screen: still at most one in mode 3, and none in edit mode
        // once the list is normal again
        list.setMode(ApplestyleMMSListView.LIST_MODE_EDIT_SELECT_ALL);
        // Jumping to position 20 makes the list bind rows it recycles; after every indicator on
        // screen is tapped, the assertion requires exactly one row in mode 3.
        list.setSelection(20);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.delete_indicator).performClick();
        }
        assertEquals(List.of(3), editModes(list, 3));
        list.setMode(ApplestyleMMSListView.LIST_MODE_NORMAL);
        list.setSelection(0);
        idle();
        // The threshold of 1 catches any row left in mode 1, 2 or 3 once the list is back at the
        // top.
        assertEquals(List.of(), editModes(list, 1));
    }

    /** The edit modes of the rows on screen that are at least the given mode. */
    static List<Integer> editModes(ApplestyleMMSListView list, int atLeast) {
        List<Integer> modes = new ArrayList<Integer>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The instanceof check skips the search header and any other child that is not a
            // conversation row.
            if (row instanceof ConversationListItem && ((ConversationListItem) row).getEditMode() >= atLeast) {
                modes.add(((ConversationListItem) row).getEditMode());
            }
        }
        return modes;
    }

    /**
     * Checks that a touch does nothing while edit is on, that a touch otherwise starts search, and
     * that text changes and mode changes are reported in order.
     */
    @Test
    public void searchHeader() {
        mActivity.setContentView(R.layout.conversation_header_search);
        // The root of a layout set as content is the first child of android.R.id.content.
        ConversationHeaderSearchView header = (ConversationHeaderSearchView) ((android.view.ViewGroup) mActivity
                .findViewById(android.R.id.content)).getChildAt(0);
        header.setOnSearchInfoListener(new ConversationHeaderSearchView.OnSearchInfoListener() {
            public void OnSearchModeChanged(boolean isInSearch) {
                mEvents.add("search " + isInSearch);
            }

            public void OnSearchTextChanged(String searchText) {
                mEvents.add("text " + searchText);
            }
        });
        header.enableEdit(true);
        // With edit on, the touch is refused: onTouchEvent returns false and search does not
        // start.
        assertFalse(touch(header, MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(header.isInSearch());
        header.enableEdit(false);

        // A touch with edit off starts search; the expected log shows an empty "text " callback
        // arriving before "search true".
        touch(header, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(header.isInSearch());
        assertEquals(View.VISIBLE, shown(header, R.id.search_editview));
        ((EditText) header.findViewById(R.id.search_editview)).setText("an");
        assertEquals(View.VISIBLE, shown(header, R.id.search_delete));
        header.findViewById(R.id.search_delete).performClick();
        assertEquals("", text(header, R.id.search_editview));
        assertEquals(View.INVISIBLE, shown(header, R.id.search_delete));
        // Cancel leaves search, hides the field and reports "search false" as the last event.
        header.findViewById(R.id.search_cancel).performClick();
        assertFalse(header.isInSearch());
        assertEquals(View.INVISIBLE, shown(header, R.id.search_editview));
        assertEquals(List.of("text ", "search true", "text an", "text ", "search false"), mEvents);
    }

    @Test
    public void contactListHeader() {
        mActivity.setContentView(R.layout.sms_content_list_header);
        SMSContentListHearderView header = (SMSContentListHearderView) mActivity.findViewById(R.id.sms_content_list_header_ll);
        header.setPhoneNumber("+15550101");
        header.setContactUri(Uri.parse("content://contacts/people/4"));
        // Each listener receives the header view itself, so it can cast it back and read the
        // number and uri set just above.
        header.setOnContactButtonClickListener(new SMSContentListHearderView.OnContactButtonClickListener() {
            public boolean onLeftButtonClickAction(View v) {
                return mEvents.add("call " + ((SMSContentListHearderView) v).getPhoneNumber());
            }

            public boolean onRightButtonClickAction(View v) {
                return mEvents.add("contact " + ((SMSContentListHearderView) v).getContactUri());
            }
        });
        header.findViewById(R.id.sms_call_btn).performClick();
        header.findViewById(R.id.sms_contact_btn).performClick();
        assertEquals(List.of("call +15550101", "contact content://contacts/people/4"), mEvents);
        // setIsNewAdd switches the label of the contact button between viewing an existing contact
        // and adding a new one.
        header.setIsNewAdd(false);
        assertEquals("View contact", text(header, R.id.sms_contact_btn));
        header.setIsNewAdd(true);
        assertEquals("Add contact", text(header, R.id.sms_contact_btn));
    }

    @Test
    public void contactButton() {
        ApplestyleContactButton button = new ApplestyleContactButton(mActivity);
        button.setText("2125551234");
        assertEquals("(212) 555-1234", button.getText().toString());
        button.setChecked(true);
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        button.setChecked(false);
        assertEquals(Color.BLACK, button.getCurrentTextColor());
    }

    @Test
    public void trimV4AddrZeros() {
        assertEquals("192.168.1.10", MmsUtils.trimV4AddrZeros("192.168.001.010"));
        assertEquals("1.2.3", MmsUtils.trimV4AddrZeros("1.2.3"));
        assertEquals("1.2.x.4", MmsUtils.trimV4AddrZeros("1.2.x.4"));
        assertEquals("1.2.3.0004", MmsUtils.trimV4AddrZeros("1.2.3.0004"));
        assertNull(MmsUtils.trimV4AddrZeros(null));
    }
}
