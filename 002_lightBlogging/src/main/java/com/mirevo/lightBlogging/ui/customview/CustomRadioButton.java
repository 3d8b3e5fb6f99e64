/*
 * A radio button whose background switches between a checked and an unchecked image and whose text
 * colour follows the checked state. An integer attribute picks one of two image sets.
 * initRadioButton sets the background and the first colour once, at construction. After that, each
 * onDraw compares the current checked state with oldIsChecked and recolours the text only when it
 * differs.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.mirevo.lightBlogging.R;

public class CustomRadioButton extends RadioButton {
	/**
	 * Checked state as of the last colour change, so onDraw sets a colour only when the state has
	 * flipped since then.
	 */
	private boolean oldIsChecked;

	public CustomRadioButton(Context context) {
		super(context);
		initRadioButton(0);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CustomRadioButton);
		// Reads the first attribute of the CustomRadioButton styleable. 0, which is also the
		// default when it is absent, picks the first image set; any other value picks the second.
		int type = ta.getInt(0, 0);
		ta.recycle();
		initRadioButton(type);
	}

	private void initRadioButton(int type) {
		StateListDrawable stateDrawable = new StateListDrawable();
		// A StateListDrawable uses the first entry that matches, so the checked entry must come
		// before the empty state set, which matches every state.
		if (type == 0) {
			stateDrawable.addState(new int[] { android.R.attr.state_checked },
					getContext().getResources().getDrawable(
							R.drawable.register_male_click));
			stateDrawable.addState(new int[] { },
					getContext().getResources().getDrawable(
							R.drawable.register_male_normal));
		} else {
			stateDrawable.addState(new int[] { android.R.attr.state_checked },
					getContext().getResources().getDrawable(
							R.drawable.register_female_click));
			stateDrawable.addState(new int[] { },
					getContext().getResources().getDrawable(
							R.drawable.register_female_normal));
		}
		this.setBackgroundDrawable(stateDrawable);
		this.postInvalidate();
		oldIsChecked = this.isChecked();
		if(this.isChecked()){
			this.setTextColor(getResources().getColor(R.color.background_color));
		}
		else{
			this.setTextColor(getResources().getColor(R.color.text_black_color));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// The colour follows a checked change on the next draw, not at the moment of the change.
		if(oldIsChecked != this.isChecked())
		{
			if(this.isChecked()){
				this.setTextColor(getResources().getColor(R.color.background_color));
		    }
		    else{
			this.setTextColor(getResources().getColor(R.color.text_black_color));
		    }
			oldIsChecked=this.isChecked();
		}
	}

}
