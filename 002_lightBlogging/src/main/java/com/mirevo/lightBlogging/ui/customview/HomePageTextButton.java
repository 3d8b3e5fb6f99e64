/*
 * A horizontal button with two text views on a background image: a 15 sp black label, then a 25 sp
 * blue figure. The XML constructor builds both children and reads their texts from styleable
 * indexes 0 and 1. The one-argument constructor builds no children, so setSize and setText rely on
 * the XML constructor. onTouchEvent switches both colours and the background on press and restores
 * them on release or cancel.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;

public class HomePageTextButton extends LinearLayout{
	
	/**
	 * One LayoutParams object is shared by both children, giving each a 5 px margin on either
	 * side.
	 */
	LayoutParams layoutParams;
	private TextView mName;
	private TextView mSize;
	
	public HomePageTextButton(Context context) {
		super(context);		
	}
	
	public HomePageTextButton(Context context, AttributeSet attrs) {
		super(context,attrs);		
	    setBackgroundResource(R.drawable.welcome_btn_normal);
	    setOrientation(HORIZONTAL);
	    setGravity(Gravity.CENTER);	    
	    layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    layoutParams.leftMargin=5;
	    layoutParams.rightMargin=5;
	    mName=new TextView(context);
	    mName.setLayoutParams(layoutParams);
	    // Right-aligning the label and left-aligning the figure pulls the two texts toward each
	    // other in the centred row.
	    mName.setGravity(Gravity.RIGHT);
	    mSize=new TextView(context);
	    mSize.setLayoutParams(layoutParams);
	    mSize.setGravity(Gravity.LEFT);	    
	    mName.setTextColor(getResources().getColor(R.color.text_black_color));    
	    mName.setTextSize(15f);
	    mSize.setTextColor(getResources().getColor(R.color.text_blue_color));
	    mSize.setTextSize(25f);
	    
	    TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.HomePageTextButton);
	    mName.setText(ta.getText(0));
	    mSize.setText(ta.getText(1));
	    ta.recycle();
	    
	    addView(mName);
	    addView(mSize);	 

	    // Being clickable makes the framework's onTouchEvent consume the gesture, so ACTION_UP and
	    // ACTION_CANCEL reach this view and the normal look comes back.
	    setClickable(true);
	    setFocusable(true);	    
	}
	
	public void setSize(String size){
		mSize.setText(size);
	}
	
	public void setText(String text){
		mName.setText(text);
	}

	/**
	 * Only the look changes here. Returning super's result keeps normal click handling, so a click
	 * listener still fires on release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:			
			mName.setTextColor(getResources().getColor(R.color.background_color));
			mSize.setTextColor(getResources().getColor(R.color.background_color));
			setBackgroundResource(R.drawable.welcome_btn_click);
			break;
		case MotionEvent.ACTION_UP:
			mName.setTextColor(getResources().getColor(R.color.text_black_color));
			mSize.setTextColor(getResources().getColor(R.color.text_blue_color));
			setBackgroundResource(R.drawable.welcome_btn_normal);
			break;
		case MotionEvent.ACTION_CANCEL:
			mName.setTextColor(getResources().getColor(R.color.text_black_color));
			mSize.setTextColor(getResources().getColor(R.color.text_blue_color));
			setBackgroundResource(R.drawable.welcome_btn_normal);
			break;
		}
		return super.onTouchEvent(event);
	}	
}
