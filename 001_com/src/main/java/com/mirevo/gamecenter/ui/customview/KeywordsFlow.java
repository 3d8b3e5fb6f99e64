package com.mirevo.gamecenter.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 关键字云: keywords fed with feedKeyword fly in with go2Show, one per row, at random places and in
 * random sizes. A tap on a keyword hands its TextView to the item click listener.
 */
public class KeywordsFlow extends FrameLayout {

	private static final int MAX = 10;
	private static final int[] COLORS = { 0xFFE5541B, 0xFF2C8FD6, 0xFF3A9C3A, 0xFF9B4FC2, 0xFF555555 };

	private final ArrayList<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration = 800;
	private View.OnClickListener itemClickListener;
	private int pendingAnimType;
	private boolean showPending;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/** Queues a keyword for the next go2Show; false when MAX are queued already. */
	public boolean feedKeyword(String keyword) {
		if (keywords.size() >= MAX) {
			return false;
		}
		return keywords.add(keyword);
	}

	/** Replaces the shown keywords by the queued ones; false when none are queued. */
	public boolean go2Show(int animType) {
		if (keywords.isEmpty()) {
			return false;
		}
		if (getWidth() == 0 || getHeight() == 0) {
			pendingAnimType = animType; // shown once the view has its size
			showPending = true;
			return true;
		}
		removeAllViews();
		int rowHeight = getHeight() / keywords.size();
		for (int i = 0; i < keywords.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(10));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setShadowLayer(1, 1, 1, Color.WHITE);
			tv.setOnClickListener(itemClickListener);
			tv.measure(0, 0);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = random.nextInt(Math.max(1, getWidth() - tv.getMeasuredWidth()));
			lp.topMargin = i * rowHeight + random.nextInt(Math.max(1, rowHeight - tv.getMeasuredHeight()));
			addView(tv, lp);
			if (animType == 1) { // fly in from the centre
				tv.startAnimation(flyIn(lp.leftMargin, lp.topMargin));
			}
		}
		keywords.clear();
		return true;
	}

	private Animation flyIn(int x, int y) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(getWidth() / 2 - x, 0, getHeight() / 2 - y, 0));
		set.addAnimation(new ScaleAnimation(0, 1, 0, 1));
		set.addAnimation(new AlphaAnimation(0, 1));
		set.setDuration(duration);
		return set;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (showPending && w > 0 && h > 0) {
			final int animType = pendingAnimType;
			pendingAnimType = 0;
			showPending = false;
			post(new Runnable() {
				@Override
				public void run() {
					go2Show(animType);
				}
			});
		}
	}
}
