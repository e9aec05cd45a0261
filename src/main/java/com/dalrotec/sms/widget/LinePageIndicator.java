/*
 * Draws one horizontal line per pager page, centred across the view, and paints the current page's
 * line in the selected colour. Binding to a ViewPager makes this view the pager's page-change
 * listener. A page selection updates the stored current page and redraws, and every callback is
 * passed on to an optional outer listener. setViewPager must run before setCurrentItem, which
 * calls the pager directly.
 */
package com.dalrotec.sms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One short line a page, centred; the current page's line is highlighted.
 */
public class LinePageIndicator extends View implements PageIndicator {
    final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    ViewPager mViewPager;
    ViewPager.OnPageChangeListener mListener;
    int mCurrentPage;
    float mLineWidth;
    float mGapWidth;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by density, so at density 2 a line is 24 px long, gaps are 8 px
        // and strokes are 6 px thick.
        float density = getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGapWidth = 4 * density;
        mPaintUnselected.setColor(0xFFBBBBBB);
        mPaintUnselected.setStrokeWidth(3 * density);
        mPaintSelected.setColor(0xFF2F80ED);
        mPaintSelected.setStrokeWidth(3 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // The row is count lines plus count minus one gaps wide. For example, a 200 px view with 3
        // pages at density 1 starts at (200 - 36 - 8) / 2 = 78; with a count of 0 the loop draws
        // nothing.
        float left = (getWidth() - count * mLineWidth - (count - 1) * mGapWidth) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * (mLineWidth + mGapWidth);
            canvas.drawLine(x, y, x + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This replaces any listener the pager had, so other code hears page changes only through
        // setOnPageChangeListener on this view.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight is updated before the outer listener hears of the selection.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
