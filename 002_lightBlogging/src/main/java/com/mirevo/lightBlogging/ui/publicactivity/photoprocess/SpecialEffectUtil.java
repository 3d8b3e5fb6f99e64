package com.mirevo.lightBlogging.ui.publicactivity.photoprocess;

import android.graphics.Bitmap;

/**
 * PhotoSpecialEffect's filters. Each is a set of tone curves, as a Photoshop curves (.acv) preset
 * holds them: control points {x0, y0, x1, y1, ...} for all channels, then for red, green and blue
 * (null = unchanged), joined by straight lines into 256-entry tables.
 */
public class SpecialEffectUtil {

	public static Bitmap CountryAcv(Bitmap src) {
		return curves(src, new int[] { 0, 20, 255, 240 }, new int[] { 0, 0, 128, 150, 255, 255 }, null,
				new int[] { 0, 0, 128, 110, 255, 230 });
	}

	public static Bitmap DesertAcv(Bitmap src) {
		return curves(src, null, new int[] { 0, 30, 128, 160, 255, 255 }, new int[] { 0, 10, 128, 135, 255, 240 },
				new int[] { 0, 0, 128, 90, 255, 200 });
	}

	public static Bitmap DramaticseeAcv(Bitmap src) {
		return curves(src, new int[] { 0, 0, 64, 36, 192, 220, 255, 255 }, null, null, null);
	}

	public static Bitmap ExoticmountainAcv(Bitmap src) {
		return curves(src, new int[] { 0, 0, 64, 50, 192, 205, 255, 255 }, new int[] { 0, 0, 128, 112, 255, 240 },
				new int[] { 0, 10, 128, 140, 255, 255 }, new int[] { 0, 20, 128, 135, 255, 240 });
	}

	public static Bitmap ExoticmountainLightAcv(Bitmap src) {
		return curves(src, new int[] { 0, 30, 128, 160, 255, 255 }, new int[] { 0, 0, 128, 120, 255, 245 },
				new int[] { 0, 10, 128, 145, 255, 255 }, new int[] { 0, 20, 128, 140, 255, 245 });
	}

	public static Bitmap FogyBlueAcv(Bitmap src) {
		return curves(src, new int[] { 0, 40, 255, 220 }, new int[] { 0, 0, 255, 230 }, null,
				new int[] { 0, 40, 128, 160, 255, 255 });
	}

	public static Bitmap FogyBlueLightAcv(Bitmap src) {
		return curves(src, new int[] { 0, 60, 128, 170, 255, 240 }, new int[] { 0, 0, 255, 240 }, null,
				new int[] { 0, 40, 128, 165, 255, 255 });
	}

	public static Bitmap FreshBlueAcv(Bitmap src) {
		return curves(src, new int[] { 0, 0, 128, 150, 255, 255 }, new int[] { 0, 0, 128, 118, 255, 245 },
				new int[] { 0, 0, 128, 135, 255, 255 }, new int[] { 0, 20, 128, 150, 255, 255 });
	}

	public static Bitmap TrainsAcv(Bitmap src) {
		return curves(src, new int[] { 0, 25, 64, 60, 192, 200, 255, 235 }, new int[] { 0, 10, 128, 140, 255, 250 },
				new int[] { 0, 5, 128, 130, 255, 240 }, new int[] { 0, 20, 128, 115, 255, 210 });
	}

	public static Bitmap BlueFeelingAcv(Bitmap src) {
		return curves(src, null, new int[] { 0, 0, 128, 100, 255, 230 }, new int[] { 0, 0, 128, 125, 255, 250 },
				new int[] { 0, 50, 128, 175, 255, 255 });
	}

	public static Bitmap Cross1Acv(Bitmap src) {
		return curves(src, null, new int[] { 0, 0, 64, 40, 192, 225, 255, 255 },
				new int[] { 0, 0, 64, 50, 192, 215, 255, 255 }, new int[] { 0, 40, 255, 200 });
	}

	public static Bitmap Cross2Acv(Bitmap src) {
		return curves(src, null, new int[] { 0, 30, 128, 150, 255, 255 }, new int[] { 0, 0, 64, 45, 192, 220, 255, 255 },
				new int[] { 0, 60, 255, 190 });
	}

	public static Bitmap Cross3Acv(Bitmap src) {
		return curves(src, new int[] { 0, 10, 255, 245 }, new int[] { 0, 0, 64, 30, 192, 230, 255, 255 },
				new int[] { 0, 20, 128, 145, 255, 255 }, new int[] { 0, 30, 255, 210 });
	}

	public static Bitmap Cross4Acv(Bitmap src) {
		return curves(src, null, new int[] { 0, 20, 128, 120, 255, 235 }, new int[] { 0, 0, 64, 55, 192, 210, 255, 255 },
				new int[] { 0, 70, 255, 180 });
	}

	public static Bitmap Cross5Acv(Bitmap src) {
		return curves(src, new int[] { 0, 0, 64, 48, 192, 210, 255, 255 }, new int[] { 0, 40, 255, 255 },
				new int[] { 0, 0, 128, 140, 255, 240 }, new int[] { 0, 50, 255, 200 });
	}

	public static Bitmap Cross6Acv(Bitmap src) {
		return curves(src, new int[] { 0, 15, 255, 250 }, new int[] { 0, 0, 128, 160, 255, 255 },
				new int[] { 0, 10, 128, 150, 255, 250 }, new int[] { 0, 80, 255, 170 });
	}

	public static Bitmap CrossProcessRGBAcv(Bitmap src) {
		return curves(src, null, new int[] { 0, 0, 64, 35, 192, 225, 255, 255 },
				new int[] { 0, 0, 64, 40, 192, 220, 255, 255 }, new int[] { 0, 45, 255, 210 });
	}

	private static Bitmap curves(Bitmap src, int[] all, int[] red, int[] green, int[] blue) {
		int[] a = table(all), r = table(red), g = table(green), b = table(blue);
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = (p & 0xff000000) | r[a[(p >> 16) & 0xff]] << 16 | g[a[(p >> 8) & 0xff]] << 8 | b[a[p & 0xff]];
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int[] table(int[] points) {
		if (points == null) {
			points = new int[] { 0, 0, 255, 255 };
		}
		int[] t = new int[256];
		for (int k = 0; k + 3 < points.length; k += 2) {
			for (int x = points[k]; x <= points[k + 2]; x++) {
				t[x] = points[k + 1] + (points[k + 3] - points[k + 1]) * (x - points[k]) / (points[k + 2] - points[k]);
			}
		}
		return t;
	}
}
