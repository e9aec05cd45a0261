/*
 * Radio button that stores a contact's number, display name and several flags for the caller, and
 * changes its text colour with its checked state. The flags are plain holders: nothing here
 * computes them, so they read false until set.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.caldalin.thememanager.ThemeFactory;

/**
 * Themed radio button representing a contact, holding its number and name.
 */
public class ApplestyleContactButton extends RadioButton {
    // debugging tag
    private static final String TAG = "ApplestyleContactButton";

    /* Debugging flag enables logging */
    private static final boolean DEBUG = false;

    /**
     * Null until setNumber or setName is called.
     */
    private String mPhoneNumber = null;
    private String mName = null;
    private boolean mIsEmail = false;
    private boolean mIsValid = false;
    private boolean mIsMmsValid = false;
    
    public ApplestyleContactButton(Context context) {
    	this(context, null);
    }
    public ApplestyleContactButton(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    public ApplestyleContactButton(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        // Reformats the button's own text as a phone number whenever that text changes.
        this.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        ThemeFactory.applyViewRes(mContext, this, "ezui_contact_radiobtn", 1002);
    }

    public void setNumber(String number){
        mPhoneNumber = number;
    }

    public String getNumber() {
        return mPhoneNumber;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setEmail(boolean email) {
        mIsEmail = email;
    }

    public boolean isEmail() {
        return mIsEmail;
    }

    public void setValid(boolean valid) {
        mIsValid = valid;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setMmsValid(boolean mmsValid) {
        mIsMmsValid = mmsValid;
    }

    public boolean isMmsValid() {
        return mIsMmsValid;
    }

    @Override
    public void setChecked(boolean checked) {
        // White text when checked, black otherwise, set before delegating to RadioButton so the
        // colour matches the new state.
        if(checked) {			
            this.setTextColor(Color.WHITE);
        } else {
            this.setTextColor(Color.BLACK);
        }
        
        super.setChecked(checked);
    }
}
