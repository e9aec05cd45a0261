/*
 * Bottom-anchored menu dialog that builds one button per item plus a trailing cancel button from
 * the count, texts and title given to its constructor. onCreate inflates a container, adds an
 * optional title view, then adds mItemNum item buttons and the cancel button, giving each a
 * generated id recorded in buttonIds. A click on the cancel button cancels the dialog; a click on
 * any other button reports that button's index in buttonIds to the listener.
 */
package com.dalrotec.sms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldalin.thememanager.ThemeFactory;
import com.dalrotec.sms.R;

import java.util.ArrayList;

/**
 * A menu dialog shown at the bottom of the screen with a list of item
 * buttons followed by a cancel button. Clicking an item reports its
 * position to the listener.
 */
public class ApplestyleDialog extends Dialog implements View.OnClickListener {
	// debugging tag
	private static final String TAG = "ApplestyleDialog";
	/** Debugging flag enables logging */
	private static final boolean DEBUG = false;

	private TextView mTitleView;
	private int mItemNum;
	private String mTitle;
	private ArrayList<String> mLeftText,mRightText;
	/**
	 * Ids in creation order, so an item's index here equals its item position; the cancel button's
	 * id is last.
	 */
	private ArrayList<Integer> buttonIds=new ArrayList<Integer>();
	
	private Context mContext;
	/**
	 * Static counter shared by every instance, so ids keep increasing across dialogs.
	 */
	private static int nextId=1;

	/**
	 * Listener for item buttons
	 */
	private DialogInterface.OnClickListener mPosListener;

	private ViewGroup rootview;

	public ApplestyleDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	
	public ApplestyleDialog(Context context, int itemNum, ArrayList<String> leftTexts, ArrayList<String> rightTexts, String title) {
		this(context);
		this.mItemNum = itemNum;
		this.mLeftText=leftTexts;
		this.mRightText=rightTexts;
		this.mTitle=title;
    }
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = LayoutInflater.from(mContext);  
		rootview =(ViewGroup) inflater.inflate(R.layout.ezui_menuview, null, false);
		
		setContentView(rootview);
		if(!TextUtils.isEmpty(mTitle)){
			mTitleView=new TextView(mContext);
			mTitleView.setText(mTitle);
			mTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mTitleView.setPadding(0, 5, 0, 0);
			mTitleView.setTextColor(Color.WHITE);
			mTitleView.setGravity(Gravity.CENTER);
			rootview.addView(mTitleView);
		}
		
		// mItemNum item buttons plus a trailing cancel button
		for(int i=0;i<=mItemNum;i++){
			View button =inflater.inflate(R.layout.ezui_menu_itemview, rootview, false);
			if(i==mItemNum){
				ThemeFactory.applyViewRes(mContext, button, "ezui_menu_btn_gray", 1002);
				button.setTag("cancel");
			}
			// Masked to the low 12 bits, so ids stay within 0..4095; a counter value of 4097
			// yields 1.
			int id=nextId++ & 0x00000fff;
			button.setId(id);
			buttonIds.add(id);
			button.setOnClickListener(this);
			TextView  leftTextView=(TextView)button.findViewById(R.id.ezui_dialog_btn_lefttext);
			TextView  rightTextView=(TextView)button.findViewById(R.id.ezui_dialog_btn_righttext);
			if (i==mItemNum) {
				leftTextView.setVisibility(View.GONE);
				rightTextView.setGravity(Gravity.CENTER);
				rightTextView.setTextColor(Color.WHITE);
			}else {
				if(mLeftText!=null){
					// Texts are used only when the list size equals mItemNum; with any other size
					// both text views keep their layout defaults. An empty left entry hides the
					// left view and centres the right one; an empty right entry hides the right
					// view.
					if(mLeftText.size()==mItemNum){
						if(!TextUtils.isEmpty(mLeftText.get(i))){
							leftTextView.setText(mLeftText.get(i));
						}else{
							leftTextView.setVisibility(View.GONE);
							rightTextView.setGravity(Gravity.CENTER);
						}
					}
						
				}else {
					leftTextView.setVisibility(View.GONE);
					rightTextView.setGravity(Gravity.CENTER);
				}
				
				if(mRightText!=null){
					if(mRightText.size()==mItemNum){
						if(!TextUtils.isEmpty(mRightText.get(i)))
							rightTextView.setText(mRightText.get(i));
						else{
							rightTextView.setVisibility(View.GONE);
						}
							
					}
				}else {
					rightTextView.setVisibility(View.GONE);
				}
			}
			rootview.addView(button);
		}
		// The back key no longer closes the dialog, so the cancel button is the way to dismiss it.
		setCancelable(false);
	}

	@Override
	public void onStart() {
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.drawable.ezui_menu_bg);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
		lp.horizontalMargin = 0;
		lp.verticalMargin = 0;
		lp.verticalWeight = 1.0f;
		lp.horizontalWeight = 1.0f;
		lp.windowAnimations = android.R.style.Animation_InputMethod;
	}

	@Override
	public void onClick(View view) {
		// The tag is set only on the cancel button in onCreate.
		if(view.getTag()=="cancel")
		{
			cancel();
		}else {
			// The position equals the loop index in onCreate: the third item button reports 2.
			int pos=buttonIds.indexOf(view.getId());
			if (mPosListener != null) {
				mPosListener.onClick(this, pos);
			}
		}
	}
	
	public void setOnClickListener(DialogInterface.OnClickListener l){
		mPosListener= l;
	}
}
