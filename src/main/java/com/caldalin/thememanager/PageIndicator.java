/*
 * Draws a row of dots whose count and marked dot come from the two setters, each of which triggers
 * a redraw. The dots are spaced four radii apart, and the row is centred by placing the first dot
 * from the width.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page, centred; the current page's dot is marked.
 */
public class PageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMaxPage;
    private int mPage;
    private float mRadius;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp radius in pixels, for example 6 px at density 2.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setMaxPage(int maxPage) {
        mMaxPage = maxPage;
        invalidate();
    }

    public void setPage(int page) {
        mPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = mRadius * 4;
        // Centre of the first dot. For example, width 100, 3 pages and step 24 give x = (100 - 48)
        // / 2 = 26, with centres at 26, 50 and 74.
        float x = (getWidth() - (mMaxPage - 1) * step) / 2;
        for (int i = 0; i < mMaxPage; i++) {
            // A page outside 0 to mMaxPage - 1 leaves every dot grey.
            mPaint.setColor(i == mPage ? 0xFF2F80ED : 0xFFBBBBBB);
            canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
