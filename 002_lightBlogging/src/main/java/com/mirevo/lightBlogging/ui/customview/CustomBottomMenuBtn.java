/*
 * Bottom-menu button declared in XML: an icon above a text label. The icon switches to a focus
 * image while pressed and back to the default image on release or cancel. Both images and the
 * label come from the CustomBottomMenuBtn styleable, and setters can replace them.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;

public class CustomBottomMenuBtn extends LinearLayout {
	private ImageView iconImage;
	private TextView iconText;
	private Drawable focusImg;
	private Drawable defaultImg;

	public CustomBottomMenuBtn(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_bottom_menu_btn, this);

		iconImage = (ImageView) view.findViewById(R.id.custom_bottom_menu_iv);
		iconText = (TextView) view.findViewById(R.id.custom_bottom_menu_tv);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CustomBottomMenuBtn);
		// These indexes are positions in the styleable: 0 is the default image, 1 the focus image
		// and 2 the label text. An empty label leaves the layout's own text.
		focusImg = ta.getDrawable(1);
		defaultImg = ta.getDrawable(0);

		String iconStr = ta.getString(2);
		if (!TextUtils.isEmpty(iconStr)) {
			iconText.setText(iconStr);
		}
		iconImage.setImageDrawable(defaultImg);

		ta.recycle();
	}

	public void setDefaultImage(Drawable img) {
		defaultImg = img;
		iconImage.setImageDrawable(defaultImg);
	}

	public void setFocusImage(Drawable img) {
		// The new image is used from the next press; the image shown now does not change.
		focusImg = img;
	}
	
	public void setIconText(String iconStr){
		iconText.setText(iconStr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Move events leave the image unchanged. Returning super's result keeps normal click
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			iconImage.setImageDrawable(focusImg);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			iconImage.setImageDrawable(defaultImg);
		}
		return super.onTouchEvent(event);
	}
}
