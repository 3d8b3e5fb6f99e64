package com.mirevo.lightBlogging.ui.publicactivity.finalphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * One photo of FinalPhotoShower's gallery, drawn through its image matrix so that it can be
 * zoomed and panned (FinalPhotoShowerGallery reads the matrix back). A photo first fits the view
 * (scale getScaleRate()); while a placeholder is shown instead (bLoading), it keeps its own size
 * and drawProgress writes the download's percentage under it.
 */
public class FinalPhoto extends ImageView {
	public boolean bLoading;
	private int imageWidth;
	private int imageHeight;
	private float scaleRate = 1f;
	private int progress = -1;
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FinalPhoto(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageBitmap(bm, false);
	}

	public void setImageBitmap(Bitmap bm, boolean loading) {
		bLoading = loading;
		progress = loading ? 0 : -1;
		imageWidth = bm == null ? 0 : bm.getWidth();
		imageHeight = bm == null ? 0 : bm.getHeight();
		super.setImageBitmap(bm);
		fit();
	}

	public void drawProgress(int percent) {
		progress = percent;
		invalidate();
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	/** The scale at which the whole photo fits the view. */
	public float getScaleRate() {
		return scaleRate;
	}

	public float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	private void fit() {
		if (imageWidth == 0 || imageHeight == 0 || viewWidth() == 0 || viewHeight() == 0) {
			return;
		}
		scaleRate = Math.min((float) viewWidth() / imageWidth, (float) viewHeight() / imageHeight);
		float scale = bLoading ? 1f : scaleRate;
		matrix.setScale(scale, scale);
		keepInView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Centres a side that is smaller than the view, and closes a gap at an edge of a larger one. */
	private void keepInView() {
		matrix.getValues(values);
		float width = imageWidth * values[Matrix.MSCALE_X], height = imageHeight * values[Matrix.MSCALE_Y];
		float left = values[Matrix.MTRANS_X], top = values[Matrix.MTRANS_Y];
		float dx = 0, dy = 0;
		if (width <= viewWidth()) {
			dx = (viewWidth() - width) / 2 - left;
		} else if (left > 0) {
			dx = -left;
		} else if (left + width < viewWidth()) {
			dx = viewWidth() - (left + width);
		}
		if (height <= viewHeight()) {
			dy = (viewHeight() - height) / 2 - top;
		} else if (top > 0) {
			dy = -top;
		} else if (top + height < viewHeight()) {
			dy = viewHeight() - (top + height);
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/** Zooms to scale round the point (centerX, centerY). */
	public void zoomTo(float scale, float centerX, float centerY) {
		float current = getScale();
		if (current <= 0 || scale <= 0) {
			return;
		}
		matrix.postScale(scale / current, scale / current, centerX, centerY);
		keepInView();
	}

	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float from = getScale();
		final long start = SystemClock.uptimeMillis();
		post(new Runnable() {
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / durationMs);
				zoomTo(from + (scale - from) * t, centerX, centerY);
				if (t < 1f) {
					post(this);
				}
			}
		});
	}

	public void postTranslate(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/** Moves the photo dy pixels down over durationMs. */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long start = SystemClock.uptimeMillis();
		post(new Runnable() {
			float done = 0;

			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / durationMs);
				postTranslate(0, dy * t - done);
				done = dy * t;
				if (t < 1f) {
					post(this);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bLoading && progress >= 0) {
			matrix.getValues(values);
			float y = values[Matrix.MTRANS_Y] + imageHeight * values[Matrix.MSCALE_Y] - textPaint.ascent() + 8;
			canvas.drawText(progress + "%", viewWidth() / 2f, y, textPaint);
		}
	}
}
