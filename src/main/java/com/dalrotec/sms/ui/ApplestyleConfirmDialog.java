/*
 * Bottom-anchored confirmation dialog with a title and two buttons whose texts, title and
 * positive-button style can be set before or after it is shown. Each setter stores its value in a
 * field and also applies it to the view when the layout already exists; onCreate inflates the
 * layout and replays the stored values, so the order of setter calls and show does not matter. The
 * positive button dismisses and then reports BUTTON_POSITIVE to the listener, while the negative
 * button cancels.
 */
package com.dalrotec.sms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.caldalin.thememanager.ThemeFactory;
import com.dalrotec.sms.R;

/**
 * A confirmation dialog shown at the bottom of the screen with a positive
 * and a negative button. The positive button dismisses the dialog and
 * notifies the listener; the negative button cancels it.
 */
public class ApplestyleConfirmDialog extends Dialog implements View.OnClickListener{
    // debugging tag
    private static final String TAG = "ApplestyleConfirmDialog";

    /** Debugging flag enables logging */
    private static final boolean DEBUG = false;

    /**
     * Values accepted by setType; any other value leaves the positive button's look unchanged but
     * is still recorded in mBtnMode.
     */
    public static int BUTTON_MODE_RED=0;
    public static int BUTTON_MODE_SILVER=1;

    public int mBtnMode=BUTTON_MODE_RED;

    private Context mContext;

    private Button mPosButton;
    private Button mNevButton;
    private TextView mSubjectView;

    private String mTitle;

    private String mPosTxt,mNevTxt;

    /**
     * Listener for positive button
     */
    private DialogInterface.OnClickListener mPosListener;
    private View rootview;


    public ApplestyleConfirmDialog(Context context) {
        super(context);
        mContext = context;
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootview = LayoutInflater.from(mContext).inflate(R.layout.ezui_sms_menuview, null, false);
        setContentView(rootview);
        mPosButton=(Button)findViewById(R.id.sms_menu_up_btn);
        mNevButton=(Button)findViewById(R.id.sms_menu_down_btn);
        mSubjectView = (TextView)findViewById(R.id.sms_menu_title);
        // The title is applied only if one was set; otherwise the subject view keeps its
        // visibility from the layout.
        if (mTitle != null) {
            setTitle(mTitle);
        }
        mPosButton.setText(mPosTxt);
        mNevButton.setText(mNevTxt);
        mPosButton.setOnClickListener(this);
        mNevButton.setOnClickListener(this);
        // Replays the mode chosen before inflation, since setType skipped styling while mPosButton
        // was null.
        setType(mBtnMode);
        ThemeFactory.applyViewRes(mContext, mNevButton, "ezui_menu_btn_gray", 1002);
        ThemeFactory.applyTextViewRes(mContext, mNevButton, "brarario_menu_text_color_cancel", 1101);
        // The back key no longer closes the dialog, leaving the two buttons as the ways out.
        setCancelable(false);
    }

	public void setType(int type){
        if(BUTTON_MODE_RED==type && mPosButton!=null){
              ThemeFactory.applyViewRes(mContext, mPosButton, "ezui_menu_btn_red", 1002);
              ThemeFactory.applyTextViewRes(mContext, mPosButton, "brarario_menu_text_color_cancel", 1101);
        }else if(BUTTON_MODE_SILVER==type && mPosButton!=null){
        	mPosButton.setBackgroundResource(R.drawable.default_theme1_ezui_menu_btn_silver);
        	mPosButton.setTextColor(Color.BLACK);
        }
        mBtnMode=type;
    }

    /**
     * Overloads Dialog's setTitle for String arguments and writes into the layout's subject view,
     * since the window has no title bar.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (mSubjectView != null) {
            mSubjectView.setText(title);
            mSubjectView.setVisibility(View.VISIBLE);
        }
    }

	@Override
    public void onStart() {
        Window window = getWindow();
        // Only themes whose name ends with the default-theme suffix get the menu background;
        // others get the no_drawable resource.
        if(ThemeFactory.getActiveTheme( getContext()).endsWith(ThemeFactory.THEME_DEFAULT_1_SUFFIX)){
        	window.setBackgroundDrawableResource(R.drawable.ezui_menu_bg);
        }else {
        	window.setBackgroundDrawableResource(R.drawable.no_drawable);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM|Gravity.FILL_HORIZONTAL;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.verticalWeight   =1.0f;
        lp.horizontalWeight =1.0f;
        lp.windowAnimations = android.R.style.Animation_InputMethod;
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sms_menu_up_btn:
			// Dismissed before notifying, so the listener runs with the dialog already closing.
			dismiss();
			if(mPosListener != null){
			    mPosListener.onClick(this, Dialog.BUTTON_POSITIVE);
			}
			break;
		case R.id.sms_menu_down_btn:
			// cancel() notifies any cancel listener set through Dialog before dismissing;
			// mPosListener is not called.
			cancel();
			break;
		default:
			break;
		}
		
	}
	/**
     * Set a text for left button.
     * @param text Text for Button
     */
    public void setPosBtnText(String text){
        if(mPosButton!=null)
            mPosButton.setText(text);
        mPosTxt=text;
    }

    /**
     * Set a text for right button.
     * @param text Text for Button
     */
    public void setNevBtnText(String text){
        if(mNevButton!=null)
            mNevButton.setText(text);
        mNevTxt=text;
    }

    /**
     * Set a text for left button.
     * @param resid String resource for Button
     */
    public void setPosBtnText(int resid){
        if(mPosButton!=null)
            mPosButton.setText(resid);
        // Resolved to a string now so onCreate can apply it even if the view does not yet exist.
        mPosTxt=mContext.getResources().getString(resid);
    }

    /**
     * Set a text for right button.
     * @param resid String resource for Button
     */
    public void setNevBtnText(int resid){
        if(mNevButton!=null)
            mNevButton.setText(resid);
        mNevTxt=mContext.getResources().getString(resid);
    }


    public void setOnClickListener(DialogInterface.OnClickListener l){
        mPosListener= l;
    }
}
