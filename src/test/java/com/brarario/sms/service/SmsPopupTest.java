/*
 * Robolectric tests that drive the SMS popup end to end. A built SMS_RECEIVED intent goes to the
 * receiver, and the popup activity is built from the intent that the receiver started. Button
 * clicks queue work, which the tests then run by hand through the utils service. setUp registers a
 * fake SMS store and seeds one inbox row, whose id later shows whether the message was marked read
 * or deleted. Helpers build the raw PDU, read view text, find the pager's active page and query a
 * row's read flag.
 */
package com.brarario.sms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarario.sms.provider.SmsMmsMessage;
import com.brarario.sms.receiver.SmsReceiver;
import com.brarario.sms.ui.SmsPager;
import com.brarario.sms.ui.SmsPopupActivity;
import com.dalrotec.sms.R;
import com.dalrotec.sms.host.ContactsStoreProvider;
import com.dalrotec.sms.host.SmsStoreProvider;
import com.dalrotec.sms.ui.ComposeMessageActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The popup from its start: an SMS_RECEIVED broadcast to SmsReceiver, which opens SmsPopupActivity;
 * the actions go to SmsPopupUtilsService, run with the intent the popup started.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsPopupTest {
    static final String ANNA = "+15550123";
    /**
     * Mixes ASCII text with a surrogate pair so that the popup's emoji handling is exercised.
     */
    static final String BODY = "Hi \uD83D\uDE00 there";
    Application mApp;
    long mRowId;
    /**
     * Bumped on every insert so that stored rows get distinct, increasing dates.
     */
    long mDate;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsStoreProvider.class, "sms");
        // Thread 7 is the thread that the contact-info test expects to be opened.
        mRowId = store(ANNA, BODY, 7);
    }

    long store(String address, String body, long threadId) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadId);
        values.put("address", address);
        values.put("body", body);
        // Adding the counter keeps dates in insertion order even when two inserts fall in the same
        // millisecond.
        values.put("date", System.currentTimeMillis() + mDate++);
        Uri uri = mApp.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** A 3gpp SMS-DELIVER PDU with a UCS-2 body, as the radio hands it on. */
    static byte[] pdu(String address, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Drops the first character, the leading plus, so only digits are encoded; the address
        // must therefore begin with one character to discard.
        String digits = address.substring(1);
        out.write(0x00);
        out.write(0x04);
        out.write(digits.length());
        out.write(0x91);
        // Digits are packed two per byte with each pair reversed, and an odd count is padded with
        // F. For example, "12345" becomes "12345F", and its pairs 12, 34 and 5F are written as
        // 0x21, 0x43 and 0xF5.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        byte[] scts = { 0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00 };
        out.write(scts, 0, scts.length);
        // For the test body, 11 UTF-16 units (the emoji takes two) give 22 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // A single length byte is written, and write(int) keeps only its low eight bits, so bodies
        // must stay within 255 bytes.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    ActivityController<SmsPopupActivity> receive(String address, String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDU goes in as the only element of the pdus array, and format names how it is to be
        // parsed.
        sms.putExtra("pdus", new Object[] { pdu(address, body) });
        sms.putExtra("format", "3gpp");
        // onReceive is called directly rather than through a broadcast, so the popup start it
        // makes is recorded on the application shadow.
        new SmsReceiver().onReceive(mApp, sms);
        Intent popup = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SmsPopupActivity.class.getName(), popup.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views are filled before
        // any assertion.
        return Robolectric.buildActivity(SmsPopupActivity.class, popup).setup();
    }

    /** Runs the service with the intent the popup started, as the system would. */
    Intent runService() {
        // Pops the next recorded service start, so each call consumes one queued job; the null
        // check fails the test when no job was queued.
        Intent work = shadowOf(mApp).getNextStartedService();
        assertNotNull(work);
        SmsPopupUtilsService service = Robolectric.buildService(SmsPopupUtilsService.class, work).create().get();
        // onHandleIntent runs on the test thread, so the work is done before runService returns.
        service.onHandleIntent(work);
        return work;
    }

    static String text(SmsPopupActivity popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    static View currentPage(SmsPopupActivity popup) {
        SmsPager pager = (SmsPager) popup.findViewById(R.id.sms_content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by identity: the page wanted is the one whose tag is the very
            // message object that the pager reports as active.
            if (pager.getChildAt(i).getTag() == pager.getActiveMessage()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The row's read flag, or -1 when the store no longer holds it. */
    int read(long id) {
        Cursor c = mApp.getContentResolver().query(Uri.parse("content://sms/" + id), new String[] { "read" }, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void showsTheMessageAndPagesNewestFirst() {
        ActivityController<SmsPopupActivity> controller = receive(ANNA, BODY);
        SmsPopupActivity popup = controller.get();
        // For an unknown sender the name field is hidden and the number is shown.
        assertEquals(View.GONE, popup.findViewById(R.id.contact_name).getVisibility());
        assertEquals(ANNA, text(popup, R.id.contact_number));
        TextView body = (TextView) currentPage(popup).findViewById(R.id.sms_body);
        Spanned spanned = (Spanned) body.getText();
        ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        // The surrogate pair must become exactly one ImageSpan, and the plain text before it must
        // stay.
        assertEquals(1, spans.length);
        assertEquals("emoji_1f600", spans[0].getSource());
        assertTrue(body.getText().toString().startsWith("Hi "));
        assertFalse(text(popup, R.id.sms_timestamp).isEmpty());

        SmsMmsMessage second = new SmsMmsMessage(mApp, "+15550999", "Second", 2000L);
        // Delivers a second message to the running popup as a new intent that carries the
        // message's bundle.
        controller.newIntent(new Intent().putExtras(second.toBundle()));
        // The newest message becomes page one, so the indicator reads 1/2 and the new sender is
        // shown.
        assertEquals("1/2", text(popup, R.id.sms_indicator));
        assertEquals("+15550999", text(popup, R.id.contact_number));
        ((SmsPager) popup.findViewById(R.id.sms_content)).setCurrentItem(1);
        // Page index 1 holds the older message, the one received first.
        assertEquals("2/2", text(popup, R.id.sms_indicator));
        assertEquals(ANNA, text(popup, R.id.contact_number));
    }

    @Test
    public void showsTheContactsNameOverTheNumber() {
        // Registers a fake contacts store so that phone lookups can return the inserted display
        // name.
        Robolectric.setupContentProvider(ContactsStoreProvider.class, "com.android.contacts");
        ContentValues maria = new ContentValues();
        maria.put("number", "+15550456");
        maria.put(PhoneLookup.DISPLAY_NAME, "Maria Lopez");
        mApp.getContentResolver().insert(PhoneLookup.CONTENT_FILTER_URI, maria);

        SmsPopupActivity popup = receive("+15550456", "Lunch?").get();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.contact_name).getVisibility());
        assertEquals("Maria Lopez", text(popup, R.id.contact_name));
        assertEquals("+15550456", text(popup, R.id.contact_number));

        // A later popup for an unknown sender must hide the name field again.
        popup = receive(ANNA, BODY).get();
        assertEquals(View.GONE, popup.findViewById(R.id.contact_name).getVisibility());
        assertEquals(ANNA, text(popup, R.id.contact_number));
    }

    @Test
    public void quickReplySendsMarksReadAndCloses() {
        SmsPopupActivity popup = receive(ANNA, BODY).get();
        // Reply reveals the quick-reply entry row before any text can be sent.
        popup.findViewById(R.id.opr_reply).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.QuickReplyEntryLinearLayout).getVisibility());
        ((EditText) popup.findViewById(R.id.QuickReplyEditText)).setText("On my way");
        popup.findViewById(R.id.send_button).performClick();
        // Sending finishes the popup at once; the send itself happens later, in the service.
        assertTrue(popup.isFinishing());

        Intent work = runService();
        assertEquals(SmsPopupUtilsService.ACTION_QUICKREPLY, work.getAction());
        // Reads what the shadow SmsManager recorded as the last text sent.
        ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(ANNA, sent.getDestinationAddress());
        assertEquals("On my way", sent.getText());
        // The seeded row is marked read as part of the reply job.
        assertEquals(1, read(mRowId));
        // The service must have released its wake lock by the time the job ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void emptyReplySendsNothing() {
        SmsPopupActivity popup = receive(ANNA, BODY).get();
        popup.findViewById(R.id.opr_reply).performClick();
        popup.findViewById(R.id.send_button).performClick();
        // With the edit box left empty, no job is queued and the popup stays open.
        assertNull(shadowOf(mApp).getNextStartedService());
        assertFalse(popup.isFinishing());
    }

    @Test
    public void forwardOpensComposeWithTheBody() {
        SmsPopupActivity popup = receive(ANNA, BODY).get();
        popup.findViewById(R.id.opr_forward).performClick();
        runService();
        Intent compose = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        // The address is left empty, and the full body, emoji included, travels in the sms_body
        // extra.
        assertEquals("smsto:", compose.getDataString());
        assertEquals(BODY, compose.getStringExtra("sms_body"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void deleteAsksFirst() {
        SmsPopupActivity popup = receive(ANNA, BODY).get();
        popup.findViewById(R.id.opr_drop).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must queue no delete, and the row stays unread.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the dialog's button handlers posted.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(mApp).getNextStartedService());
        assertEquals(0, read(mRowId));

        popup.findViewById(R.id.opr_drop).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        runService();
        assertEquals(-1, read(mRowId));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void contactInfoOpensTheThreadAndCloseCloses() {
        // Adds a second row to thread 7 and one row to thread 8, so the thread view must list only
        // thread 7's two rows.
        store(ANNA, "Later", 7);
        store("+15550999", "Other thread", 8);
        SmsPopupActivity popup = receive(ANNA, BODY).get();
        popup.findViewById(R.id.contact_info).performClick();
        Intent thread = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), thread.getComponent().getClassName());
        // The thread is opened through the conversation URI for the message's thread id.
        assertEquals("content://mms-sms/conversations/7", thread.getDataString());
        assertTrue(popup.isFinishing());
        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, thread).setup().get();
        assertEquals(ANNA, compose.getTitle().toString());
        ListView list = (ListView) compose.findViewById(R.id.message_list);
        assertEquals(2, list.getAdapter().getCount());
        // Column 2 holds the body; the setUp row comes first because its date is earlier.
        assertEquals(BODY, ((Cursor) list.getAdapter().getItem(0)).getString(2));
        assertEquals("Later", ((Cursor) list.getAdapter().getItem(1)).getString(2));

        SmsPopupActivity other = receive(ANNA, BODY).get();
        other.findViewById(R.id.quickly_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void locateWithoutAMatchKeepsTheIds() {
        // Builds a message that matches no row in the store.
        SmsMmsMessage message = new SmsMmsMessage(mApp, ANNA, "Not stored", 1L);
        android.os.Bundle b = message.toBundle();
        // Sets ids 3 and 4 through the bundle, then rebuilds the message from it.
        b.putLong(SmsMmsMessage.EXTRAS_THREAD_ID, 3);
        b.putLong(SmsMmsMessage.EXTRAS_MESSAGE_ID, 4);
        message = new SmsMmsMessage(mApp, b);
        // With no stored row to match, locating must leave both ids as they were given.
        message.locateMessageId();
        assertEquals(3, message.getThreadId());
        assertEquals(4, message.getMessageId());
    }

    @Test
    public void removeMessageKeepsTheRightPage() {
        SmsPopupActivity popup = receive(ANNA, BODY).get();
        SmsPager pager = (SmsPager) popup.findViewById(R.id.sms_content);
        SmsMmsMessage b = new SmsMmsMessage(mApp, "+2", "B", 2L);
        SmsMmsMessage c = new SmsMmsMessage(mApp, "+3", "C", 3L);
        pager.addMessage(b);
        pager.addMessage(c);
        // pages C, B, A; on B, an earlier page goes and B stays on screen
        pager.setCurrentItem(1);
        assertEquals(SmsPager.STATUS_MESSAGES_REMAINING, pager.removeMessage(0));
        assertEquals(b, pager.getActiveMessage());
        // pages B, A; on A, the last page, which goes: the previous page shows
        pager.setCurrentItem(1);
        assertEquals(SmsPager.STATUS_MESSAGES_REMAINING, pager.removeActiveMessage());
        assertEquals(b, pager.getActiveMessage());
        assertEquals("1/1", text(popup, R.id.sms_indicator));
        // the last remaining message is never taken out
        assertEquals(SmsPager.STATUS_NO_MESSAGES_REMAINING, pager.removeActiveMessage());
        assertEquals(b, pager.getActiveMessage());
    }
}
