/*
 * Check box built from a layout; a click anywhere on it toggles a checked flag and shows the
 * matching checked or unchecked icon. The label and the initial state come from the
 * SettingCheckableItem2 styleable, at index 1 and 0.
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

public class CustomCheckBox extends RelativeLayout implements View.OnClickListener {

	private boolean checked;

	public CustomCheckBox(Context context) {
		// With null attrs, no label is set and the box starts unchecked.
		this(context, null);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.customcheckbox, this,
				true);
		setOnClickListener(this);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SettingCheckableItem2);

		CharSequence text = array
				.getText(1);
		if (text != null) {
			TextView textview = (TextView) findViewById(R.id.checktext2);
			textview.setText(text);
			// The label is also given a fixed text color.
			textview.setTextColor(0xffababab);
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
	 * Updates only the flag and the icon. No listener is told of the change, whether it comes from
	 * a click or from a caller.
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
