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
	private LayoutInflater mInflater;
	
	public SettingsItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, defStyle, 0);
		mDrawable = a.getDrawable(2);
		mTitle = a.getString(0);
		mSummary = a.getString(1);

		a.recycle();
	initViews(context,null);
}	

	public SettingsItemView(Context context) {
		super(context);
		initViews(context,null);
	}
	
     /** 
    * Initialise the individual views of the layout
    */ 
	private void initViews(Context paramContext, AttributeSet paramAttributeSet){

		mInflater.from(paramContext).inflate(R.layout.settings_item_view, this, true);
		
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
	
	public void setLeftTextColor(int paramInt){
		this.mLeftTextView.setTextColor(paramInt);
	} 
	
   /** 
    * Return the left text of the item
    * @return String left
    */
	public String getLeftTxt(){
		String str=this.mLeftTextView.getText().toString();
		if (str.equals(""))
			str="";
		return str;
	} 
	
	public void setLeftText(String paramString){
		mLeftTextView.setText(paramString);
	} 
	
	public void setLeftText(SpannableString paramString){
		mLeftTextView.setText(paramString);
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
	
	public void setRightText(String paramString){
		mRightTextView.setText(paramString);
	} 
	
	public void setRightImg(int paramInt){
		mRightImg.setImageResource(paramInt);
	} 
	
	public void setRightImgVisisble(int paramInt){
		mRightImg.setVisibility(paramInt);
	} 
	
	public void setViewEnable(Context paramContext,boolean paramBoolean){
		setEnabled(paramBoolean);
	} 
}
