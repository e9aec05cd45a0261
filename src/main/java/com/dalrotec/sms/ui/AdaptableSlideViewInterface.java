package com.dalrotec.sms.ui;

/**
 * Interface for MMS slide view components whose media and text regions
 * can be set.
 */
public interface AdaptableSlideViewInterface extends SlideViewInterface {
    /**
     * Callback that receives the view's new width and height after its size changes.
     */
    interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    public void setVideoRegion(int left, int top, int right, int bottom);

    public void setImageRegion(int left, int top, int right, int bottom);

    public void setTextRegion(int left, int top, int right, int bottom);

    public void setOnSizeChangedListener(OnSizeChangedListener l);
}
