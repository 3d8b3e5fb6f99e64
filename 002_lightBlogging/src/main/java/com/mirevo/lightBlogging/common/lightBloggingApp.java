/*
 * Tracks login state for the app process and wires it to periodic inbox polling. mLoginStatus
 * moves among 0, 1 and 2 through startLogging, stopLogging and MyConnListener callbacks.
 * workInLogined clears old notifications, starts the heartbeat alarm from the refresh-rate setting
 * and fetches inbox counts at once through NotifyAlarmCallback. The callback's handler stores six
 * counters in DataCenter, shows or cancels the notification through NotificationCenter, and
 * broadcasts "refresh". The AndroidQuery image cache is configured at startup and emptied on low
 * memory.
 */
package com.mirevo.lightBlogging.common;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.setting.SettingConfig;
import com.mirevo.lightBlogging.utils.ContextUtil;

import java.io.File;
import java.util.HashMap;

public class lightBloggingApp extends Application {

	// 0: 未登录, 1: 登录中, 2: 已登录
	private byte mLoginStatus;

	public MyConnListener mConnectionListener;
	NotifyAlarmCallback mNotifyCallback;
	LightBloggingAlarm mLightBloggingAlarm;
	boolean bGlobalExit_;
	public boolean bStartService;//判断是否已经启动service

	static boolean m_bKeyRight = true;
	@Override
	public void onCreate() {
		super.onCreate();

		Init();
		Log.i("application", "-------setAqParams-----");
		setAndroidQueryParams();
	}
	
	private void setAndroidQueryParams() {
		File ext = Environment.getExternalStorageDirectory();
		// The image cache directory sits under the external storage root.
		File cacheDir = new File(ext, "/51/51friend/ImgCache/");
		Log.i("cover", "---------cacheDir:" + cacheDir.toString());
		AQUtility.setCacheDir(cacheDir);
		AQUtility.setDebug(false);

		// set some member variables on the AjaxCallback helper classes

		// set the max number of concurrent network connections
		AjaxCallback.setNetworkLimit(8);

		// set the max number of icons (image width <= 50) to be cached in
		// memory
		BitmapAjaxCallback.setIconCacheLimit(50);

		// set the max number of images (image width > 50) to be cached in
		// memory
		BitmapAjaxCallback.setCacheLimit(200);

		// set the max size of an image to be cached in memory (400x400)
		BitmapAjaxCallback.setPixelLimit(400 * 400);

		// set the max size of the memory cache in pixels
		BitmapAjaxCallback.setMaxPixelLimit(5000000);
		
		// 图片请求超时 (毫秒)
		BitmapAjaxCallback.setTimeout(10000);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops the in-memory bitmap cache to give memory back.
		BitmapAjaxCallback.clearCache();
	}
	
	public void Init() {
		bGlobalExit_ = false;
		// Running the logout cleanup at startup begins the app with status 0, no alarm, no
		// notification and zeroed counters.
		stopWorkWhenLogout();
	}

	@Override
	public void onTerminate() {

		super.onTerminate();

		stopWorkWhenLogout();
	}

	/**
	 * Stops DateService, clears notifications and counters, and restarts the alarm.
	 * sendTimeOffset(0) then fetches the counts right away instead of waiting for the first
	 * heartbeat, though only while status is 2.
	 */
	public void workInLogined() {
		stopService(new Intent(lightBloggingApp.this, DateService.class));
		NotificationCenter.GetInstance()
		.CancelNotification(false);
		
		startAlarm();
		bStartService = false;
		if (mNotifyCallback == null) {
			mNotifyCallback = new NotifyAlarmCallback();
		}
		mNotifyCallback.sendTimeOffset(0);
	}

	public void stopWorkWhenLogout() {
		stopLogging();
		stopAlarm();
		NotificationCenter.GetInstance().CancelNotification(false);
	}

	public void startAlarm() {
		Log.i("notify_alarm", "start alarm");
		// Stopping first ensures that only one alarm object drives heartbeats.
		stopAlarm();

		int ir = SettingConfig.getRefreshRate(this);
		int nIntevel = 0;
		// 刷新频率设置转换为分钟
		switch (ir) {
		case -1:
			nIntevel = 0;
			break;
		case 0:
			nIntevel = 1;
			break;
		case 1:
			nIntevel = 5;
			break;
		case 2:
			nIntevel = 10;
			break;
		case 3:
			nIntevel = 0;
			break;
		default:
			break;
		}
		// Because 0 is skipped here, the stopHeartbeat branch of startReceiveNotifyAlarm is never
		// reached from this path.
		if (nIntevel > 0) {
			startReceiveNotifyAlarm(nIntevel);
		}
	}

	private void stopAlarm() {
		if (mLightBloggingAlarm != null) {
			// Setting the field to null makes the next start create a new alarm.
			mLightBloggingAlarm.stopAll();
			mLightBloggingAlarm = null;
		}
	}

	public boolean isLogging() {
		return mLoginStatus == 1;
	}

	public boolean isExit() {
		return bGlobalExit_;
	}

	public void SetExit(boolean exit) {
		bGlobalExit_ = exit;
	}

	/**
	 * Clears data and services, then reports state 3, which runs stopWorkWhenLogout and sets
	 * status 0; the exit flag is set last.
	 */
	public void ExitGlobally(boolean bExit_) {

		 // 清除数据
		DataCenter.GetInstance().ClearData();

		// 清除网络服务
		lightBloggingServices.clearBloggingServices();

		// 更新连接监听器 (3: 断开连接)
		if (mConnectionListener != null) {
			mConnectionListener.onStateChanged(3, null);
		}

		bGlobalExit_ = bExit_;
	}

