package com.mirevo.lightBlogging.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Holds Home's icon grid and carries out its drags: a dragged icon follows the finger as a
 * floating copy while the cell stays empty. Dropped on a DropTarget inside this layer (other than
 * the ignored one) it goes there; dropped on another cell of the grid, it takes that cell's place,
 * the icons between move up one, and DragGridAdapter saves the new order.
 */
public class DragLayer extends FrameLayout implements DragController {
	private AllAppsGridView mGridView;
	private View mIgnoredDropTarget;

	private boolean mDragging;
	private float mLastX;
	private float mLastY;
	private float mOffsetX;
	private float mOffsetY;
	private Bitmap mDragBitmap;
	private DragSource mDragSource;
	private Object mDragInfo;
	private final Paint mDragPaint = new Paint();
	private final Rect mRect = new Rect();

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(200);
	}

	public void setGridView(AllAppsGridView gridView) {
		mGridView = gridView;
	}

	public void setIgnoredDropTarget(View view) {
		mIgnoredDropTarget = view;
	}

	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		if (mDragging) {
			return;
		}
		mDragBitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
				Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(mDragBitmap));
		rectInLayer(v);
		mOffsetX = mLastX - mRect.left;
		mOffsetY = mLastY - mRect.top;
		mDragSource = source;
		mDragInfo = dragInfo;
		mDragging = true;
		v.setVisibility(View.INVISIBLE);
		invalidate();
	}

	private void rectInLayer(View v) {
		v.getDrawingRect(mRect);
		offsetDescendantRectToMyCoords(v, mRect);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mLastX = ev.getX();
		mLastY = ev.getY();
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		mLastX = ev.getX();
		mLastY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			endDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(false);
			break;
		}
		return true;
	}

	private void endDrag(boolean drop) {
		mDragging = false;
		View target = null;
		boolean success = false;
		if (drop) {
			DropTarget dropTarget = findDropTarget(this);
			int x = (int) mLastX, y = (int) mLastY;
			int xOffset = (int) mOffsetX, yOffset = (int) mOffsetY;
			if (dropTarget != null) {
				success = dropTarget.acceptDrop(mDragSource, x, y, xOffset, yOffset, mDragInfo);
				if (success) {
					dropTarget.onDrop(mDragSource, x, y, xOffset, yOffset, mDragInfo);
					target = (View) dropTarget;
				}
			} else if (moveInGrid()) {
				success = true;
				target = mGridView;
			}
		}
		mDragSource.onDropCompleted(target, success);
		mDragSource = null;
		mDragInfo = null;
		mDragBitmap.recycle();
		mDragBitmap = null;
		invalidate();
	}

	/** The deepest visible DropTarget under the finger, leaving out the ignored one. */
	private DropTarget findDropTarget(ViewGroup group) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			rectInLayer(child);
			if (!mRect.contains((int) mLastX, (int) mLastY)) {
				continue;
			}
			if (child instanceof ViewGroup) {
				DropTarget inner = findDropTarget((ViewGroup) child);
				if (inner != null) {
					return inner;
				}
			}
			if (child instanceof DropTarget && child != mIgnoredDropTarget) {
				return (DropTarget) child;
			}
		}
		return null;
	}

	/** Moves the dragged item to the grid cell under the finger and saves the order. */
	private boolean moveInGrid() {
		if (mGridView == null || !(mGridView.getAdapter() instanceof DragGridAdapter)) {
			return false;
		}
		rectInLayer(mGridView);
		int to = mGridView.pointToPosition((int) mLastX - mRect.left, (int) mLastY - mRect.top);
		DragGridAdapter adapter = (DragGridAdapter) mGridView.getAdapter();
		List<HomeItem> list = adapter.getList();
		int from = list.indexOf(mDragInfo);
		if (to == AdapterView.INVALID_POSITION || from < 0) {
			return false;
		}
		if (to != from) {
			list.add(to, list.remove(from));
			adapter.notifyDataSetChanged();
			adapter.saveParams();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mLastX - mOffsetX, mLastY - mOffsetY, mDragPaint);
		}
	}
}
