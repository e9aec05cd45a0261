/*
 * A conversation-list header that works as a search bar. When idle it shows a text label; a touch
 * replaces the label with an edit field, a cancel button and the soft keyboard. Each text change
 * and each switch into or out of search is reported to an optional listener. It extends
 * ConversationListItem but ignores row binding, selection and edit-mode entry. Only enableEdit has
 * an effect here: it blocks touches and shows a cover image. onFinishInflate must run before
 * touches, cancelSearch or enableEdit, because it looks up every child view and attaches the text
 * watcher.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldalin.thememanager.ThemeFactory;
import com.dalrotec.sms.R;
import com.dalrotec.sms.data.Contact;

public class ConversationHeaderSearchView extends ConversationListItem {
    private static final String TAG = "ConversationHeaderSearchView";
    private static final boolean DEBUG = false;

    private TextView mSearchTextView;
    private EditText mSearchEditView;
    private Button mSearchCancelBtn;
    private Button mSearchDeleteBtn;
    private RelativeLayout mSearchBackground;

    private ImageView mDisableCover;

    private Context mContext;

    /**
     * Set true only by a touch that opens search and false only by cancelSearch; onTouchEvent
     * itself decides by the edit field's visibility, not by this flag.
     */
    private boolean isInSearchMode = false;

    /**
     * Written only by enableEdit; while true, onTouchEvent refuses touches so the header cannot
     * open search.
     */
    boolean mInEditMode;

    private OnSearchInfoListener mOnSearchInfoListener;

    public static interface OnSearchInfoListener {
        public void OnSearchModeChanged(boolean isInSearch);

        public void OnSearchTextChanged(String searchText);
    }

    public ConversationHeaderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setOnSearchInfoListener(OnSearchInfoListener l) {
        mOnSearchInfoListener = l;
    }

    @Override
    public void enableEdit(boolean b) {
        if (b) {
            mDisableCover.setVisibility(View.VISIBLE);
        } else {
            mDisableCover.setVisibility(View.GONE);
        }

        mInEditMode = b;

    }

    @Override
    protected void onFinishInflate() {
        mSearchTextView = (TextView) findViewById(R.id.search_textview);
        mSearchEditView = (EditText) findViewById(R.id.search_editview);
        // The watcher is attached here, so text set later, including the clearing by touch entry
        // and the delete button, reaches the listener.
        mSearchEditView.addTextChangedListener(mTextWatcher);

        mSearchCancelBtn = (Button) findViewById(R.id.search_cancel);
        mSearchBackground = (RelativeLayout) findViewById(R.id.layout_search);

        mSearchCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelSearch();

            }
        });

        mSearchDeleteBtn = (Button) findViewById(R.id.search_delete);
        mSearchDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing fires the watcher with an empty string, which hides this button again
                // and reports "" to the listener.
                mSearchEditView.setText("");

            }
        });

        mDisableCover = (ImageView) findViewById(R.id.ez_search_header_disable_cover);

        // Each call pairs a view with a named theme resource and a numeric code, both passed
        // through to ThemeFactory as given.
        ThemeFactory.applyViewRes(mContext, mSearchBackground, "ezui_search_bg",
                1002);
        ThemeFactory.applyTextViewRes(mContext, mSearchTextView, "search_text_color_gray",
                1106);

        ThemeFactory.applyTextViewRes(mContext, mSearchTextView, "ezui_edit_bg",
                1002);

        ThemeFactory.applyButtonRes(mContext, mSearchCancelBtn, "ezui_nav_common_btn",
                1002);
        ThemeFactory.applyButtonRes(mContext, mSearchCancelBtn, "ezui_nav_btn_text_color",
                1101);
        ThemeFactory.applyButtonRes(mContext, mSearchCancelBtn, "ezui_nav_btn_text_size",
                1100);

        ThemeFactory.applyViewRes(mContext, mSearchEditView, "ezui_edit_bg",
                1002);
        ThemeFactory.applyTextViewRes(mContext, mSearchEditView, "search_text_color_gray",
                1106);

    }

    /**
     * The header carries no conversation data, so the row binding, presence and selection calls
     * the list makes on items do nothing.
     */
    @Override
    public void bind(String address, String name) {

    }

    @Override
    public final void bind(Context context, ConversationListItemData ch) {
    }

    @Override
    public final void unbind() {
    }

    @Override
    public void onUpdate(Contact updated) {
    }

    @Override
    public void setPressed(boolean pressed) {

    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public void setPresenceIcon(int iconId) {
    }

    @Override
    public void enterEditMode(int mode) {
        // Delegates with animation on, but the two-argument form is empty as well.
        enterEditMode(mode, true);
    }

    @Override
    public void enterEditMode(int mode, boolean anim) {

    }

    @Override
    public void leaveEditMode() {
    }

    @Override
    public int getEditMode() {
        // Always reports edit mode 0 whatever enterEditMode was given.
        return 0;
    }

    @Override
    public void enableDeleteIndicatorInEdit(boolean enable) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while editing leaves the touch unconsumed, so it can be handled
        // elsewhere.
        if (mInEditMode)
            return false;
        // A touch on the idle header switches it into search input mode
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && mSearchEditView.getVisibility() == View.INVISIBLE) {
            mSearchTextView.setVisibility(View.INVISIBLE);
            mSearchEditView.setVisibility(View.VISIBLE);
            mSearchCancelBtn.setVisibility(View.VISIBLE);
            // Clearing here fires the watcher first, so the listener sees OnSearchTextChanged("")
            // before OnSearchModeChanged(true).
            mSearchEditView.setText("");
            mSearchEditView.requestFocus();
            isInSearchMode = true;
            showInputMethodView(true);
            if (mOnSearchInfoListener != null) {
                mOnSearchInfoListener.OnSearchModeChanged(true);
            }
        }
        // Outside edit mode every touch is consumed, even once search is already open, since only
        // a down event with the field hidden changes anything.
        return true;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // For example, typing "a" (length 1) shows the delete button, and erasing it back to
            // length 0 hides it.
            if (s.length() > 0) {
                mSearchDeleteBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchDeleteBtn.setVisibility(View.INVISIBLE);
            }
            if (mOnSearchInfoListener != null) {
                // The full current text is sent on every change, not just the inserted or removed
                // part.
                mOnSearchInfoListener.OnSearchTextChanged(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Text typed so far is not cleared here; the next touch entry clears it. The listener is told
     * false even when search was not open.
     */
    public void cancelSearch() {
        mSearchTextView.setVisibility(View.VISIBLE);
        mSearchEditView.setVisibility(View.INVISIBLE);
        mSearchCancelBtn.setVisibility(View.INVISIBLE);
        mSearchDeleteBtn.setVisibility(View.INVISIBLE);
        mSearchEditView.clearFocus();
        showInputMethodView(false);
        isInSearchMode = false;
        if (mOnSearchInfoListener != null) {
            mOnSearchInfoListener.OnSearchModeChanged(false);
        }
    }

    public boolean isInSearch() {
        return isInSearchMode;
    }

    private void showInputMethodView(boolean show) {

        // Showing targets the edit field that onTouchEvent has just focused; hiding uses that
        // field's window token.
        InputMethodManager m = (InputMethodManager) mSearchEditView
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            m.showSoftInput(mSearchEditView, 0);
        } else {
            m.hideSoftInputFromWindow(mSearchEditView.getWindowToken(), 0);
        }
    }
}
