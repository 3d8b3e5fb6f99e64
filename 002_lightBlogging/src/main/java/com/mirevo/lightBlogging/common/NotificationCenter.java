/*
 * Builds, posts and clears one status-bar notification that summarizes the unread inbox counters
 * kept in DataCenter, counting only the kinds that the push-type setting turns on.
 * ShowNewNotification is the entry point for server alarms. It sums the shown counters and calls
 * addNotification only when the total is positive, then clears DataCenter.needNotifyTag.
 * addNotification reads that flag and the notify-type setting to choose sound and vibration, so
 * the flag must be set before ShowNewNotification runs. The cancel methods remove posted
 * notifications and reset the counters.
 */
package com.mirevo.lightBlogging.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.inbox.Inbox;
import com.mirevo.lightBlogging.ui.setting.SettingConfig;
import com.mirevo.lightBlogging.utils.ContextUtil;

public class NotificationCenter {

	/**
	 * Serves both as the switch key in addNotification and as the id passed to notify, so
	 * cancelling id 0 removes this notification.
	 */
	public static final int NOTIFICATION_ID_NOTIFY = 0;

	private static NotificationCenter mInst = null;

	/**
	 * Creates the shared instance lazily on the first call, and every later caller gets that same
	 * object.
	 */
	public static NotificationCenter GetInstance() {
		if (mInst == null) {
			mInst = new NotificationCenter();
		}
		return mInst;
	}
	
	/**
	 * The notification opens Inbox on its "inbox" tab and carries the shown counter total as its
	 * number and as its text.
	 */
	private void addNotification(int iNotificationType) {
		DataCenter dataCenter = DataCenter.GetInstance();
		Intent tabIntent = null;
		int iNum = 0;

		switch (iNotificationType) {
		case NOTIFICATION_ID_NOTIFY:
			tabIntent = new Intent(ContextUtil.GetInstance()
					.GetApplicationContext(), Inbox.class);
			tabIntent.putExtra("tab", "inbox");


			// The badge count is the sum of the inbox counters of the kinds the push-type setting
			// shows. For example, 2 messages + 3 replies + 1 visit gives 6 with every kind on.
			iNum = shownCount();
			break;

		default:
			break;
		}

		// SINGLE_TOP together with REORDER_TO_FRONT brings an Inbox that is already running to the
		// front instead of stacking a new one.
		tabIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		tabIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// Request code 0 with FLAG_UPDATE_CURRENT means each repost updates the extras of the
		// existing pending intent rather than creating a second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil
				.GetInstance().GetApplicationContext(), 0, tabIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification();
		// 设置 icon
		notification.icon = R.drawable.notify_top_icon;

		// 设置提示声音和震动
		if (DataCenter.GetInstance().needNotifyTag) {
			// Notify type 1 gives sound only, 2 gives vibration only and 3 gives both; any other
			// value gives neither. Both are skipped entirely when needNotifyTag is false, so a
			// repost without new items stays silent.
			if (SettingConfig.getNotifyType(ContextUtil.GetInstance()
					.GetApplicationContext()) == 1
					|| SettingConfig.getNotifyType(ContextUtil.GetInstance()
							.GetApplicationContext()) == 3) {
				Uri soundUri = Uri.parse("android.resource://"
						+ ContextUtil.GetInstance().GetApplicationContext()
								.getPackageName() + "/2131099648");
				notification.sound = soundUri;
			}
			if (SettingConfig.getNotifyType(ContextUtil.GetInstance()
					.GetApplicationContext()) == 2
					|| SettingConfig.getNotifyType(ContextUtil.GetInstance()
							.GetApplicationContext()) == 3) {
				// In Android vibrate patterns the first value is an off delay, so this waits 1500
				// ms and then vibrates for 500 ms.
				long[] vibrate = { 1500, 500 };
				notification.vibrate = vibrate;
			}
		}

		// ONLY_ALERT_ONCE keeps updates to a notification already on screen from alerting again.
		// NO_CLEAR keeps it out of the user's clear-all, so the cancel methods here are how it
		// gets removed.
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE
				| Notification.FLAG_NO_CLEAR;
		// 绑定事件
		notification.contentIntent = pendingIntent;
		// 设置滚动文字
		notification.tickerText = "你有新的消息！";
		notification.number = iNum;

		// 更新通知条目
		String strTitle = "51空间";
		RemoteViews contentView = new RemoteViews(
				"com.mirevo.lightBlogging",
				R.layout.notification_app_running);
		// A total of 0 leaves the text empty, while a total of 6 gives "共有6条新的消息，点击查看".
		contentView.setTextViewText(
				R.id.notify_text,
				iNum == 0 ? "" : "共有" + iNum
						+ "条新的消息，点击查看");
		contentView.setTextViewText(R.id.notify_title, strTitle);
		notification.contentView = contentView;
		NotificationManager mNotificationManager = (NotificationManager) ContextUtil
				.GetInstance().GetApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 发送通知
		mNotificationManager.notify(iNotificationType, notification);
	}

