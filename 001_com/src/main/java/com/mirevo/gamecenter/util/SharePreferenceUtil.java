package com.mirevo.gamecenter.util;

import android.content.Context;

/**
 * 首次使用、引导页等标记的保存
 */
public class SharePreferenceUtil {

	private static final String PREFERENCE_NAME = "gamecenter.preference";

	public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void savePreference(Context context, String key, boolean value) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
