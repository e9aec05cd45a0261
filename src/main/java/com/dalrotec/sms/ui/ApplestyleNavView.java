/*
 * A themed navigation bar whose buttons, title and progress strip are looked up by id once
 * inflation finishes. Clicks pass through onLeftClick and the other forwarders to whichever
 * listener the owner registered. changeMode shows, hides and labels buttons for each screen. The
 * progress strip replaces the title while updateProgress animates its width. setToProgress and
 * safeShowProgress post that work to mHandler, which belongs to the thread that constructed the
 * view.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldalin.thememanager.ThemeFactory;
import com.umeng.analytics.MobclickAgent;
import com.dalrotec.sms.R;
import com.dalrotec.sms.analytics.AnalyticEvent;
import com.dalrotec.sms.billing.BillingActivity;

@SuppressWarnings("unused")
public class ApplestyleNavView extends FrameLayout {
	private static final boolean DEBUG = false;
	private static final String TAG = "ApplestyleNavView";

	public static final int MODE_TITLE_ONLY = 0;
	public static final int MODE_SMSLIST_NORMAL = 1;
	public static final int MODE_SMSLIST_EDIT = 2;
	public static final int MODE_SELECT = 3;
	public static final int MODE_BACK = 4;
	public static final int MODE_SMSEDIT_CANCEL = 5;
	public static final int MODE_BACK_AND_EDIT = 6;
	public static final int MODE_CLEAR_AND_CANCEL = 7;

	private Button mLeftButton;
	private Button mCompleteButton;
	private Button mRightButton;
	private Button mNewButton;
	private Button mBackButton;
	private TextView mSubjectView;
	private Boolean mIsSubjectShowed = false;
	/**
	 * Decides whether the edit button may appear in MODE_SMSLIST_NORMAL; both changeMode and
	 * setIsEditEnabled read it.
	 */
	private Boolean mIsEditEnabled = true;
	
	private ApplestyleNavView mApplestyleNavView;
	private LinearLayout mProgressBar;
	private ImageView mProgressBarContent;
	/**
	 * Value last applied by updateProgress; the next animation starts from it.
	 */
	private int mProgress = 0;
	/**
	 * Latest value handed to setToProgress, read when the posted update runs.
	 */
	private int mNewProgress = 0;
	/**
	 * Width in pixels of a full bar; onFinishInflate replaces it with the width the layout
	 * declares for the fill image.
	 */
	private int mProgressMaxWidth = 120;
	private Animation mProgressAnim;
	ImageView mProVersion;

	private int mMode = MODE_TITLE_ONLY;
	private OnLeftButtonClickListener mOnLeftButtonClickListener;
	private OnRightButtonClickListener mOnRightButtonClickListener;
	private OnCompleteButtonClickListener mOnCompleteButtonClickListener;
	private OnNewButtonClickListener mOnNewButtonClickListener;

	public ApplestyleNavView(Context context) {
		super(context);
	}


	/**
	 * Built during construction, so it posts to the looper of the thread that created the view.
	 */
	private Handler mHandler = new Handler();
	public ApplestyleNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext is set only in this constructor, which XML inflation uses; the theme calls in
		// onFinishInflate pass it on.
		this.mContext = context;
	}
	
    @Override
    protected void onFinishInflate() {
        // Each lookup expects its id in the inflated layout; a missing id yields null, and the
        // next setVisibility or setOnClickListener call then throws NullPointerException.
        super.onFinishInflate();

        mLeftButton = (Button) findViewById(R.id.ezui_nav_left_btn);
        mCompleteButton = (Button) findViewById(R.id.ezui_nav_complete_btn);
        mCompleteButton.setVisibility(View.INVISIBLE);
        mRightButton = (Button) findViewById(R.id.ezui_nav_right_btn);
        mSubjectView = (TextView) findViewById(R.id.ezui_nav_subject);

        mProgressBar = (LinearLayout) findViewById(R.id.ezui_nav_progress_layout);
        mProgressBar.setVisibility(View.INVISIBLE);

        mProgressBarContent = (ImageView) findViewById(R.id.ezui_nav_progress_content);
        mProgressMaxWidth = mProgressBarContent.getLayoutParams().width;
        mApplestyleNavView = (ApplestyleNavView) findViewById(R.id.ezui_navframe);
        mProVersion = (ImageView) findViewById(R.id.pro_star);
        // Tapping the star logs a purchase event with MobclickAgent and opens BillingActivity.
        mProVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), AnalyticEvent.CONVERSATION_LIST_PURCHASE);
				getContext().startActivity(new Intent(getContext(), BillingActivity.class));
			}
		});
        mNewButton = (Button) findViewById(R.id.ezui_nav_new_btn);
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });

        mBackButton = (Button) findViewById(R.id.ezui_nav_back_btn);
        // The back and left buttons share onLeftClick, so one listener serves both.
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
        
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
        mCompleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompleteClick(v);
            }
        });

        mNewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewClick(v);
            }
        });
        
        // resource types: 1101 = color, 1002 = drawable resource, 1100 = text size
        ThemeFactory.applyTextViewRes(mContext, (TextView) findViewById(R.id.ezui_nav_progress_text),          "ezui_nav_progress_tv_text_color", 1101);

        ThemeFactory.applyButtonRes(mContext, mNewButton,                 "ezui_nav_newsms_btn", 1002);
        
        ThemeFactory.applyTextViewRes(mContext, mSubjectView,                     "ezui_nav_title_text_color", 1101);
        
        ThemeFactory.applyButtonRes(mContext, mLeftButton,               "ezui_nav_common_btn", 1002);
        ThemeFactory.applyButtonRes(mContext, mLeftButton,               "ezui_nav_btn_text_color", 1101);
        ThemeFactory.applyButtonRes(mContext, mLeftButton,               "ezui_nav_btn_text_size",  1100);

        ThemeFactory.applyButtonRes(mContext, mCompleteButton,               "ezui_nav_complete_btn", 1002);
        ThemeFactory.applyButtonRes(mContext, mCompleteButton,               "ezui_nav_btn_text_color", 1101);
        ThemeFactory.applyButtonRes(mContext, mCompleteButton,               "ezui_nav_btn_text_size", 1100);

        ThemeFactory.applyButtonRes(mContext, mBackButton,               "ezui_nav_common_btn", 1002);
        ThemeFactory.applyButtonRes(mContext, mBackButton,               "ezui_nav_btn_text_color", 1101);
        ThemeFactory.applyButtonRes(mContext, mBackButton,               "ezui_nav_btn_text_size", 1100);

        ThemeFactory.applyButtonRes(mContext, mRightButton,              "ezui_nav_common_btn", 1002);
        ThemeFactory.applyButtonRes(mContext, mRightButton,              "ezui_nav_btn_text_color", 1101);
        ThemeFactory.applyButtonRes(mContext, mRightButton,              "ezui_nav_btn_text_size",  1100);

    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener l) {
        mOnLeftButtonClickListener = l;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener l) {
        mOnRightButtonClickListener = l;
    }

    public void setOnCompleteButtonClickListener(OnCompleteButtonClickListener l) {
        mOnCompleteButtonClickListener = l;
    }

    public void setOnNewButtonClickListener(OnNewButtonClickListener l) {
        mOnNewButtonClickListener = l;
    }

    /**
     * Each forwarder passes the clicked view on and ignores the listener's boolean result; when no
     * listener is set the click does nothing.
     */
    public void onLeftClick(View v) {
        if (mOnLeftButtonClickListener != null) {
            mOnLeftButtonClickListener.onLeftButtonClickAction(v);
        }
    }

    public void onRightClick(View v) {
        if (mOnRightButtonClickListener != null) {
            mOnRightButtonClickListener.onRightButtonClickAction(v);
        }
    }

    public void onCompleteClick(View v) {
        if (mOnCompleteButtonClickListener != null) {
            mOnCompleteButtonClickListener.onCompleteButtonClickAction(v);
        }
    }

    public void onNewClick(View v) {
        if (mOnNewButtonClickListener != null) {
            mOnNewButtonClickListener.onNewButtonClickAction(v);
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Each branch sets only the views it names, so other buttons keep whatever an earlier mode
     * left; for example, after MODE_BACK_AND_EDIT, switching to MODE_SMSLIST_EDIT leaves the back
     * and right buttons visible. MODE_TITLE_ONLY, MODE_SELECT and MODE_BACK have no branch and
     * change only mMode.
     */
    public void changeMode(int mode) {
        mMode = mode;
        if (mode == MODE_SMSLIST_EDIT) {
            mCompleteButton.setVisibility(View.VISIBLE);
            mLeftButton.setVisibility(View.INVISIBLE);
            mNewButton.setVisibility(View.INVISIBLE);
            mCompleteButton.setText(R.string.done);
            mSubjectView.setText(R.string.compose_title_default);
        } else if (mode == MODE_SMSLIST_NORMAL) {
            mCompleteButton.setVisibility(View.INVISIBLE);
            mNewButton.setVisibility(View.VISIBLE);
            mLeftButton.setText(R.string.edit);
            mSubjectView.setText(R.string.compose_title_default);
            // The edit button appears only while editing is enabled.
            if (mIsEditEnabled) {
                mLeftButton.setVisibility(View.VISIBLE);
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }
        } else if (mode == MODE_SMSEDIT_CANCEL) {
            mCompleteButton.setVisibility(View.INVISIBLE);
            mLeftButton.setVisibility(View.INVISIBLE);
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setText(android.R.string.cancel);
            mBackButton.setVisibility(View.INVISIBLE);
        } else if (mode == MODE_BACK_AND_EDIT) {
            mCompleteButton.setVisibility(View.INVISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setText(R.string.edit);
            mBackButton.setText(R.string.compose_title_default);
            mLeftButton.setVisibility(View.INVISIBLE);
        } else if (mode == MODE_CLEAR_AND_CANCEL) {
            mCompleteButton.setVisibility(View.INVISIBLE);
            mBackButton.setVisibility(View.INVISIBLE);
            mLeftButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setText(android.R.string.cancel);
            mLeftButton.setText(R.string.confirm_clear_search_title);
        }
    }

    public void setTitle(String title) {
        mSubjectView.setText(title);
    }

	public void setTitle(int resId) {
		mSubjectView.setText(resId);
	}

	/**
	 * The title and the strip trade places; INVISIBLE keeps each one's space, so the bar's layout
	 * does not shift.
	 */
	public void showProgress(boolean show) {
        if (show) {
            if (mSubjectView.isShown()) {
                mIsSubjectShowed = true;
            } else {
                mIsSubjectShowed = false;
            }
            mSubjectView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mSubjectView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the value and posts the update; the runnable reads mNewProgress when it runs, so
     * several calls made before it runs all apply the latest value.
     */
    public void setToProgress(final int progress) {
        mNewProgress = progress;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(mNewProgress);
            }
        });
    }

    /**
     * Posts the switch, so it can be called from a thread other than the one owning the views.
     */
    public void safeShowProgress(boolean show) {
        if (show) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(true);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(false);
                }
            });
        }
    }

    public void updateProgress(int progress) {
        // Clamped to 0..100, a share of the width the layout gives; 100 fills it.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        // With mProgressMaxWidth at 120, progress 50 gives a width of 60.
        mProgressBarContent.getLayoutParams().width = progress * mProgressMaxWidth / 100;
        mProgressBar.requestLayout();
        // The animation starts at the old value as a fraction of the new one: from 25 to 50 the
        // scale runs 0.5 to 1, and from 80 to 40 it runs 2 to 1; at progress 0 it starts at 0. A
        // pivot x of 0 makes it grow from the left edge.
        float startscale = 0;
        if (progress > 0) {
            startscale = (mProgress * 1.0f) / progress;
        }
        mProgressAnim = new ScaleAnimation(startscale, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mProgressAnim.setInterpolator(new LinearInterpolator());
        // The animation lasts 20 ms per point of change, so going from 25 to 50 takes 500 ms.
        mProgressAnim.setDuration(20 * (Math.abs(progress - mProgress)));
        mProgressAnim.setAnimationListener(mAnimationListener);
        // While one animation runs, a new one is only kept in mProgressAnim and not started. The
        // width above still changes at once, and mProgress still moves on, so the next animation
        // starts from this value.
        if (!mUnderAnimation) {
            mProgressBarContent.startAnimation(mProgressAnim);
            showProgress(true);
            mUnderAnimation = true;
            mProgressAnim = null;
        }
        mProgress = progress;
    }

    /**
     * The next updateProgress animates from zero; the width stays as it is until then.
     */
    public void resetProgress() {
        mProgress = 0;
    }


	private Boolean mUnderAnimation = false;
	/**
	 * When the animation ends, any animation left waiting in mProgressAnim is dropped rather than
	 * started. If mProgress has reached 100, the strip is hidden and the title shown, and the next
	 * updateProgress may start animating again.
	 */
	public Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (mProgressAnim != null) {
				mProgressAnim = null;
			}
			if (mProgress == 100 && mProgressAnim == null) {
				showProgress(false);
			}
			mUnderAnimation = false;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}
		};
		
    public Boolean getIsEditEnabled() {
        return mIsEditEnabled;
    }

    /**
     * The edit button changes at once only in MODE_SMSLIST_NORMAL; in other modes the value takes
     * effect on the next changeMode to that mode.
     */
    public void setIsEditEnabled(Boolean isEditEnabled) {
        mIsEditEnabled = isEditEnabled;
        if (mMode == MODE_SMSLIST_NORMAL) {
            if (mIsEditEnabled) {
                mLeftButton.setVisibility(View.VISIBLE);
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface OnLeftButtonClickListener {
        boolean onLeftButtonClickAction(View v);
    }

    public interface OnRightButtonClickListener {
        boolean onRightButtonClickAction(View v);
    }

    public interface OnCompleteButtonClickListener {
        boolean onCompleteButtonClickAction(View v);
    }

    public interface OnNewButtonClickListener {
        boolean onNewButtonClickAction(View v);
    }
    
    /**
     * GONE, unlike INVISIBLE, frees the star's space when isPro is true.
     */
    public void showPro(boolean isPro) {
    	mProVersion.setVisibility(isPro?View.GONE: View.VISIBLE);
	}
    
    private Context mContext;

}
