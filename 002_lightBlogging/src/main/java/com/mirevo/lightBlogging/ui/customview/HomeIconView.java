/*
 * A compound view inflated from R.layout.home_icon, holding an icon image, a name and a
 * new-message marker. The XML constructor fills all three from styleable indexes 1 (drawable), 2
 * (text) and 3 (boolean). The plain constructor only looks up the child views and keeps the
 * layout's defaults. The public setters change the children later, and setHasNewMessage animates
 * the marker when it is shown.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;

public class HomeIconView extends RelativeLayout {

	private ImageView iconImage;
	private ImageView hasNewMessage;
	private TextView iconName;

	public HomeIconView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.home_icon,
				this, true);
		iconImage = (ImageView) findViewById(R.id.icon);
		hasNewMessage = (ImageView) findViewById(R.id.hasnewmessageicon);
		iconName = (TextView) findViewById(R.id.iconname);	
	}

	public HomeIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.home_icon,
				this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeIconView);
		iconImage = (ImageView) findViewById(R.id.icon);
		// When the drawable attribute is missing, the layout's own image stays in place.
		Drawable image = a.getDrawable(1);
		if (image != null) {
			iconImage.setImageDrawable(image);
		}
		// Defaults to false, so the marker starts hidden; INVISIBLE still keeps its space in the
		// layout.
		Boolean hasNewIcon=a.getBoolean(3, false);
		hasNewMessage = (ImageView) findViewById(R.id.hasnewmessageicon);	
		if(!hasNewIcon){
			hasNewMessage.setVisibility(View.INVISIBLE);
		}
		else{
			hasNewMessage.setVisibility(View.VISIBLE);
		}
		// When the name attribute is missing, getString gives null and the text is cleared.
		String iconname = a.getString(2);
		iconName = (TextView) findViewById(R.id.iconname);	
		iconName.setText(iconname);
		a.recycle();
	}

	/**
	 * Hiding is immediate, with no animation. Showing makes the marker visible before the scale-in
	 * starts, and the scale-in's end listener then starts the scale-out.
	 */
	public void setHasNewMessage(boolean hasNew){
		if(!hasNew){
			hasNewMessage.setVisibility(View.INVISIBLE);
		}
		else{
			Animation in=AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);
			in.setAnimationListener(new Animation.AnimationListener() {			
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only an animation runs here; the marker's visibility stays VISIBLE after
					// scale-out.
					hasNewMessage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_out));
				}
			});
			hasNewMessage.setVisibility(View.VISIBLE);
			hasNewMessage.startAnimation(in);
		}
	}
	
	public void setIconName(String name){
		iconName.setText(name);
	}
	
	public void setIconImage(int pid){
		iconImage.setImageResource(pid);
	}
}
