package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the UMeng analytics SDK's MobclickAgent: the members the game store calls, with
 * nothing sent anywhere. Events are only written to the log.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
		android.util.Log.i("MobclickAgent", eventId + " " + label);
	}

	public static void setAutoLocation(boolean autoLocation) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void onError(Context context) {
	}
}
