package com.mirevo.lightBlogging.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 本地图片的判断, 读取和缩放
 */
public class ImageUtility {

	private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp",
			".webp" };

	/**
	 * 文件存在且扩展名是图片
	 */
	public static boolean IsImageFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		String lower = path.toLowerCase();
		for (String ext : IMAGE_EXTENSIONS) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按采样率读取本地图片, 文件不存在或读不出返回null
	 */
	public static Bitmap getBitmapFromLocalPath(String path, int sampleSize) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = Math.max(1, sampleSize);
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 读取本地图片并缩小到 maxWidth x maxHeight 以内 (保持比例); 采样率至少为 sampleSize
	 */
	public static Bitmap getResizedBitmap(String path, int maxWidth, int maxHeight, int sampleSize) {
		if (path == null || maxWidth <= 0 || maxHeight <= 0) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = Math.max(1, sampleSize);
		while (bounds.outWidth / (sample * 2) >= maxWidth
				&& bounds.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		Bitmap bitmap = getBitmapFromLocalPath(path, sample);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/**
	 * 缩放到给定宽度, 高度按比例
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth) {
		if (bitmap == null || newWidth <= 0 || bitmap.getWidth() == 0) {
			return bitmap;
		}
		int newHeight = Math.max(1, bitmap.getHeight() * newWidth / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
