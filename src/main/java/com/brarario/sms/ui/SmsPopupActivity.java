/*
 * Pops up incoming SMS/MMS messages one page at a time, with buttons to reply, forward, delete or
 * close. Each launch or new intent builds a message from the intent extras and pushes it to the
 * front of an SmsPager. The pager's change listener keeps the contact header, the position
 * indicator and the button row in step with the active message. Reply, forward and delete send the
 * active message's bundle to SmsPopupUtilsService through WakefulIntentService and then drop that
 * message from the pager; the activity finishes once the pager reports nothing left to remove.
 */
package com.brarario.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldalin.thememanager.ThemeFactory;
import com.brarario.sms.provider.SmsMmsMessage;
import com.brarario.sms.service.SmsPopupUtilsService;
import com.brarario.sms.service.WakefulIntentService;
import com.brarario.sms.util.SmsLog;
import com.dalrotec.sms.R;
import com.dalrotec.sms.ui.ComposeMessageActivity;

public class SmsPopupActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmsLog.log("onCreate");
		// Android requires the no-title feature to be requested before setContentView. setupViews
		// must also run before display, because display uses the views it looks up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brarario_smspopup);
		setupViews();
		SmsMmsMessage message = new SmsMmsMessage(getApplicationContext(),getIntent().getExtras());
		message.locateMessageId();
		display(message);
	}

	void display(SmsMmsMessage message) {
		mContactName.setText(message.getContactName());
		mContactNumber.setText(message.getAddress());
		mSmsContents.addMessage(message);
		// When the name equals the address, showing both would print the same text twice, so only
		// the number stays visible.
		if (message.getContactName().equals(message.getAddress())) {
			mContactName.setVisibility(View.GONE);
		} else {
			mContactName.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * The pager listener calls this with addToPager false, because the message is already in the
	 * pager and adding it again would duplicate its page.
	 */
	void display(SmsMmsMessage message, boolean addToPager) {
		mContactName.setText(message.getContactName());
		mContactNumber.setText(message.getAddress());
		if (message.getContactName().equals(message.getAddress())) {
			mContactName.setVisibility(View.GONE);
		} else {
			mContactName.setVisibility(View.VISIBLE);
		}
		if (addToPager) {
			mSmsContents.addMessage(message);
		}
	}

	ViewGroup mSmsPopupWindow;
	View mReplyEditorContainer;
	View mReplyOpr;
	Button mQuickReply;
	Button mForward;
	Button mDrop;
	Button mClose;
	EditText mReplyEditor;
	Button mSendButton;
	View mContactInfo;
	SmsPager mSmsContents;
	TextView mSmsIndicator;
	TextView mContactName;
	TextView mContactNumber;
	ImageView mContactPhoto;

	/**
	 * States for setupEditorLayout: REPLY_STATUS shows the text entry and OPR_STATUS shows the
	 * action buttons.
	 */
	static final int REPLY_STATUS = 1;
	static final int OPR_STATUS = 2;

	void setupEditorLayout(int status) {
		if (OPR_STATUS == status) {
			// INVISIBLE rather than GONE keeps the hidden row's space, so the popup keeps its size
			// when switching between the buttons and the reply entry.
			mReplyEditorContainer.setVisibility(View.INVISIBLE);
			mReplyOpr.setVisibility(View.VISIBLE);
		} else if (REPLY_STATUS == status) {
			mReplyOpr.setVisibility(View.INVISIBLE);
			mReplyEditorContainer.setVisibility(View.VISIBLE);
		}
	}

	void setupViews() {
		mSmsPopupWindow = (ViewGroup) findViewById(R.id.sms_popup_window);
		ThemeFactory.applyViewRes(this, mSmsPopupWindow, "brarario_sms_popup_bg", 1002);

		mReplyOpr = findViewById(R.id.QuickOpr);
		mReplyEditorContainer = findViewById(R.id.QuickReplyEntryLinearLayout);

		mClose = (Button) findViewById(R.id.quickly_close);
		ThemeFactory.applyViewRes(this, mClose, "brarario_ic_screen_sms_close", 1002);
		mClose.setOnClickListener(this);

		mDrop = (Button) findViewById(R.id.opr_drop);
		ThemeFactory.applyViewRes(this, mDrop, "brarario_second_btn_bg", 1002);
		ThemeFactory.applyTextViewRes(this, mDrop, "brarario_sms_popup_btn_text", 1101);
		mDrop.setOnClickListener(this);

		mForward = (Button) findViewById(R.id.opr_forward);
		ThemeFactory.applyViewRes(this, mForward, "brarario_second_btn_bg", 1002);
		ThemeFactory.applyTextViewRes(this, mForward, "brarario_sms_popup_btn_text", 1101);
		mForward.setOnClickListener(this);

		mQuickReply = (Button) findViewById(R.id.opr_reply);
		ThemeFactory.applyViewRes(this, mQuickReply, "brarario_primary_btn_bg", 1002);
		ThemeFactory.applyTextViewRes(this, mQuickReply, "brarario_sms_popup_btn_text", 1101);
		mQuickReply.setOnClickListener(this);

		mContactPhoto = (ImageView) findViewById(R.id.contact_photo);
		ThemeFactory.applyImageViewRes(this, mContactPhoto, "brarario_default_contact_photo", 1200);
		mContactName = (TextView) findViewById(R.id.contact_name);
		ThemeFactory.applyTextViewRes(this, mContactName, "brarario_sms_popup_text", 1101);
		mContactNumber = (TextView) findViewById(R.id.contact_number);
		ThemeFactory.applyTextViewRes(this, mContactNumber, "brarario_sms_popup_text", 1101);

		mReplyEditor = (EditText) findViewById(R.id.QuickReplyEditText);

		mSendButton = (Button) findViewById(R.id.send_button);
		ThemeFactory.applyViewRes(this, mSendButton, "hisms_reply_send_bg", 1002);
		ThemeFactory.applyTextViewRes(this, mSendButton, "brarario_sms_popup_btn_text", 1101);
		mSendButton.setOnClickListener(this);
		mSmsContents = (SmsPager) findViewById(R.id.sms_content);
		// Called on every page change and after every removal: it refreshes the header without
		// re-adding the message, updates the counter and returns to the button row, hiding any
		// open reply entry.
		mSmsContents.setSmsChangeListener(new SmsPager.SmsChangeListener() {

			@Override
			public void onSmsSelected(SmsMmsMessage msg, int size, int index) {
				display(msg, false);
				updateSmsIndicator(size, index);
				setupEditorLayout(OPR_STATUS);
			}
		});

		// This is assigned after the listener above is registered, which is enough because the
		// listener only fires once messages are added, after setupViews has returned.
		mSmsIndicator = (TextView) findViewById(R.id.sms_indicator);

		mContactInfo = findViewById(R.id.contact_info);
		mContactInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the contact opens the full conversation for the active message's thread
				// and closes the popup.
				Intent i = ComposeMessageActivity.createIntent(SmsPopupActivity.this, mSmsContents.getActiveMessage().getThreadId());
				startActivity(i);
				doFinish();
			}
		});

	}

	void updateSmsIndicator(int size, int index) {
		StringBuilder buf = new StringBuilder();
		// The index is zero-based, so the first of three messages shows as 1/3.
		buf.append(index + 1).append("/").append(size);
		mSmsIndicator.setText(buf.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SmsMmsMessage message = new SmsMmsMessage(getApplicationContext(),intent.getExtras());
		message.locateMessageId();
		// A further message arriving while the popup is open goes through the same path as
		// onCreate and becomes page 0, ahead of the messages already shown.
		display(message);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button:
			sendQuickReply(mReplyEditor.getText().toString());
			break;
		case R.id.quickly_close:
			// Close finishes directly, without sending any service action for the messages shown.
			finish();
			break;
		case R.id.opr_forward:
			forward();
			break;
		case R.id.opr_reply:
			setupEditorLayout(REPLY_STATUS);
			break;
		case R.id.opr_drop:
			deleteMessage();
			break;
		default:
			break;
		}
	}

	private void sendQuickReply(String reply) {
		// An empty reply is ignored: nothing is sent and the message stays in the pager.
		if (reply != null && reply.length() > 0) {
			Intent actionIntent = new Intent(getApplicationContext(), SmsPopupUtilsService.class);
			actionIntent.setAction(SmsPopupUtilsService.ACTION_QUICKREPLY);
			actionIntent.putExtras(mSmsContents.getActiveMessage().toBundle());
			// Add the quickreply to the intent
			actionIntent.putExtra(SmsPopupUtilsService.EXTRAS_QUICKREPLY, reply);
			WakefulIntentService.sendWakefulWork(getApplicationContext(), actionIntent);
			// After sending, the message is dropped from the pager, or the popup finishes if it
			// was the last one.
			removeActiveMessage();
		}
	}

	private void markReadMessage() {
		Intent actionIntent = new Intent(getApplicationContext(), SmsPopupUtilsService.class);
		actionIntent.setAction(SmsPopupUtilsService.ACTION_MARK_MESSAGE_READ);
		actionIntent.putExtras(mSmsContents.getActiveMessage().toBundle());
		WakefulIntentService.sendWakefulWork(getApplicationContext(), actionIntent);
		removeActiveMessage();
	}

	private void forward() {
		Intent actionIntent = new Intent(getApplicationContext(), SmsPopupUtilsService.class);
		actionIntent.setAction(SmsPopupUtilsService.ACTION_FORWARD);
		actionIntent.putExtras(mSmsContents.getActiveMessage().toBundle());
		WakefulIntentService.sendWakefulWork(getApplicationContext(), actionIntent);
		// Forwarding itself is handed to the service; the popup only drops the message from its
		// pager.
		removeActiveMessage();
	}

	private void removeActiveMessage() {
		int result = mSmsContents.removeActiveMessage();
		// SmsPager never removes its last message and reports STATUS_NO_MESSAGES_REMAINING
		// instead, so that is the point to close; a removal already in progress
		// (STATUS_REMOVING_MESSAGE) leaves the popup open with nothing removed.
		if (result == SmsPager.STATUS_NO_MESSAGES_REMAINING) {
			doFinish();
		}
	}

	void doFinish() {
		finish();
	}

	private void deleteMessage() {
		// Deleting asks for confirmation first; Cancel only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.quick_opr_del_tips_title)
				.setMessage(R.string.quick_opr_del_tips_message).setNegativeButton(R.string.quick_opr_del_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton(R.string.quick_opr_del_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent actionIntent = new Intent(getApplicationContext(), SmsPopupUtilsService.class);
						actionIntent.setAction(SmsPopupUtilsService.ACTION_DELETE_MESSAGE);
						// The active message is read when OK is pressed, not when the dialog
						// opened, so the bundle matches the page showing at that moment.
						actionIntent.putExtras(mSmsContents.getActiveMessage().toBundle());
						WakefulIntentService.sendWakefulWork(getApplicationContext(), actionIntent);
						removeActiveMessage();

					}
				}).create().show();
	}
}
