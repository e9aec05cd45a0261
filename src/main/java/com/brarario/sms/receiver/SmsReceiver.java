package com.brarario.sms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.brarario.sms.provider.SmsMmsMessage;
import com.brarario.sms.ui.SmsPopupActivity;

/**
 * Opens the popup for each incoming SMS. The phone's SMS app stores the message; the popup only
 * locates it.
 */
public class SmsReceiver extends BroadcastReceiver {
	static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_SMS_RECEIVED.equals(intent.getAction())) {
			return;
		}
		SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (parts == null || parts.length == 0) {
			return;
		}
		// A long message arrives in several parts of the same sender, in order.
		StringBuilder body = new StringBuilder();
		for (SmsMessage part : parts) {
			body.append(part.getDisplayMessageBody());
		}
		SmsMmsMessage message = new SmsMmsMessage(context, parts[0].getDisplayOriginatingAddress(),
				body.toString(), parts[0].getTimestampMillis());
		Intent popup = new Intent(context, SmsPopupActivity.class);
		popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		popup.putExtras(message.toBundle());
		context.startActivity(popup);
	}
}
