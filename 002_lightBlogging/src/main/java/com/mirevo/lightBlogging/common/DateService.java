package com.mirevo.lightBlogging.common;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.setting.SettingConfig;
import com.mirevo.lightBlogging.utils.ContextUtil;
import com.mirevo.lightBlogging.utils.Util;

import java.util.HashMap;

/**
 * 退出应用后继续检查收件箱: 用最后登录的帐号 (数据库) 按刷新频率取新消息数, 有新消息时发通知.
 * 点通知打开收件箱时 (BaseActivity.handleNotification) 或重新登录时停止.
 */
public class DateService extends Service {

	private String mTaskID;
	private long mInterval;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data == null || mTaskID == null
					|| !mTaskID.equals(data.getString("apache.httputil.async.task.id"))) {
				return;
			}
			HttpResponseCommon rsp = (HttpResponseCommon) data
					.getParcelable("apache.httputil.async.result");
			if (rsp == null || rsp.errNo_ != 0 || rsp.dataPart_ == null) {
				return;
			}
			HashMap<String, String> count = rsp.dataPart_;
			int reply = Util.praseInt(count.get("new_reply"));
			int comment = Util.praseInt(count.get("new_comment"));
			int message = Util.praseInt(count.get("new_mail"));
			int leaveword = Util.praseInt(count.get("new_leaveword"));
			int visit = Util.praseInt(count.get("new_visit"));
			int gzfav = Util.praseInt(count.get("new_gzfav"));
			DataCenter dc = DataCenter.GetInstance();
			dc.needNotifyTag = dc.hasNew(reply, comment, message, leaveword, visit, gzfav);
			dc.setAllInboxParmNum(reply, comment, message, leaveword, visit, gzfav);
			if (dc.needNotifyTag) {
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
				NotificationCenter.GetInstance().ShowNewNotification(true);
			}
		}
	};

	private final Runnable mPoll = new Runnable() {
		public void run() {
			mTaskID = lightBloggingServices.getInstance().fetchHasLatestInBoxNotfiy(mHandler);
			mHandler.postDelayed(this, mInterval);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ContextUtil.GetInstance().SetAppContext(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mHandler.removeCallbacks(mPoll);
		DataCenter dc = DataCenter.GetInstance();
		LoginedUserInfo user = dc.getLatestLoginAccountFromDB(this);
		if (user == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// 通知打开的收件箱和设置都按这个帐号
		if (dc.getCurLoginedUserNoProtected() == null) {
			dc.setCurLoginedUser(user);
		}
		lightBloggingServices.getInstance().SetParams(user.strConsumerKey, user.strAccessToken);
		mInterval = SettingConfig.getRefreshMinites(this) * 60 * 1000L;
		if (mInterval <= 0) {
			stopSelf();
			return START_NOT_STICKY;
		}
		mHandler.postDelayed(mPoll, mInterval);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mPoll);
		mTaskID = null;
		super.onDestroy();
	}
}
