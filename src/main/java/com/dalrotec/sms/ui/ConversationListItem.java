/*
 * Shows a name or address and switches between edit modes by toggling the delete indicator and
 * delete button. Every mode change goes through enterEditMode; leaveEditMode and
 * enableDeleteIndicatorInEdit both call it. A click on the indicator in mode 2 moves the row to
 * mode 3 and reports this to the listener, which ConversationListAdapter sets to its list's
 * listener.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotec.sms.R;
import com.dalrotec.sms.data.Contact;

/**
 * A conversation list row. Edit modes: 0 normal, 1 swiped to delete, 2 select-all edit, 3 edit
 * with its delete indicator on. The indicator shows in 2 and 3, the delete button in 1 and 3.
 */
public class ConversationListItem extends RelativeLayout implements Contact.UpdateListener {
    private TextView mFromView;
    private View mDeleteIndicator;
    private View mDeleteButton;
    /**
     * The two views only follow the mode after the first enterEditMode call.
     */
    private int mEditMode = 0;
    /**
     * Can be null; enableDeleteIndicatorInEdit then skips the report.
     */
    private OnModeChangeListener mOnModeChangeListener;

    public interface OnModeChangeListener {
        void OnModeChange(int mode, View view);
    }

    public ConversationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFromView = (TextView) findViewById(R.id.from);
        mDeleteButton = findViewById(R.id.delete_button);
        mDeleteIndicator = findViewById(R.id.delete_indicator);
        // Only mode 2 reacts, so this click never turns the indicator back off; clicks in any
        // other mode do nothing.
        mDeleteIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditMode == 2) {
                    enableDeleteIndicatorInEdit(true);
                }
            }
        });
    }

    public void setOnModeChangeListener(OnModeChangeListener l) {
        mOnModeChangeListener = l;
    }

    /**
     * Shows the name, or the address when there is no name.
     */
    public void bind(String address, String name) {
        // An empty name counts as missing: name "" with address "555" shows 555.
        mFromView.setText(TextUtils.isEmpty(name) ? address : name);
    }

    public void bind(Context context, ConversationListItemData ch) {
    }

    public void unbind() {
    }

    public void enableEdit(boolean b) {
    }

    @Override
    public void onUpdate(Contact updated) {
    }

    public void setPresenceIcon(int iconId) {
    }

    public int getEditMode() {
        return mEditMode;
    }

    /**
     * This overload always asks for the fade-in.
     */
    public void enterEditMode(int mode) {
        enterEditMode(mode, true);
    }

    public void enterEditMode(int mode, boolean anim) {
        mEditMode = mode;
        // For example, mode 3 shows both views, mode 1 only the button and mode 0 neither; any
        // value outside 0 to 3 hides both.
        mDeleteIndicator.setVisibility(mode == 2 || mode == 3 ? View.VISIBLE : View.GONE);
        mDeleteButton.setVisibility(mode == 1 || mode == 3 ? View.VISIBLE : View.GONE);
        // Mode 0 never fades, even when asked; any other mode fades the whole row in over 200 ms.
        if (anim && mode != 0) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
    }

    public void leaveEditMode() {
        // Leaving edit mode neither fades nor tells the listener.
        enterEditMode(0, false);
    }

    /**
     * Switches between select-all edit (2) and its delete indicator on (3), and tells the
     * listener.
     */
    public void enableDeleteIndicatorInEdit(boolean enable) {
        // The listener is told only from here, so modes set through enterEditMode or leaveEditMode
        // go unreported.
        enterEditMode(enable ? 3 : 2, false);
        if (mOnModeChangeListener != null) {
            mOnModeChangeListener.OnModeChange(mEditMode, this);
        }
    }
}
