/*
 * Builds the views for a segmented emoji panel. Each segment has an icon tab and a body that pages
 * its emojis 21 at a time through a ViewPager of grid views, with a line indicator below. Segment
 * icons come from mEmoSegments, and the body for position p is built from the emoji list stored in
 * mEmoMap under mEmoTypes[p]. A segment whose icon appears in mCustomSegment acts as a delete key
 * instead, sending KEYCODE_DEL to the focused view. Clicking a grid cell passes its Emoji to the
 * listener set with setOnEmojiClickedListener.
 */
package com.dalrotec.sms.emoji.ui;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalrotec.sms.R;
import com.dalrotec.sms.emoji.data.Emoji;
import com.dalrotec.sms.widget.LinePageIndicator;
import com.dalrotec.sms.widget.SegmentedAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UIEmoSegmentAdapter extends SegmentedAdapter {
	/**
	 * Grid cells per page; it sets the page count and the slice bounds in getView.
	 */
	private static final int NUM_PER_PAGE = 21;

	Activity mContext;
	private int[] mEmoSegments;

	/**
	 * Entry i is the mEmoMap key whose emojis fill segment i.
	 */
	private int[] mEmoTypes;// type conner to emo-files
	private Map<Integer, List<Emoji>> mEmoMap;

	private OnEmojiClickedListener mOnEmojiClickedListener;
	List<Integer> mCustomSegment = new ArrayList<Integer>();

	/**
	 * Icons listed here turn a segment into a delete tab, as checked by isCustomView; the
	 * constructor calls this once.
	 */
	void setupCustomSegment() {
		mCustomSegment.add(R.drawable.emoji_segment_del);
	}

	public UIEmoSegmentAdapter(Activity context, int[] segment, int[] types, Map<Integer, List<Emoji>> emoMap) {
		// Only the type count and the map size are compared, so the segment array may hold extra
		// entries such as the delete icon.
		if (types.length != emoMap.size())
			throw new IllegalArgumentException("Pls be sure segments, types and map size be equals.");

		this.mContext = context;
		this.mEmoSegments = segment;
		this.mEmoTypes = types;
		this.mEmoMap = emoMap;
		setupCustomSegment();
	}

	public void setOnEmojiClickedListener(OnEmojiClickedListener listener) {
		this.mOnEmojiClickedListener = listener;
	}

	@Override
	public int getCount() {
		return mEmoSegments.length;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		ViewGroup emoPager = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.emoji_segment_pager, parent,
				false);
		ViewPager pager = (ViewPager) emoPager.findViewById(R.id.pager);
		List<View> pages = new ArrayList<View>();
		int emoidx = mEmoTypes[position];
		// Ceiling division: 45 emojis give 45 / 21 = 2 with remainder 3, so 3 pages, while 42 give
		// exactly 2 and an empty list gives 0.
		int pageCnt = mEmoMap.get(emoidx).size() % NUM_PER_PAGE == 0 ? mEmoMap.get(emoidx).size() / NUM_PER_PAGE
				: mEmoMap.get(emoidx).size() / NUM_PER_PAGE + 1;

		for (int i = 0; i < pageCnt; i++) {
			GridView gridView = (GridView) LayoutInflater.from(mContext).inflate(R.layout.emoji_pager, null);
			List<Emoji> pageEmojis = null;

			// The last page takes the remainder, so for 45 emojis page 2 spans indexes 42 to 45 (3
			// items); every other page spans exactly 21.
			if (i == (pageCnt - 1))
				pageEmojis = mEmoMap.get(emoidx).subList(i * NUM_PER_PAGE, mEmoMap.get(emoidx).size());
			else
				pageEmojis = mEmoMap.get(emoidx).subList(i * NUM_PER_PAGE, (i + 1) * NUM_PER_PAGE);

			gridView.setAdapter(new EmoGridAdapter(pageEmojis));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item comes from EmoGridAdapter.getItem on this page's slice, so the
					// position is local to the page.
					Emoji emoji = (Emoji) parent.getItemAtPosition(position);
					if (mOnEmojiClickedListener != null)
						mOnEmojiClickedListener.onClick(emoji);
				}
			});
			pages.add(gridView);
		}
		// All pages are built up front; the pager adapter only adds and removes these ready-made
		// grids.
		pager.setAdapter(new EmoPagerAdapter(pages));

		LinePageIndicator indicator = (LinePageIndicator) emoPager.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		return emoPager;
	}

	@Override
	public View getSegmentView(int position, ViewGroup parent) {
		ImageView iv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.emoji_segment, parent, false);
		iv.setImageResource(mEmoSegments[position]);
		// Custom segments get the delete background and a click handler, while other tabs rely on
		// the host for their click behavior.
		if (isCustomView(position)) {
			iv.setBackgroundResource(R.drawable.emoji_segment_del_bg);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The key goes to whichever view holds focus, for example a text field;
					// nothing happens if no view is focused, and only ACTION_DOWN is sent.
					View focus = mContext.getCurrentFocus();
					if (focus != null)
						focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

				}
			});
		}

		return iv;
	}

	@Override
	public boolean isCustomView(int position) {
		// Icon resource ids are compared as Integer values, so a segment counts as custom whenever
		// its icon matches any registered id.
		return mCustomSegment.indexOf(mEmoSegments[position]) != -1;
	}

	final class EmoGridAdapter extends BaseAdapter {
		List<Emoji> mMyEmojis;

		public EmoGridAdapter(List<Emoji> emoji) {
			mMyEmojis = emoji;
		}

		@Override
		public int getCount() {
			return mMyEmojis.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyEmojis.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click handler uses the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache vc;
			// Recycled cells keep their ImageView in a ViewCache tag, which avoids repeating
			// findViewById.
			if (convertView == null) {
				vc = new ViewCache();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.emoji_item, null);
				vc.mIcon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(vc);
			} else {
				vc = (ViewCache) convertView.getTag();
			}

			Emoji emoji = mMyEmojis.get(position);
			// The drawable is looked up by name, "emoji_" plus the emoji's drawable value;
			// getIdentifier returns 0 when no resource matches.
			String iconName = "emoji_" + emoji.getDrawable();
			int iconResid = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
			vc.mIcon.setImageResource(iconResid);

			return convertView;
		}
	}

	final class EmoPagerAdapter extends PagerAdapter {
		List<View> mViews;

		public EmoPagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the view itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are just the page index as text, for example "0", "1".
			return "" + position;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	class ViewCache {
		ImageView mIcon;
	}

	public interface OnEmojiClickedListener {
		public void onClick(Emoji info);
	}

}
