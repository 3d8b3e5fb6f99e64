package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress bar (PhotoUpLoad): the share of fileSize bytes sent so far is filled. The
 * caller sets the sizes from the upload thread and invalidates the view on the UI thread.
 */
public class ProgressBarView extends View {
	private volatile long fileSize;
	private volatile long downloadSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFileSize(long size) {
		fileSize = size;
		downloadSize = 0;
	}

	public void setDownloadSize(long size) {
		downloadSize = size;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float radius = h / 2f;
		paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (fileSize > 0 && downloadSize > 0) {
			float done = w * Math.min(1f, (float) downloadSize / fileSize);
			paint.setColor(Color.rgb(0x2E, 0x8B, 0xE6));
			rect.right = Math.max(done, h);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
