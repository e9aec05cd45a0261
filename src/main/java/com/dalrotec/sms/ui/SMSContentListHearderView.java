/*
 * Shows a header bar with two themed buttons, a call button and a contact button, and passes their
 * clicks to one registered listener. The listener gets this header itself, not the button. It can
 * then read the phone number, contact Uri and add-or-view flag stored here by the caller. The
 * buttons are looked up and themed only in onFinishInflate, so the view must come from an XML
 * layout, and that must finish before setIsNewAdd is called.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caldalin.thememanager.ThemeFactory;
import com.dalrotec.sms.R;

public class SMSContentListHearderView extends LinearLayout {
	private static final String TAG = "SMSContentListHearderView";
	private static final boolean DEBUG = false;
	private Button mCallBtn, mContactsBtn;
	private String mPhoneNumber;
	private Uri mContactUri;
	private OnContactButtonClickListener mOnContactButtonClickListener;
	/**
	 * True means the contact button offers adding the number to contacts, false means it opens the
	 * existing contact.
	 */
	private boolean mIsNew;
	private Context mContext;

	public void setOnContactButtonClickListener(OnContactButtonClickListener l) {
		this.mOnContactButtonClickListener = l;
	}

	/**
	 * The two-argument constructor is the one layout inflation calls; the context is kept for the
	 * ThemeFactory calls in onFinishInflate.
	 */
	public SMSContentListHearderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// This resets the flag but leaves the contact button's label as the layout defines it,
		// until setIsNewAdd is called.
		mIsNew = true;

		mCallBtn = (Button) findViewById(R.id.sms_call_btn);

		ThemeFactory.applyButtonRes(mContext, mCallBtn,
				"ezui_sms_callbtn", 1002);

		ThemeFactory.applyButtonRes(mContext, mCallBtn,
				"sms_content_list_header_text_color", 1101);
		ThemeFactory.applyButtonRes(mContext, mCallBtn,
				"sms_content_list_header_text_size", 1100);

		mCallBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onCallClick(v);
			}
		});

		mContactsBtn = (Button) findViewById(R.id.sms_contact_btn);
		ThemeFactory.applyButtonRes(mContext, mContactsBtn,
				"sms_content_list_header_text_color", 1101);
		ThemeFactory.applyButtonRes(mContext, mContactsBtn,
				"ezui_sms_callbtn_right", 1002);
		ThemeFactory.applyButtonRes(mContext, mContactsBtn,
				"sms_content_list_header_text_size", 1100);

		mContactsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onContactClick(v);
			}
		});

		ThemeFactory.applyViewRes(mContext, findViewById(R.id.ezui_sms_callview_header_diliver),
				"sms_content_list_header_diliver", 1002);

		ThemeFactory.applyViewRes(mContext, findViewById(R.id.ezui_sms_callview_header_diliver_tv),
				"sms_content_list_header_diliver_tv_bg", 1000);
		ThemeFactory.applyViewRes(mContext, findViewById(R.id.sms_content_list_header_ll),
				"sms_content_list_header_ll_bg", 1002);
	}

	public void onCallClick(View v) {
		// With no listener set, a click does nothing, and the listener's boolean result is
		// ignored.
		if (mOnContactButtonClickListener != null)
			mOnContactButtonClickListener.onLeftButtonClickAction(this);
	}

	public void onContactClick(View v) {
		if (mOnContactButtonClickListener != null)
			mOnContactButtonClickListener.onRightButtonClickAction(this);
	}

	/**
	 * Picks the contact button label from the flag, for example false gives the view-contact text;
	 * mContactsBtn must already be assigned by onFinishInflate.
	 */
	public void setIsNewAdd(boolean isnew) {
		mIsNew = isnew;

		if (mIsNew)
			mContactsBtn.setText(R.string.menu_add_to_contacts);
		else
			mContactsBtn.setText(R.string.menu_view_contact);
	}

	public boolean isNewAdd() {
		return mIsNew;
	}

	public void setPhoneNumber(String phoneno) {
		mPhoneNumber = phoneno;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setContactUri(Uri uri) {
		mContactUri = uri;
	}

	public Uri getContactUri() {
		return mContactUri;
	}

	/**
	 * Both callbacks receive the header view rather than the button, so a handler can call
	 * getPhoneNumber, getContactUri or isNewAdd on it.
	 */
	public static interface OnContactButtonClickListener {

		/**
		 * Called when call button clicked
		 * @param v The clicked view
		 */
		boolean onLeftButtonClickAction(View v);

		/**
		 * Called when contacts button clicked
		 * @param v The clicked view
		 */
		boolean onRightButtonClickAction(View v);
	}
}
