/*
 * Shows a caller-supplied list adapter as a title-less dialog anchored to the bottom edge and
 * stretched across the screen. The ListView is built in the constructor, so setAdapter may be
 * called before the dialog is shown; onCreate then installs it as content and onStart styles the
 * window. Item clicks go to the stored listener with the row position, except the last row, which
 * is treated as cancel and only dismisses.
 */
package com.dalrotec.sms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrotec.sms.R;

public class AppleStyleAddAttachmentDialog extends Dialog {
    private ListView mListView;
    private DialogInterface.OnClickListener mOnClickListener;
    private Context mContext;

    public AppleStyleAddAttachmentDialog(Context context) {
        super(context);
        mContext = context;
        // Built here rather than in onCreate so that setAdapter has a view to target at any time.
        mListView = new ListView(mContext);
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        mListView.setSelector(android.R.color.transparent);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The listener receives the raw position, not a command; with five rows, positions 0
            // to 3 reach it and position 4 closes the dialog.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last item is the cancel entry
                if (position == mListView.getCount() - 1) {
                    dismiss();
                } else if (mOnClickListener != null) {
                    mOnClickListener.onClick(AppleStyleAddAttachmentDialog.this, position);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mListView);
    }

    @Override
    public void onStart() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.ezui_menu_bg);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = android.R.style.Animation_InputMethod;
    }

    public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        mListView.setAdapter(adapter);
        mOnClickListener = listener;
    }
}
