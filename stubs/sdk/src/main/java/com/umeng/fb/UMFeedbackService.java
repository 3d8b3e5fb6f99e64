package com.umeng.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.umeng.fb.helper.FeedBackListener;

import java.util.Map;

/**
 * Stand-in for the old UMeng feedback SDK. The feedback screen is a dialog with one text field;
 * on "提交" the listener may add contact and remark data, and the feedback goes to the log, as
 * there is no feedback server here. No developer replies ever arrive.
 */
public class UMFeedbackService {

	private static FeedBackListener sListener;
	private static Map<String, String> sContactMap;
	private static Map<String, String> sRemarkMap;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void setGoBackButtonVisible() {
	}

	public static void setFeedBackListener(FeedBackListener listener) {
		sListener = listener;
	}

	public static void setContactMap(Map<String, String> contactMap) {
		sContactMap = contactMap;
	}

	public static void setRemarkMap(Map<String, String> remarkMap) {
		sRemarkMap = remarkMap;
	}

	public static void openUmengFeedbackSDK(final Context context) {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(input)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (sListener != null && context instanceof Activity) {
							sListener.onSubmitFB((Activity) context);
						}
						Log.i("UMFeedbackService", "feedback: " + input.getText() + " contact: "
								+ sContactMap + " remark: " + sRemarkMap);
					}
				}).setNegativeButton("取消", null).show();
	}
}
