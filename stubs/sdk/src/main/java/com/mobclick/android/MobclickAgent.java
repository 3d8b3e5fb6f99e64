package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the old UMeng analytics SDK (com.mobclick.android): the app reports page visits,
 * errors and events; with no analytics back end here, nothing is sent or kept.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
