/*
 * Toggling check box like CustomCheckBox, but it inflates custompushtype_cb and leaves the label
 * color to the layout. A click anywhere on it flips the checked flag and swaps the icon. The label
 * and the starting state come from SettingCheckableItem2 positions 1 and 0.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;

public class CustomPushTypeCheckBox extends RelativeLayout implements
		View.OnClickListener {

	private boolean checked;

	public CustomPushTypeCheckBox(Context context) {
		// With null attrs, the box starts unchecked and keeps the layout's own label.
		this(context, null);
	}

	public CustomPushTypeCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custompushtype_cb, this,
				true);
		setOnClickListener(this);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SettingCheckableItem2);

		CharSequence text = array
				.getText(1);
		if (text != null) {
			TextView textview = (TextView) findViewById(R.id.checktext2);
			textview.setText(text);
		}
		ImageView iv = (ImageView) findViewById(R.id.checkicon2);
		checked = array.getBoolean(0,
				false);
		if (checked)
			iv.setImageResource(R.drawable.comment_check);
		else
			iv.setImageResource(R.drawable.comment_uncheck);

		array.recycle();
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
	}

	/**
	 * Changes only the flag and the icon; nothing outside the view is notified.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		ImageView iv = (ImageView) findViewById(R.id.checkicon2);
		if (checked)
			iv.setImageResource(R.drawable.comment_check);
		else
			iv.setImageResource(R.drawable.comment_uncheck);
	}

	public boolean checked() {
		return checked;
	}

}
