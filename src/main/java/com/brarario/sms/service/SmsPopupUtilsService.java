/*
 * Runs the popup's message actions in the background. Each intent is turned back into an
 * SmsMmsMessage from its extras and dispatched on its action. The IntentService base handles
 * intents one at a time on its worker thread. WakefulIntentService releases the wake lock once
 * doWakefulWork returns, whichever branch ran.
 */
package com.brarario.sms.service;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.brarario.sms.provider.SmsMmsMessage;
import com.brarario.sms.util.SmsLog;

/**
 * Carries out the popup's actions on a message read back from the intent's extras.
 */
public class SmsPopupUtilsService extends WakefulIntentService {
	public static final String ACTION_QUICKREPLY = "com.brarario.sms.ACTION_QUICKREPLY";
	public static final String ACTION_MARK_MESSAGE_READ = "com.brarario.sms.ACTION_MARK_MESSAGE_READ";
	public static final String ACTION_DELETE_MESSAGE = "com.brarario.sms.ACTION_DELETE_MESSAGE";
	public static final String ACTION_FORWARD = "com.brarario.sms.ACTION_FORWARD";
	public static final String EXTRAS_QUICKREPLY = "com.brarario.sms.EXTRAS_QUICKREPLY";

	static final Uri SMS_CONTENT_URI = Uri.parse("content://sms");

	public SmsPopupUtilsService() {
		super("SmsPopupUtilsService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		String action = intent.getAction();
		// The message is built for every action; the reply text is a separate extra, read only for
		// quick reply.
		SmsMmsMessage message = new SmsMmsMessage(getApplicationContext(), intent.getExtras());
		SmsLog.log("doWakefulWork: " + action);
		// An action matching none of the four does nothing, and the wake lock is still released by
		// the base class.
		if (ACTION_QUICKREPLY.equals(action)) {
			quickReply(message, intent.getStringExtra(EXTRAS_QUICKREPLY));
		} else if (ACTION_MARK_MESSAGE_READ.equals(action)) {
			markRead(message);
		} else if (ACTION_DELETE_MESSAGE.equals(action)) {
			getContentResolver().delete(ContentUris.withAppendedId(SMS_CONTENT_URI, message.getMessageId()), null, null);
		} else if (ACTION_FORWARD.equals(action)) {
			// smsto: with no recipient lets the user choose one, with the body prefilled through
			// the sms_body extra; NEW_TASK is required because a service, not an activity, starts
			// it.
			Intent forward = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			forward.putExtra("sms_body", message.getMessageBody());
			forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(forward);
		}
	}

	void quickReply(SmsMmsMessage message, String reply) {
		// A null service centre uses the default one; with no sent or delivery intents, this
		// method never learns whether sending worked.
		SmsManager.getDefault().sendTextMessage(message.getAddress(), null, reply, null, null);
		markRead(message);
	}

	void markRead(SmsMmsMessage message) {
		ContentValues values = new ContentValues();
		// Only the read column of that row changes.
		values.put("read", 1);
		getContentResolver().update(ContentUris.withAppendedId(SMS_CONTENT_URI, message.getMessageId()), values,
				null, null);
	}
}
