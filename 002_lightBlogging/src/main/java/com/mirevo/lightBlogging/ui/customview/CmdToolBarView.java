/*
 * Horizontal toolbar of plain image buttons built from an array of drawable ids. After setImages
 * and the optional selection, highlight and listener setters, addToolBar places each button in an
 * equal-width cell and uses its drawable id as its view id. InternalListener moves the selected
 * state on each click and passes the click on.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mirevo.lightBlogging.R;

public class CmdToolBarView extends HorizontalScrollView {

	private Context context;

	private int mSelectedIndex = -1;
	private boolean mIsHighLight = false;
	private View.OnClickListener clickListener = null;

	private View mSelectedView;

	private final InternalListener listenerAdapter = new InternalListener();
	private int[] mImages = null;
	/**
	 * Holds the last button created by addToolBar, because each loop pass overwrites it.
	 */
	private ImageButton btn;

	public CmdToolBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setClickable(true);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.mSelectedIndex = selectedIndex;
	}

	public void setIsHighLight(boolean isHighLight) {
		this.mIsHighLight = isHighLight;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setImages(int[] mImages) {
		this.mImages = mImages;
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

		// setImages must be called before this method.
		for (int i = 0; i < mImages.length; i++) {
			LinearLayout lLayout = new LinearLayout(context);
			lParams.width = 0;
			lParams.weight = 1;
			lParams.height = LayoutParams.FILL_PARENT;

			lLayout.setLayoutParams(lParams);
			lLayout.setGravity(Gravity.CENTER);

			btn = new ImageButton(context);
			// The initial selection is applied regardless of highlight mode.
			if (mSelectedIndex == i) {
				btn.setSelected(true);
				mSelectedView = btn;
			}
			btn.setImageResource(mImages[i]);
			btn.setBackgroundResource(R.color.toolbar_button2_selector);
			btn.setLayoutParams(btnParams);
			// Using the drawable id as the view id lets a click listener identify a button by its
			// image. Two equal ids in mImages would give two buttons the same id.
			btn.setId(mImages[i]);

			btn.setOnClickListener(listenerAdapter);

			lLayout.addView(btn);

			linearLayout.addView(lLayout);

		}
		this.addView(linearLayout);
		this.setHorizontalScrollBarEnabled(false);
	}

	public class InternalListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The old selection is cleared before the new one is set, so at most one button is
			// selected. Without highlight mode, no button stays selected after a click.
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
