/*
 * Wires an emoji panel into an Activity. It finds the SegmentedHost with id segmented_host in the
 * owner's layout and gives it a UIEmoSegmentAdapter built from five emoji types plus a delete tab.
 * Emoji clicks go on to an optional UIEmojiCallback, and show and dismiss toggle the host's
 * visibility. The owner's layout must already hold the host when constructed, because init runs
 * from the constructor.
 */
package com.dalrotec.sms.emoji.ui;

import android.app.Activity;
import android.view.View;

import com.dalrotec.sms.R;
import com.dalrotec.sms.emoji.data.Emoji;
import com.dalrotec.sms.widget.SegmentedHost;

import java.util.List;
import java.util.Map;

public class UIEmoji {
	Activity mUIEmojiOwner;
	SegmentedHost mEmojiSegmentHost;
	UIEmoSegmentAdapter mEmojiSegmentAdapter;
	UIEmojiCallback mUIEmojiCallback;
	/**
	 * Six icons for five types: icon i for i < 5 shows the emojis of mEmojiType[i], and the last
	 * icon is the delete tab that the adapter registers as custom.
	 */
	final int[] mSegments = { R.drawable.emoji_smiley, R.drawable.emoji_flower, R.drawable.emoji_bell,
			R.drawable.emoji_vehicle, R.drawable.emoji_number, R.drawable.emoji_segment_del };

	Map<Integer, List<Emoji>> mEmojiMap;
	/**
	 * The map passed in must have exactly five entries, or the adapter constructor throws
	 * IllegalArgumentException; the adapter looks up its lists by these values.
	 */
	final int[] mEmojiType = { Emoji.EMOJI_SMILEY, Emoji.EMOJI_FLOWER, Emoji.EMOJI_BELL, Emoji.EMOJI_VEHICLE,
			Emoji.EMOJI_NUMBER };

	public UIEmoji(Activity owner, Map<Integer, List<Emoji>> emoMap) {
		mUIEmojiOwner = owner;
		mEmojiMap = emoMap;
		init();
	}

	public void setUIEmojiCallback(UIEmojiCallback callback) {
		mUIEmojiCallback = callback;
	}

	private void init() {
		mEmojiSegmentHost = (SegmentedHost) mUIEmojiOwner.findViewById(R.id.segmented_host);
		mEmojiSegmentAdapter = new UIEmoSegmentAdapter(mUIEmojiOwner, mSegments, mEmojiType, mEmojiMap);
		mEmojiSegmentAdapter.setOnEmojiClickedListener(new UIEmoSegmentAdapter.OnEmojiClickedListener() {
			@Override
			public void onClick(Emoji emo) {
				// The callback is read at click time, so it may be set or replaced after
				// construction.
				if (mUIEmojiCallback != null)
					mUIEmojiCallback.emoCallback(emo);
			}
		});

		mEmojiSegmentHost.setAdapter(mEmojiSegmentAdapter);
	}

	public void dismiss() {
		if (mEmojiSegmentHost != null)
			mEmojiSegmentHost.setVisibility(View.GONE);
	}

	public void show() {
		if (mEmojiSegmentHost != null)
			mEmojiSegmentHost.setVisibility(View.VISIBLE);
	}

	public boolean isShow() {
		return mEmojiSegmentHost.getVisibility() == View.VISIBLE;
	}

	public interface UIEmojiCallback {
		public void emoCallback(Emoji emoji);
	}
}
