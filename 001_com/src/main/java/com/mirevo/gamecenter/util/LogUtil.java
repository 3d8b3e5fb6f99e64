package com.mirevo.gamecenter.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "gamecenter";

	public static void e(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
