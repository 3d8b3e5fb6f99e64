/*
 * Runs a background service that polls the server for a push message every two hours and
 * rebroadcasts it. onCreate schedules mainTask on a static Timer, with the first run right away.
 * Each run sends a push request with toastHandler and keeps the returned task id in mPushTask. The
 * handler accepts only the reply carrying that id and drops push ids already seen after the user
 * chose exit. Otherwise it broadcasts info, url and imgUrl with the action MY_RECEIVER.
 */
package com.mirevo.lightBlogging.common;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.network.lightBloggingServices;

import java.util.Timer;
import java.util.TimerTask;

public class PushReciverService extends Service {

	public static final int NOTIFICATION_ID_NOTIFY = 1;

	/**
	 * Task id of the latest push request; replies that carry any other id are ignored.
	 */
	private String mPushTask;
	/**
	 * Static, so it outlives one service instance; each onCreate schedules its task on it and
	 * onDestroy cancels it.
	 */
	private static Timer timer = new Timer();
	private TimerTask mTask;

	/**
	 * The Handler is bound to the thread that constructs the service, so handleMessage runs there
	 * and not on the Timer thread.
	 */
	private final Handler toastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Matching the task id filters out stale or unrelated replies delivered to this
			// handler.
			if (null != msg.getData()
					&& msg.getData().getString("apache.httputil.async.task.id")
							.equals(mPushTask)) {
				HttpResponseCommon rsp = (HttpResponseCommon) msg.getData()
						.getParcelable("apache.httputil.async.result");

				// Exceptions raised while reading the reply are printed and swallowed, so the
				// handler keeps serving later polls.
				try {
					if (rsp.dataPart_ != null) {
						String id = rsp.dataPart_.get("id");
						boolean bNeedNotification = getIsNeedNotificationByPushId(id);
						if (bNeedNotification) {
							Intent intent = new Intent(); // Itent就是我们要发送的内容
							intent.setAction("android.intent.action.MY_RECEIVER");
							String info = rsp.dataPart_.get("info");
							String url = rsp.dataPart_.get("url");
							String imgUrl = rsp.dataPart_.get("img");
							intent.putExtra("info", info);
							intent.putExtra("url", url);
							intent.putExtra("imgUrl", imgUrl);
							sendBroadcast(intent); // 发送广播
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		startService();
	}
	
	private void startService() {
		mTask = new mainTask();
		// The first run has no delay, and later runs come every 7,200,000 ms (two hours) at a
		// fixed rate.
		timer.scheduleAtFixedRate(mTask, 0, 7200000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only this instance's task; the static Timer stays alive for the next onCreate.
		mTask.cancel();
	}

	
	/**
	 * Returns false only when pushId equals the stored last id and the last-click-exit flag is
	 * true. A new id is stored and the flag reset, so the first delivery of each id always
	 * notifies. For example, with "A" stored and exit true, "A" gives false, while "B" stores "B",
	 * resets the flag and gives true.
	 */
	private boolean getIsNeedNotificationByPushId(String pushId) {

		boolean bResult = true;

		String strName = getResources().getString(
				R.string.cacheblog_setting_preference_name);
		SharedPreferences preferences = getSharedPreferences(strName,
				MODE_PRIVATE);
		String lastPushId = getResources().getString(
				R.string.cacheblog_setting_preference_key_last_push_id);
		String lastClickExit = getResources()
				.getString(
						R.string.cacheblog_setting_preference_key_last_click_exit);

		String lastPushIdValue = preferences.getString(lastPushId, "");
		boolean bLastClickExit = preferences.getBoolean(lastClickExit, false);

		if (lastPushIdValue.equals(pushId)) {
			// 如果pushId相等
			if (bLastClickExit == true) {
				// 如果点击退出，则不报警
				bResult = false;
			} else {
				// 如果没有点击退出，则报警
				// 默认需要报警的
			}
		} else {
			// 存储新的pushId
			// 设置退出状态
			// 默认需要报警的
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(lastPushId, pushId);
			editor.putBoolean(lastClickExit, false);
			// commit writes synchronously, so the next poll already sees the new id.
			editor.commit();
		}

		return bResult;
	}
	
	private class mainTask extends TimerTask {
		/**
		 * Runs on the Timer's thread, so mPushTask is written here and read by toastHandler on the
		 * handler's thread.
		 */
		public void run() {
			mPushTask = lightBloggingServices.getInstance()
					.sendPush(toastHandler);
		}
	}

}
