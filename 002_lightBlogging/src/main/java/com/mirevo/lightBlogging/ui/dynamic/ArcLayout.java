package com.mirevo.lightBlogging.ui.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * ArcMenu's items: its children sit on an arc round its centre, from fromDegrees to toDegrees
 * (0 points right, 90 down, 270 up). Collapsed, they are hidden; switchState turns and slides
 * them out of the centre to their places, or back in.
 */
public class ArcLayout extends ViewGroup {
	private static final int DURATION = 300;
	private float fromDegrees = 270f;
	private float toDegrees = 360f;
	private int childSize;
	private boolean expanded;

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		childSize = (int) (44 * context.getResources().getDisplayMetrics().density);
	}

	public void setArc(float fromDegrees, float toDegrees) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		requestLayout();
	}

	public void setChildSize(int size) {
		childSize = size;
		requestLayout();
	}

	public boolean isExpanded() {
		return expanded;
	}

	private float perDegrees() {
		int count = getChildCount();
		return count > 1 ? (toDegrees - fromDegrees) / (count - 1) : 0;
	}

	/** Far enough from the centre that neighbouring items don't overlap. */
	private int radius() {
		float half = (float) Math.toRadians(Math.abs(perDegrees()) / 2);
		float r = half > 0 ? childSize / 2f / (float) Math.sin(half) : 0;
		return (int) Math.max(r, childSize * 1.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = 2 * radius() + childSize;
		setMeasuredDimension(size, size);
		int exact = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(exact, exact);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = getWidth() / 2, centerY = getHeight() / 2, radius = radius();
		for (int i = 0; i < getChildCount(); i++) {
			double angle = Math.toRadians(fromDegrees + i * perDegrees());
			int x = centerX + (int) Math.round(radius * Math.cos(angle)) - childSize / 2;
			int y = centerY + (int) Math.round(radius * Math.sin(angle)) - childSize / 2;
			getChildAt(i).layout(x, y, x + childSize, y + childSize);
		}
	}

	/** Expands or collapses the items; animated, they fly along their rays one after another. */
	public void switchState(boolean animate) {
		expanded = !expanded;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (!animate) {
				child.clearAnimation();
				child.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
				continue;
			}
			float dx = getWidth() / 2f - (child.getLeft() + childSize / 2f);
			float dy = getHeight() / 2f - (child.getTop() + childSize / 2f);
			AnimationSet fly = new AnimationSet(true);
			fly.addAnimation(new RotateAnimation(expanded ? 0 : 720, expanded ? 720 : 0,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			fly.addAnimation(expanded ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy));
			fly.setDuration(DURATION);
			fly.setStartOffset((expanded ? i : count - 1 - i) * 40L);
			fly.setFillAfter(false);
			final boolean show = expanded;
			fly.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					child.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
				}
			});
			child.setVisibility(View.VISIBLE);
			child.startAnimation(fly);
		}
	}
}
