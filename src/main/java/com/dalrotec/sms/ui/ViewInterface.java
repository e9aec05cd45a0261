package com.dalrotec.sms.ui;

/**
 * Common interface for views.
 *
 */
public interface ViewInterface {
    /**
     * Reset view
     */
    public void reset();

    /**
     * Set the visibility.
     */
    public void setVisibility(boolean visible);

    /**
     * These match View's own getters, so a View subclass already implements them.
     */
    public int getHeight();

    public int getWidth();
}
