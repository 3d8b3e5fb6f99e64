package com.umeng.fb.helper;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the old UMeng feedback SDK: lets the app add contact and remark data to feedback.
 */
public interface FeedBackListener {
	void onSubmitFB(Activity activity);

	void onResetFB(Activity activity, Map<String, String> contactMap, Map<String, String> remarkMap);
}