	public int getLoginStatus() {
		return mLoginStatus;
	}

	public void startLogging() {

		if (mConnectionListener == null) {
			// The listener is created once, with a Handler bound to the calling thread, and reused
			// on later logins.
			mConnectionListener = new MyConnListener(new Handler());
		}

		mLoginStatus = 1;
	}

	public void stopLogging() {

		mLoginStatus = 0;
	}

	public final class MyConnListener extends ConnectionListener.ConnectionListenerAdapter {
		public MyConnListener(Handler handler) {
			super(handler);
		}

		@Override
		public void onStateChanged(int state, String error) {

			Log.i("onConnectionStateChange", new Integer(state) + ", " + error);

			switch (state) {
			// State 0 gives 2 if the service is authorized; otherwise it keeps 1 during a login
			// and falls back to 0 in all other cases.
			case 0:
				if (lightBloggingServices.getInstance().isAuthorized()) {
					mLoginStatus = 2;
				} else {
					if (mLoginStatus == 1) {
						mLoginStatus = 1;
					} else {
						mLoginStatus = 0;
					}
				}
				break;
			case 1:
				mLoginStatus = 1;
				break;
			case 2:
				mLoginStatus = 2;
				break;
			// State 3 means the connection dropped, so it runs the full logout cleanup before the
			// status is set to 0.
			case 3:
				stopWorkWhenLogout();
				mLoginStatus = 0;
				break;
			default:
				break;
			}
		}
	}

	public void startReceiveNotifyAlarm(int iInterval) {
		// Nothing starts unless the user is logged in (status 2) and DataCenter has a current
		// user.
		if (mLoginStatus == 2
				&& DataCenter.GetInstance().getCurLoginedUser() != null) {

			if (mLightBloggingAlarm == null) {
				mLightBloggingAlarm = new LightBloggingAlarm(this);
			}
			if (mNotifyCallback == null) {
				mNotifyCallback = new NotifyAlarmCallback();
			}
			if (mLightBloggingAlarm != null && mNotifyCallback != null) {

				if (iInterval != 0) {
					// Converts minutes to milliseconds, so 5 becomes 300,000.
					mLightBloggingAlarm.startHeartbeat(mNotifyCallback,
							iInterval * 60 * 1000);
				} else {
					mLightBloggingAlarm.stopHeartbeat(mNotifyCallback);
				}
			}
		}
	}
	
	public final class NotifyAlarmCallback implements IAlarmService.IAlarmCallback {

		private String mTaskID;
		private Handler mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				Bundle data = msg.getData();
				// Only the reply to the latest fetch, identified by mTaskID, is handled.
				if (data != null && data.getString("apache.httputil.async.task.id") != null
						&& data.getString("apache.httputil.async.task.id").equals(mTaskID)) {
					
					HttpResponseCommon rsp = (HttpResponseCommon) data.getParcelable("apache.httputil.async.result");
					HashMap<String, String> reqResult = rsp.dataPart_;
					int comment = Integer.valueOf(reqResult.get("new_comment"))
							.intValue();
					int reply = Integer.valueOf(reqResult.get("new_reply"))
							.intValue();
					int leaveword = Integer.valueOf(reqResult.get("new_leaveword"))
							.intValue();
					int visit = Integer.valueOf(reqResult.get("new_visit"))
							.intValue();
					int message = Integer.valueOf(reqResult.get("new_mail"))
							.intValue();
					int gzfav = Integer.valueOf(reqResult.get("new_gzfav"))
							.intValue();
					// hasNew is called before setAllInboxParmNum stores the new values.
					DataCenter.GetInstance().needNotifyTag = DataCenter
							.GetInstance().hasNew(reply, comment, message,
									leaveword, visit, gzfav);
					DataCenter.GetInstance().setAllInboxParmNum(reply, comment, message,
							leaveword, visit, gzfav);
					
					// When the flag is set, all notifications are cleared and
					// ShowNewNotification(true) posts again with sound or vibration; otherwise
					// only notification id 0 is cancelled.
					if (DataCenter.GetInstance().needNotifyTag) {
						String ns = Context.NOTIFICATION_SERVICE;
						NotificationManager mNotificationManager = (NotificationManager) ContextUtil
								.GetInstance().GetApplicationContext()
								.getSystemService(ns);
						mNotificationManager.cancelAll();
						NotificationCenter.GetInstance().ShowNewNotification(
								true);
					} else {
						NotificationCenter.GetInstance()
								.CancelNotificationById(
										NotificationCenter.NOTIFICATION_ID_NOTIFY);
					}
					
					// The "refresh" broadcast goes out after every matching reply, whether or not
					// anything new arrived.
					Intent refreshIntent = new Intent("refresh");
					sendBroadcast(refreshIntent);
				}
			}
		};
		
		/**
		 * When logged in, starts a fetch and returns the next delay in milliseconds from the
		 * refresh-minutes setting, so 10 minutes gives 600,000. In any other state it fetches
		 * nothing and returns 0.
		 */
		public long sendTimeOffset(long iTimeOffset) {
			if (mLoginStatus == 2) {
				mTaskID = lightBloggingServices.getInstance()
						.fetchHasLatestInBoxNotfiy(mHandler);
				int minutes = SettingConfig.getRefreshMinites(lightBloggingApp.this
						.getApplicationContext());
				return 60 * minutes * 1000;
			}
			
			return 0;
		}
		
	}
	
}
