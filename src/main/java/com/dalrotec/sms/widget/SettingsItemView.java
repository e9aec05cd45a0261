/*
 * A settings row that inflates its own layout holding left text, right text and a right image. XML
 * attributes supply the initial title, summary and drawable, and setters change them later. The
 * styled-attribute constructor must fill its fields before initViews runs, since initViews applies
 * them right after inflation.
 */
package com.dalrotec.sms.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotec.sms.R;

public class SettingsItemView  extends LinearLayout{

	private TextView mLeftTextView;
	private TextView mRightTextView;
	private ImageView mRightImg;
	String mSummary;
	String mTitle;
	Drawable mDrawable;
	
	public SettingsItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, defStyle, 0);
		// Styleable attributes are read by index: 0 is the title, 1 the summary and 2 the
		// drawable.
		mDrawable = a.getDrawable(2);
		mTitle = a.getString(0);
		mSummary = a.getString(1);

		// Recycling returns the TypedArray for reuse; it must not be read after this.
		a.recycle();
	initViews(context,null);
}	

	public SettingsItemView(Context context) {
		super(context);
		// With no attributes, the fields stay null, so the children keep the texts and image from
		// the layout file.
		initViews(context,null);
	}
	
     /** 
    * Initialise the individual views of the layout
    */ 
	private void initViews(Context context, AttributeSet attrs){

		// Passing true attaches the inflated children directly to this LinearLayout, so the
		// following findViewById calls search them.
		LayoutInflater.from(context).inflate(R.layout.settings_item_view, this, true);
		
		mLeftTextView = (TextView) findViewById(R.id.left_txt);
		mRightTextView = (TextView) findViewById(R.id.right_txt);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		
		if(mTitle!=null)
		mLeftTextView.setText(mTitle);

		if(mSummary!=null)
		mRightTextView.setText(mSummary);
		if(mDrawable!=null)
        mRightImg.setImageDrawable(mDrawable);
	}
	
	public void setLeftTextColor(int color){
		this.mLeftTextView.setTextColor(color);
	} 
	
   /** 
    * Return the left text of the item
    * @return String left
    */
	public String getLeftTxt(){
		// Converts whatever CharSequence is shown, including styled text, to a plain String.
		String str=this.mLeftTextView.getText().toString();
		if (str.equals(""))
			str="";
		return str;
	} 
	
	public void setLeftText(String text){
		mLeftTextView.setText(text);
	} 
	
	public void setLeftText(SpannableString text){
		mLeftTextView.setText(text);
	} 
	
	/** 
	    * Return the right text of the item
	    * @return String right
	    */
	public String getRightTxt(){
		String str=this.mRightTextView.getText().toString();
		if (str.equals(""))
			str="";
		return str;
	} 
	
	public void setRightText(String text){
		mRightTextView.setText(text);
	} 
	
	public void setRightImg(int resId){
		mRightImg.setImageResource(resId);
	} 
	
	public void setRightImgVisisble(int visibility){
		mRightImg.setVisibility(visibility);
	} 
	
	/**
	 * The context argument is not used, and setEnabled on a ViewGroup does not change the enabled
	 * state of its children.
	 */
	public void setViewEnable(Context context,boolean enabled){
		setEnabled(enabled);
	} 
}
