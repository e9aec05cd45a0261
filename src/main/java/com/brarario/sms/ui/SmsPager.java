/*
 * Shows SMS/MMS messages as swipeable pages, newest first, and reports the shown message to one
 * listener. The messages live in mAllMsg, which the inner adapter reads for its count and its
 * pages. mCurrentPage holds the selected index and is changed both by page-selection callbacks and
 * by removeMessage. Each page view is tagged with its message so the adapter can find where that
 * page sits after the list changes, and after each selection or removal the listener gets the
 * active message, the list size and the index.
 */
package com.brarario.sms.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldalin.thememanager.ThemeFactory;
import com.brarario.sms.provider.SmsMmsMessage;
import com.brarario.sms.util.SmsLog;
import com.dalrotec.sms.MmsApp;
import com.dalrotec.sms.R;

import java.util.ArrayList;
import java.util.List;

public class SmsPager extends ViewPager {

	public static int STATUS_MESSAGES_REMAINING = 0;
	public static int STATUS_NO_MESSAGES_REMAINING = 1;
	public static int STATUS_REMOVING_MESSAGE = 2;

	public interface SmsChangeListener {
		void onSmsSelected(SmsMmsMessage msg, int size, int index);
	}

	SmsPagerAdapter mAdapter;

	int mCurrentPage;

	Context mContext;

	List<SmsMmsMessage> mAllMsg = new ArrayList<SmsMmsMessage>();

	SmsChangeListener mSmsChangeListener;

	/**
	 * Set while a removal runs so that a re-entrant call, which the synchronized lock does not
	 * block on the same thread, returns STATUS_REMOVING_MESSAGE instead of editing the list
	 * mid-removal.
	 */
	private volatile boolean isRemovingMessage = false;

	public class SmsPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The index is stored first so getActiveMessage below reads the newly selected
			// message.
			mCurrentPage = position;
			if (mSmsChangeListener != null) {
				mSmsChangeListener.onSmsSelected(getActiveMessage(), mAllMsg.size(), mCurrentPage);
			}
		}
	}

	public SmsPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	void init(Context ctx) {
		mContext = ctx;
		mAdapter = new SmsPagerAdapter();
		setAdapter(mAdapter);
		setOnPageChangeListener(new SmsPageChangeListener());
	}

	public void setSmsChangeListener(SmsChangeListener l) {
		mSmsChangeListener = l;
	}

	public void addMessage(SmsMmsMessage msg) {
		// Inserting at the front makes the newest message page 0, and the pager then jumps to it.
		mAllMsg.add(0, msg);
		getAdapter().notifyDataSetChanged();
		setCurrentItem(0);
	}

	public int removeActiveMessage() {
		return removeMessage(mCurrentPage);
	}

	public synchronized int removeMessage(int index) {

		if (isRemovingMessage) {
			return STATUS_REMOVING_MESSAGE;
		}
		int size = mAllMsg.size();
		// The last remaining message is never removed: the list is left unchanged and the caller
		// gets STATUS_NO_MESSAGES_REMAINING; an out-of-range index reports the same status.
		if (size <= 1) {
			return STATUS_NO_MESSAGES_REMAINING;
		}
		if (index >= size || index < 0) {
			return STATUS_NO_MESSAGES_REMAINING;
		}
		isRemovingMessage = true;
		// Removing a page before the selected one shifts the selected message down a slot, so the
		// index follows it: with three messages, current 1 and index 0, current becomes 0 and
		// still points at the same message.
		if (index < mCurrentPage && mCurrentPage != size - 1) {
			mCurrentPage--;
		}
		mAllMsg.remove(index);
		// The pages are refreshed first, then the listener is told which message is now active.
		getAdapter().notifyDataSetChanged();
		notifyDataSetChanged();
		isRemovingMessage = false;
		return STATUS_MESSAGES_REMAINING;
	}

	void notifyDataSetChanged() {
		if (mSmsChangeListener != null) {
			mSmsChangeListener.onSmsSelected(getActiveMessage(), mAllMsg.size(), mCurrentPage);
		}
	}

	final class SmsPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mAllMsg.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			SmsLog.log("destroyItem _ position:" + position + ";removed view id" + ((View) object).hashCode());
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position + "";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SmsMmsMessage msg = mAllMsg.get(position);
			SmsLog.log("add message:" + position + " ----- " + msg.getContactName() + " : " + msg.getMessageBody());
			View v = setupSmsDisplay(msg);
			container.addView(v);
			// The tag lets getItemPosition match this view to its message after insertions or
			// removals.
			v.setTag(msg);
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are tagged with their message; look up where it sits now
			Object tag = ((View) object).getTag();
			for (int i = 0; i < mAllMsg.size(); i++) {
				if (tag.equals(mAllMsg.get(i))) {
					return i;
				}
			}
			// Returning POSITION_NONE for a view whose message is gone makes ViewPager destroy
			// that page.
			return POSITION_NONE;
		}
	}

	View setupSmsDisplay(SmsMmsMessage msg) {
		// Inflated with no parent; instantiateItem adds it to the pager container itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.sms_item, null);

		TextView smsBody = (TextView) view.findViewById(R.id.sms_body);
		ThemeFactory.applyTextViewRes(getContext(), smsBody, "brarario_sms_popup_text", 1101);
		TextView smsTimeStamp = (TextView) view.findViewById(R.id.sms_timestamp);
		ThemeFactory.applyTextViewRes(getContext(), smsTimeStamp, "brarario_sms_popup_text", 1101);

		// The body goes through the application's emoji manager and is shown as styled text.
		SpannableStringBuilder buf = MmsApp.getApplication().getEmojiManager().convetToHtml(msg.getMessageBody(), mContext);
		smsBody.setText(buf);
		smsTimeStamp.setText(DateFormat.format("yyyy-MM-dd kk:mm", msg.getTimestamp()));
		return view;
	}

	public SmsMmsMessage getActiveMessage() {
		// Throws IndexOutOfBoundsException if called while the list is empty, since mCurrentPage
		// starts at 0.
		return mAllMsg.get(mCurrentPage);
	}
}
