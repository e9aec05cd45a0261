/*
 * Vertical layout that, on setAdapter, rebuilds itself as a content frame above a bar of segment
 * views taken from the adapter. Clicking a non-custom segment swaps the frame's content for that
 * segment's view and marks only that bar child selected; custom segments get no click listener
 * here. If no segment is non-custom, the frame stays empty.
 */
package com.dalrotec.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A content area over a bar of segment buttons. A click on a segment shows its content; the first
 * segment that is not custom is shown at start.
 */
public class SegmentedHost extends LinearLayout {
    SegmentedAdapter mAdapter;
    FrameLayout mContent;
    LinearLayout mSegmentBar;

    public SegmentedHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(SegmentedAdapter adapter) {
        mAdapter = adapter;
        // Drops the previous frame and bar, so a second setAdapter call starts from nothing.
        removeAllViews();
        mContent = new FrameLayout(getContext());
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSegmentBar = new LinearLayout(getContext());
        addView(mSegmentBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int first = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View segment = adapter.getSegmentView(i, mSegmentBar);
            mSegmentBar.addView(segment);
            if (!adapter.isCustomView(i)) {
                // Copied into a final local so each listener keeps its own index.
                final int position = i;
                segment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSegment(position);
                    }
                });
                if (first < 0) {
                    first = i;
                }
            }
        }
        if (first >= 0) {
            showSegment(first);
        }
    }

    void showSegment(int position) {
        // The old content is removed and a fresh view is requested from the adapter on every show.
        // A bar child's index equals its adapter position because segments are added in adapter
        // order.
        mContent.removeAllViews();
        mContent.addView(mAdapter.getView(position, mContent));
        for (int i = 0; i < mSegmentBar.getChildCount(); i++) {
            mSegmentBar.getChildAt(i).setSelected(i == position);
        }
    }
}
