package com.brarario.sms.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;

/**
 * One incoming SMS, carried between the receiver, the popup and the service as a Bundle.
 */
public class SmsMmsMessage {
	public static final String EXTRAS_FROM_ADDRESS = "com.brarario.sms.EXTRAS_FROM_ADDRESS";
	public static final String EXTRAS_CONTACT_NAME = "com.brarario.sms.EXTRAS_CONTACT_NAME";
	public static final String EXTRAS_MESSAGE_BODY = "com.brarario.sms.EXTRAS_MESSAGE_BODY";
	public static final String EXTRAS_TIMESTAMP = "com.brarario.sms.EXTRAS_TIMESTAMP";
	public static final String EXTRAS_THREAD_ID = "com.brarario.sms.EXTRAS_THREAD_ID";
	public static final String EXTRAS_MESSAGE_ID = "com.brarario.sms.EXTRAS_MESSAGE_ID";

	static final Uri SMS_INBOX_CONTENT_URI = Uri.parse("content://sms/inbox");

	Context mContext;
	String mAddress;
	String mContactName;
	String mMessageBody;
	long mTimestamp;
	long mThreadId;
	long mMessageId;

	public SmsMmsMessage(Context context, Bundle b) {
		mContext = context;
		mAddress = b.getString(EXTRAS_FROM_ADDRESS);
		mContactName = b.getString(EXTRAS_CONTACT_NAME);
		mMessageBody = b.getString(EXTRAS_MESSAGE_BODY);
		mTimestamp = b.getLong(EXTRAS_TIMESTAMP);
		mThreadId = b.getLong(EXTRAS_THREAD_ID);
		mMessageId = b.getLong(EXTRAS_MESSAGE_ID);
	}

	public SmsMmsMessage(Context context, String address, String body, long timestamp) {
		mContext = context;
		mAddress = address;
		mMessageBody = body;
		mTimestamp = timestamp;
		mContactName = lookupContactName();
	}

	/**
	 * The name that the phone's contacts give the address; null with no such contact, or no
	 * contacts provider (the query gives no cursor).
	 */
	String lookupContactName() {
		Cursor c = mContext.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(mAddress)), new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		try {
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString(EXTRAS_FROM_ADDRESS, mAddress);
		b.putString(EXTRAS_CONTACT_NAME, mContactName);
		b.putString(EXTRAS_MESSAGE_BODY, mMessageBody);
		b.putLong(EXTRAS_TIMESTAMP, mTimestamp);
		b.putLong(EXTRAS_THREAD_ID, mThreadId);
		b.putLong(EXTRAS_MESSAGE_ID, mMessageId);
		return b;
	}

	/**
	 * Takes the ids of the newest inbox row with this address and body. With no such row, or no
	 * SMS provider (the query gives no cursor), the ids stay as they were.
	 */
	public void locateMessageId() {
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(SMS_INBOX_CONTENT_URI, new String[] { "_id", "thread_id" },
					"address = ? AND body = ?", new String[] { mAddress, mMessageBody }, "date DESC");
			if (c != null && c.moveToFirst()) {
				mMessageId = c.getLong(0);
				mThreadId = c.getLong(1);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public String getAddress() {
		return mAddress;
	}

	/**
	 * The address stands in for a missing name.
	 */
	public String getContactName() {
		return mContactName == null || mContactName.length() == 0 ? mAddress : mContactName;
	}

	public String getMessageBody() {
		return mMessageBody;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public long getThreadId() {
		return mThreadId;
	}

	public long getMessageId() {
		return mMessageId;
	}
}
