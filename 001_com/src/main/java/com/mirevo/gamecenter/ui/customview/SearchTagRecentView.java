/*
 * Lays out a fixed list of text tags in rows that wrap like words. The constructor adds one
 * TextView per string in tags, onMeasure walks the children to total the row heights, and onLayout
 * repeats the same walk to place them. Each slot is the child's width plus rightMargin, and both
 * passes wrap when the next slot would pass the available width, so they must keep the same rule.
 */
package com.mirevo.gamecenter.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchTagRecentView extends ViewGroup {
	private Context context;
	public ArrayList<String> tags;
	/**
	 * Gap in pixels added after each tag; it counts toward the wrap test in both passes.
	 */
	private int rightMargin = 30;

	public SearchTagRecentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		tags = new ArrayList<String>();
		tags.add("扑鱼达人");
		tags.add("愤怒的小鸟");
		tags.add("忍者切西瓜");
		tags.add("天猫（淘宝商城）");
		tags.add("忍者切西瓜");
		tags.add("快速问医生");
		tags.add("财急送");
		tags.add("手机腾讯网");
		tags.add("阿狸炫酷锁屏");
		tags.add("性感感性动态壁纸");
		tags.add("谜语一箩筐");
		for (String tag : tags) {
			addTextTag1(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int textview_l = 0;
		int textview_h = 0;
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lParams = getChildAt(i).getLayoutParams();
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
					MeasureSpec.EXACTLY, lParams.width);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
					MeasureSpec.EXACTLY, lParams.height);
			// 通知孩子指定好自己的大小(widthMeasureSpec，heightMeasureSpec)
			getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
			int textview_w = getChildAt(i).getMeasuredWidth() + rightMargin;
			textview_h = getChildAt(i).getMeasuredHeight();

			// 超出宽度时换行
			if ((textview_l + textview_w > widthSize)) {
				textview_l = 0;
				// A wrap adds the current child's height as the finished row's height.
				height = height + textview_h;
			}
			textview_l = textview_l + textview_w;
		}
		// The last row is added after the loop. With a 400 px width and three tags 150 px wide,
		// slots are 180 wide, the third wraps, and the height is two child heights; with no
		// children it stays 0.
		height = height + textview_h;
		int targetMeasureSpec = MeasureSpec
				.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		// The computed height is passed as an exact spec so the default measurement takes it as
		// this view's height.
		super.onMeasure(widthMeasureSpec, targetMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int textview_l = 0;
		int textview_t = 0;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final int childWidth = child.getMeasuredWidth() + rightMargin;
			final int childHeight = child.getMeasuredHeight();
			// Wraps when the next slot would pass the view's width (r - l), as onMeasure does.
			if ((textview_l + childWidth > r - l)) {
				textview_l = 0;
				textview_t = textview_t + childHeight;
			}

			child.layout(textview_l, textview_t, textview_l + childWidth,
					textview_t + childHeight);

			textview_l = textview_l + childWidth;
		}
	}

	private void addTextTag1(String s) {
		TextView textview = new TextView(context);
		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textview.setLayoutParams(lParams);
		textview.setText(s);
		addView(textview);
	}
}