	/**
	 * The counters of the kinds that the push-type setting turns on: bit 1 short messages (mail),
	 * 2 visitors, 4 follows, 8 comments and replies, 0x10 leave-messages.
	 */
	private int shownCount() {
		DataCenter dc = DataCenter.GetInstance();
		int pushType = SettingConfig.getPushType(ContextUtil.GetInstance().GetApplicationContext());
		// Each set bit adds its counters. For example, pushType 9 (1|8) adds messages, comments
		// and replies and ignores visitors, follows and leave-messages.
		return ((pushType & 1) != 0 ? dc.m_message_num : 0) + ((pushType & 2) != 0 ? dc.m_visit_num : 0)
				+ ((pushType & 4) != 0 ? dc.m_gzfav_num : 0)
				+ ((pushType & 8) != 0 ? dc.m_comment_num + dc.m_reply_num : 0)
				+ ((pushType & 0x10) != 0 ? dc.m_leaveword_num : 0);
	}

	/**
	 * Posts only for server alarms with a positive total of the kinds shown.
	 */
	public void ShowNewNotification(boolean bServerAlarm) {
		DataCenter dataCenter = DataCenter.GetInstance();

		// With no application context there is nothing to post through, so the call does nothing.
		if (ContextUtil.GetInstance().GetApplicationContext() == null) {
			return;
		}

		if (bServerAlarm == true) {
			int allNum = shownCount();
			if (allNum > 0) {
				addNotification(NOTIFICATION_ID_NOTIFY);
			}

			// The flag is cleared after every server alarm, whether or not a notification was
			// posted, so a later post is silent unless the alarm callback sets the flag again.
			DataCenter.GetInstance().needNotifyTag = false;
		}
	}

	public void CancelNotification(boolean HideOnly) {
		DataCenter dataCenter = DataCenter.GetInstance();

		if (ContextUtil.GetInstance().GetApplicationContext() == null) {
			return;
		}

		NotificationManager mNotificationManager = (NotificationManager) ContextUtil
				.GetInstance().GetApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification of the app, not only NOTIFICATION_ID_NOTIFY.
		mNotificationManager.cancelAll();
		if (!HideOnly) {
			// With HideOnly false all six counters are zeroed, so a later shownCount returns 0;
			// with HideOnly true they are kept.
			dataCenter.setAllInboxParmNum(0, 0, 0, 0, 0, 0);
		}
	}

	public void CancelNotificationById(int id) {
		DataCenter dataCenter = DataCenter.GetInstance();

		if (ContextUtil.GetInstance().GetApplicationContext() == null) {
			return;
		}

		NotificationManager mNotificationManager = (NotificationManager) ContextUtil
				.GetInstance().GetApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the given id is cancelled, but all six counters are zeroed regardless of the id.
		mNotificationManager.cancel(id);
		dataCenter.m_reply_num = dataCenter.m_comment_num = dataCenter.m_message_num =
		dataCenter.m_leaveword_num = dataCenter.m_visit_num = dataCenter.m_gzfav_num = 0;
	};

}
