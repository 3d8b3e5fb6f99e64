package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the adapter's items in rows, the current one in the middle. A drag
 * or fling turns it and it settles on a row; a cyclic wheel wraps from the last item to the first.
 * Every change of the current item, by the finger or by setCurrentItem, is reported to the
 * changing listeners as onChanged(wheel, old, new).
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** Vertical shift of the rows in pixels; positive moves them down, towards earlier items. */
	private float offset;
	private final Scroller scroller;
	private final GestureDetector gestures;
	private int lastScrollY;
	private boolean flinging;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint();
	private final int itemHeight;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(18 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		valuePaint.set(itemPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		framePaint.setColor(Color.rgb(0x88, 0xAA, 0xDD));
		framePaint.setStrokeWidth(density);
		itemHeight = (int) (itemPaint.getTextSize() * 2);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				flinging = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollBy(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastScrollY = 0;
				flinging = true;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -100000, 100000);
				invalidate();
				return true;
			}
		});
		setBackgroundColor(Color.rgb(0xF4, 0xF4, 0xF4));
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		scroller.forceFinished(true);
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored otherwise. Animated,
	 * the rows turn from the old item to the new one.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		scroller.forceFinished(true);
		offset = 0;
		if (animated) {
			flinging = false;
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, (old - index) * itemHeight, SETTLE_DURATION);
			invalidate();
			return;
		}
		currentItem = index;
		notifyChanged(old, index);
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/** Moves the rows by dy pixels, stepping the current item each time a row passes the middle. */
	private void scrollBy(float dy) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		offset += dy;
		int old = currentItem;
		int item = currentItem;
		while (offset > itemHeight / 2f) {
			offset -= itemHeight;
			item--;
		}
		while (offset < -itemHeight / 2f) {
			offset += itemHeight;
			item++;
		}
		if (cyclic) {
			item = ((item % count) + count) % count;
		} else if (item <= 0 || item >= count - 1) {
			item = Math.max(0, Math.min(count - 1, item));
			if ((item == 0 && offset > 0) || (item == count - 1 && offset < 0)) {
				offset = 0;
				scroller.forceFinished(true);
			}
		}
		if (item != old) {
			currentItem = item;
			notifyChanged(old, item);
		}
		invalidate();
	}

	/** Turns the wheel so that the current item sits exactly in the middle. */
	private void settle() {
		flinging = false;
		lastScrollY = 0;
		if (Math.round(offset) != 0) {
			scroller.startScroll(0, 0, 0, -Math.round(offset), SETTLE_DURATION);
		} else {
			offset = 0;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished() && flinging) {
				settle();
			}
			invalidate();
		} else if (flinging) {
			settle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		gestures.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter == null ? 4 : Math.max(4, adapter.getMaximumLength());
		int width = (int) (chars * itemPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, framePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, framePaint);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		float baseline = (itemPaint.descent() + itemPaint.ascent()) / 2f;
		int rows = getHeight() / itemHeight / 2 + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				float y = centerY + i * itemHeight + offset - baseline;
				canvas.drawText(text, x, y, i == 0 ? valuePaint : itemPaint);
			}
		}
	}
}
