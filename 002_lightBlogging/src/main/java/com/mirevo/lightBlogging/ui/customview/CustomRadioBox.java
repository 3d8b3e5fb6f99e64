/*
 * Radio-style row that shows a check mark when selected and hides it otherwise; the label and
 * initial state come from the SettingCheckableItem1 styleable. It keeps no state and handles no
 * clicks, so the caller must track which item is selected and call setChecked on each row.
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

public class CustomRadioBox extends RelativeLayout
{

	public CustomRadioBox(Context context) {
		this(context, null);
	}
	
	public CustomRadioBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.customradiobox, this, true);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingCheckableItem1);
		
		CharSequence text = array.getText(1);
		if (text != null) {
			TextView text1 = (TextView) findViewById(R.id.checktext1);
			text1.setText(text);
		}
		ImageView iv1 = (ImageView) findViewById(R.id.checkicon1);
		boolean checked = array.getBoolean(0, false);
		// INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
		// it toggles.
		if (checked)
			iv1.setVisibility(View.VISIBLE);
		else
			iv1.setVisibility(View.INVISIBLE);
		
		array.recycle();
	}
	
	public void setChecked(boolean checked)
	{
		ImageView iv1 = (ImageView) findViewById(R.id.checkicon1);
		if (checked)
			iv1.setVisibility(View.VISIBLE);
		else
			iv1.setVisibility(View.INVISIBLE);
	}
	
}
