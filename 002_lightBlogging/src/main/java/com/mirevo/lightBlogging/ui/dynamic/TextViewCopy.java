/*
 * Turns an EditText into a text block where a long, still press followed by a drag selects text
 * and copies it to the clipboard. onTouchEvent consumes every event. On down it places the caret;
 * on a move more than 1200 ms after down and within 10 px of it, it arms selection; on up it
 * copies the text between the down and up offsets. setActivity must be called before copying,
 * since the clipboard is fetched through curActivity.
 */
package com.mirevo.lightBlogging.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.EditText;

public class TextViewCopy extends EditText {
	private Activity curActivity;
	String str;
	private int off;
	private boolean flagTime = false;
	private long beginTime = 0;
	private long endTime = 0;
	private int beginX = 0;
	private int beginY = 0;
	private int endX = 0;
	private int endY = 0;
	Context context;

	public TextViewCopy(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public TextViewCopy(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initialize();
	}

	/**
	 * Only the first activity set is kept; later calls are ignored.
	 */
	public void setActivity(Activity act) {
		if (curActivity == null)
			curActivity = act;
	}

	private void initialize() {
		this.setBackgroundColor(0xfff5f5f5);
	}

	/**
	 * Left empty so the context menu gets no items from this view.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	@Override
	public boolean getDefaultEditable() {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Layout layout = getLayout();
		int line;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			beginTime = System.currentTimeMillis();

			beginX = (int) event.getX();
			beginY = (int) event.getY();

			flagTime = false;
			this.setCursorVisible(false);
			// Adding getScrollY converts the touch Y into layout coordinates, so a scrolled text
			// maps to the right line.
			line = layout.getLineForVertical(getScrollY()
					+ (int) event.getY());
			off = layout.getOffsetForHorizontal(line, (int) event.getX());
			Selection.setSelection(getEditableText(), off);

			break;

		case MotionEvent.ACTION_UP:
			beginTime = 0;
			endTime = 0;
			if (flagTime) {
				line = layout.getLineForVertical(getScrollY()
						+ (int) event.getY());
				int curOff = layout.getOffsetForHorizontal(line,
						(int) event.getX());
				Selection.setSelection(getEditableText(), off, curOff);
				// The two offsets may come in either order, so the substring always runs from the
				// smaller to the larger.
				if (off < curOff)
					str = getEditableText().subSequence(off, curOff).toString();
				else
					str = getEditableText().subSequence(curOff, off).toString();
				ClipboardManager clipBoard = (ClipboardManager) curActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipBoard.setText(str);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			endX = (int) event.getX();
			endY = (int) event.getY();
			endTime = System.currentTimeMillis();
			// a long press without moving turns on selection copy
			if((endTime - beginTime) > 1200 && (Math.abs(endY - beginY) < 10) && (Math.abs(endX - beginX) < 10)) {
				flagTime = true;
				this.setCursorVisible(true);
			}
			break;

		default:
			break;
		}

		// Returning true for every action keeps EditText's own touch handling from running.
		return true;
	}
}
