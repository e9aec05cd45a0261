package com.dalrotec.sms.settings;

/**
 * One text's font choice: size as seek bar progress, family and style as list positions.
 */
public class Fonts {
    float mSize;
    int mFamily;
    int mStyle;

    public float getSize() {
        return mSize;
    }

    public void setSize(float size) {
        mSize = size;
    }

    public int getFamily() {
        return mFamily;
    }

    public void setFamily(int family) {
        mFamily = family;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        mStyle = style;
    }
}
