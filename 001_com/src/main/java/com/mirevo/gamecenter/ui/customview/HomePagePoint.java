/*
 * Draws a row of page-indicator dots: init rebuilds one ImageView per page, all pinned to the
 * right edge and spaced by margin, with the first dot showing the selected drawable.
 * setPointSelected then moves the highlight, using oldIndex to find the dot to clear, so init must
 * run before any selection.
 */
package com.mirevo.gamecenter.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirevo.gamecenter.R;

public class HomePagePoint extends RelativeLayout {

	private Context context;
	/**
	 * Child index of the dot now drawn selected; init resets it to 0.
	 */
	private int oldIndex;

	public HomePagePoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init(int size) {
		this.removeAllViews();
		for (int i = 0; i < size; i++) {
			LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ImageView btn = new ImageView(context);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			// Margins shrink by 17 per index, so earlier dots sit further left: with size 3 the
			// margins are 51, 34 and 17, and the last dot keeps 17 from the edge.
			btnParams.rightMargin = (size-i) * 17;
			btn.setLayoutParams(btnParams);
			if (i == 0) {
				btn.setBackgroundResource(R.drawable.homepage_point_select);
			} else {
				btn.setBackgroundResource(R.drawable.homepage_point);
			}
			this.oldIndex = 0;
			this.addView(btn);
		}
	}

	/**
	 * index must be a child created by the last init call. The previously selected dot is reset
	 * first, then the newly selected one is set, so selecting the current index keeps it selected.
	 */
	public void setPointSelected(int index) {
		ImageView oldSelectPoint = (ImageView) this.getChildAt(this.oldIndex);
		oldSelectPoint.setBackgroundResource(R.drawable.homepage_point);
		ImageView currentSelectedPoint = (ImageView) this.getChildAt(index);
		currentSelectedPoint
				.setBackgroundResource(R.drawable.homepage_point_select);
		this.oldIndex = index;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}
}
