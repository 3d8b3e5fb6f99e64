/*
 * Horizontal toolbar whose buttons each show an icon and a caption, built in code from two
 * parallel arrays. Callers set the image and name arrays, the initial selected index, highlight
 * mode and a click listener, then call addToolBar once. Each button is wrapped in an equal-width
 * cell and gets its array index as its view id. Clicks pass through InternalListener, which moves
 * the selected state between buttons and forwards the click to the caller's listener.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mirevo.lightBlogging.R;

public class CmdToolBarImageView extends HorizontalScrollView {

	private Context context;

	/**
	 * -1 selects no button when the toolbar is built. Clicks do not update this value, so
	 * getSelectedIndex returns only what was last set.
	 */
	private int mSelectedIndex = -1;
	/**
	 * When false, a click clears the previous selection without selecting the clicked button.
	 */
	private boolean mIsHighLight = false;
	private View.OnClickListener clickListener = null;

	private int[] specialImageArray;
	private String[] specialImageNameArray;

	/**
	 * Button currently in the selected state; InternalListener clears it on the next click.
	 */
	private View mSelectedView;

	private final InternalListener listenerAdapter = new InternalListener();

	public CmdToolBarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setClickable(true);
	}

	public void setSpecialImageArray(int[] specialImageArray) {
		this.specialImageArray = specialImageArray;
	}

	public void setSpecialImageNameArray(String[] specialImageNameArray) {
		this.specialImageNameArray = specialImageNameArray;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.mSelectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setIsHighLight(boolean isHighLight) {
		this.mIsHighLight = isHighLight;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void addToolBar() {
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		linearLayout.setLayoutParams(lParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setBackgroundResource(R.drawable.toolbar_bg);

		// specialImageNameArray must be at least as long as specialImageArray, because both are
		// indexed by i.
		for (int i = 0; i < specialImageArray.length; i++) {
			LinearLayout lLayout = new LinearLayout(context);
			// Width 0 with weight 1 makes the cells share the row width evenly. lParams is the
			// same object already set on the row, so these values apply to the row as well.
			lParams.width = 0;
			lParams.weight = 1;
			lParams.height = LayoutParams.FILL_PARENT;

			lLayout.setLayoutParams(lParams);
			lLayout.setGravity(Gravity.CENTER);

			CustomCmdToolBarImageBtn btn = new CustomCmdToolBarImageBtn(context);
			// The initial selection is applied whether or not highlight mode is on.
			if (mSelectedIndex == i) {
				btn.setSelected(true);
				mSelectedView = btn;
			}
			btn.setIconImage(BitmapFactory.decodeResource(getResources(),
					specialImageArray[i]));
			btn.setIconText(specialImageNameArray[i]);
			btn.setBackgroundResource(R.color.toolbar_button2_selector);
			btn.setLayoutParams(btnParams);
			// Using the index as the id lets the caller's listener tell buttons apart with
			// getId().
			btn.setId(i);

			btn.setOnClickListener(listenerAdapter);

			lLayout.addView(btn);

			linearLayout.addView(lLayout);

		}
		// A HorizontalScrollView accepts only one direct child, so a second call to addToolBar
		// throws.
		this.addView(linearLayout);
		this.setHorizontalScrollBarEnabled(false);
	}

	public class InternalListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (mSelectedView != null) {
				mSelectedView.setSelected(false);
			}
			if (mIsHighLight) {
				v.setSelected(true);
			}
			mSelectedView = v;

			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}

	}

}
