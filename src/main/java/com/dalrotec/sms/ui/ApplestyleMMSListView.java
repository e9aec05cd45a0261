/*
 * A ListView for conversation rows that turns a leftward drag across one row into a single-row
 * delete mode, alongside a select-all edit mode that callers set through setMode. onTouchEvent
 * records the row and the touch point at ACTION_DOWN. Once the drag on that same row passes
 * ITEM_SCROLL_DX_MAX pixels, it calls onItemScroll, which opens the row and tells the
 * OnEditModeChangedListener. The next ACTION_DOWN closes the row again through
 * resetTouchScrollStatus and swallows the rest of that gesture.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

public class ApplestyleMMSListView extends ListView implements GestureDetector.OnGestureListener{
	private static final String TAG = "ApplestyleMMSListView";
	private static final boolean DEBUG = false;

	/**
	 * Adapter position under the last normal ACTION_DOWN, or -1 when the touch hit no row;
	 * onItemReset uses it to find the row to close.
	 */
	private int currentPosition = -1;
	private int currentDeletePosition = -1;
	private int startX = 0;
	private int startY = 0;

	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_DOWN_IN_ITEM = 1;
	private static final int TOUCH_STATE_EDIT_CANCEL = 2;
	private static final int TOUCH_STATE_EDIT_MODE = 3;
	/**
	 * NONE becomes DOWN_IN_ITEM on a normal down, EDIT_MODE when a swipe opens a row, and
	 * EDIT_CANCEL when a down closes one; while in EDIT_CANCEL, later moves and the up are
	 * consumed.
	 */
	private int mTouchStatus = TOUCH_STATE_NONE;
	private static final int ITEM_SCROLL_DX_MAX = 70;
	private GestureDetector mGestureDetector;
	private OnEditModeChangedListener mOnEditModeChangedListener;

	public static final int LIST_MODE_NORMAL = 0;
	public static final int LIST_MODE_EDIT_DELETE_ONE = 1;
	public static final int LIST_MODE_EDIT_SELECT_ALL = 2;
	public static final int LIST_MODE_EDIT_DISABLE_GESTURE = 3;
	private int mListMode = LIST_MODE_NORMAL;
	public void setOnEditModeChangedListener(OnEditModeChangedListener l) {
		mOnEditModeChangedListener = l;
	}

	public ApplestyleMMSListView(Context context) {
		this(context, null);
	}
	
	
	
	/**
	 * D-pad up and down are consumed, so they never move the list selection.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public ApplestyleMMSListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ApplestyleMMSListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setIsLongpressEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {		
		int action = ev.getAction();
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				if (mListMode == LIST_MODE_EDIT_SELECT_ALL || LIST_MODE_EDIT_DISABLE_GESTURE == mListMode) {
					// A new gesture: a cancel left by the one that closed delete mode ends here.
					mTouchStatus = TOUCH_STATE_NONE;
					if (mListMode == LIST_MODE_EDIT_SELECT_ALL) {
						for (int i = 0; i < this.getChildCount(); ++i) {
							ConversationListItem conversationItem = (ConversationListItem)this.getChildAt(i);
							if (conversationItem != null && conversationItem.getEditMode() == 3) {
								conversationItem.enableDeleteIndicatorInEdit(false);
							}
						}
					}
					return super.onTouchEvent(ev);
				} else if (mListMode == LIST_MODE_EDIT_DELETE_ONE) {
					resetTouchScrollStatus();
					ev.setAction(MotionEvent.ACTION_CANCEL);
					mTouchStatus = TOUCH_STATE_EDIT_CANCEL;
					startX = 0;
					startY = 0;
					return super.onTouchEvent(ev);
				}
				int pos = pointToPosition(x, y);
				mTouchStatus = TOUCH_STATE_DOWN_IN_ITEM;
				currentPosition = pos;
				startX = x;
				startY = y;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mListMode == LIST_MODE_EDIT_DELETE_ONE) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
					return super.onTouchEvent(ev);
				} else if (mTouchStatus == TOUCH_STATE_DOWN_IN_ITEM) {
					int pos = pointToPosition(x, y);
					if (currentPosition != pos) {
						resetTouchScrollStatus();
					} else {
						// Only a leftward drag counts: a down at x=300 and a move to x=220 give
						// 80, which is above 70, so onItemScroll opens the row; pos >= 0 skips
						// points that fall between rows.
						if (startX - x > ITEM_SCROLL_DX_MAX && pos >= 0) {
							this.onItemScroll(currentPosition, startX - x);
							startX = 0;
							startY = 0;
						}
					}
				} else if (mTouchStatus == TOUCH_STATE_EDIT_CANCEL) {
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// The up that follows a swipe is sent as ACTION_CANCEL so the row does not also
				// receive a click.
				if (mListMode == LIST_MODE_EDIT_DELETE_ONE) {
					if (mTouchStatus == TOUCH_STATE_EDIT_MODE) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
						return super.onTouchEvent(ev);
					}
				} else if (mTouchStatus == TOUCH_STATE_EDIT_CANCEL) {
					return true;
				}
				break;
			}
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (distanceX != e2.getX() || distanceY != e2.getY()) {
			if (mTouchStatus == TOUCH_STATE_DOWN_IN_ITEM 
					&& currentPosition == pointToPosition((int)e2.getX(), (int)e2.getY())) {
				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					onItemScroll(currentPosition, distanceX);
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	public interface OnEditModeChangedListener {
		public boolean OnEnterEditModeListener();
		public boolean OnLeaveEditModeListener();
	}
	
	/**
	 * A drag in either direction counts once |dx| reaches 70, except in select-all mode. The child
	 * index is the position minus the first visible one: position 12 with row 10 on top is child
	 * 2. Only a row without focusable children enters edit mode, but the listener is told either
	 * way.
	 */
	public void onItemScroll(int position, float dx) {
		if (Math.abs(dx) >= ITEM_SCROLL_DX_MAX && mListMode != LIST_MODE_EDIT_SELECT_ALL) {
			mTouchStatus = TOUCH_STATE_EDIT_MODE;
			mListMode = LIST_MODE_EDIT_DELETE_ONE;
			ConversationListItem conversationItem = (ConversationListItem)this.getChildAt(position - this.getFirstVisiblePosition());
			if (conversationItem != null && conversationItem.hasFocusable() == false) {
				conversationItem.enterEditMode(1);
			}
			if (mOnEditModeChangedListener != null) {
				mOnEditModeChangedListener.OnEnterEditModeListener();
			}
		}
	}

	public void onItemReset() {
		ConversationListItem conversationItem = (ConversationListItem)this.getChildAt(currentPosition - this.getFirstVisiblePosition());
		if (conversationItem != null && conversationItem.hasFocusable() == false) {
			conversationItem.leaveEditMode();
		}
		if (mOnEditModeChangedListener != null) {
			mOnEditModeChangedListener.OnLeaveEditModeListener();
		}
	}
	
	/**
	 * Select-all mode is left untouched; only delete-one mode is closed.
	 */
	public void resetTouchScrollStatus() {
		if (mListMode == LIST_MODE_EDIT_DELETE_ONE) {
			onItemReset();
			mTouchStatus = TOUCH_STATE_NONE;
			mListMode = LIST_MODE_NORMAL;
		} else {
			mTouchStatus = TOUCH_STATE_NONE;
		}
		startX = 0;
		startY = 0;
	}
	
	/**
	 * When a row reports mode 3, the row that reported it before loses its delete indicator, so
	 * only the newest one keeps it.
	 */
	public ConversationListItem.OnModeChangeListener mOnModeChangeListener = new ConversationListItem.OnModeChangeListener() {
		
		@Override
		public void OnModeChange(int mode, View view) {
			if (mode == 3) {
				if(mLastEditView != null && mLastEditView != view && mLastEditView.getEditMode() == 3) {
					mLastEditView.enableDeleteIndicatorInEdit(false);
				}
				mLastEditView = (ConversationListItem)view;
			}
			
		}
	};
	
	public int getMode() {
		return mListMode;
	}
	
	private ConversationListItem mLastEditView = null;
	public void setMode(int mode) {
		if (getAdapter() != null) {
			// The adapter must be a HeaderViewListAdapter wrapping a ConversationListAdapter, or
			// these casts throw ClassCastException; only rows now on screen are changed below.
			ConversationListAdapter conversationListAdapter = (ConversationListAdapter)((HeaderViewListAdapter)getAdapter()).getWrappedAdapter();
			conversationListAdapter.setListMode(mode);
	    }
		if (LIST_MODE_NORMAL == mode) {
			mLastEditView = null;
			if (mListMode == LIST_MODE_EDIT_SELECT_ALL) {
				for (int i = 0; i < this.getChildCount(); ++i) {
					ConversationListItem conversationItem = (ConversationListItem)this.getChildAt(i);
					if (conversationItem != null) {
						conversationItem.leaveEditMode();
					}
				}
			} else {
				resetTouchScrollStatus();
			}
		} else if (mode == LIST_MODE_EDIT_SELECT_ALL) {
			for (int i = 0; i < this.getChildCount(); ++i) {
				ConversationListItem conversationItem = (ConversationListItem)this.getChildAt(i);
				if (conversationItem != null) {
					conversationItem.setOnModeChangeListener(mOnModeChangeListener);
					conversationItem.enterEditMode(2);
				}
			}
		}
		// Set last, so the branches above compare against the previous mode.
		mListMode = mode;
	}

}
