package com.mirevo.lightBlogging.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * 自动升级: 下载新版本的安装包 (通知栏显示进度), 完成后打开系统安装界面
 */
public class UpdateModule {

	private static final int NOTIFICATION_ID_UPDATE = 100;

	private static UpdateModule mInst = null;

	private boolean mDownloading = false;
	private File mApkFile;

	public static synchronized UpdateModule getInstance() {
		if (mInst == null) {
			mInst = new UpdateModule();
		}
		return mInst;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case AsyncFileDownloadTask.ASYNCFILEDOWNLOADTAST_MSG_PROGRESS:
				showProgress((Integer) msg.obj, "正在下载新版本");
				break;
			case AsyncFileDownloadTask.ASYNCFILEDOWNLOADTAST_MSG_COMPLETE:
				if (!mDownloading) {
					break;
				}
				mDownloading = false;
				if ((Boolean) msg.obj) {
					showProgress(100, "下载完成");
					install();
				} else {
					showProgress(0, "下载失败");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 下载 apkUrl 到SD卡; 正在下载时不再开始
	 */
	public void startUpdate(String apkUrl) {
		if (mDownloading || apkUrl == null) {
			return;
		}
		String name = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
		if (!name.endsWith(".apk")) {
			name = "lightBlogging.apk";
		}
		mApkFile = new File(Environment.getExternalStorageDirectory(), "51/51friend/" + name);
		mApkFile.getParentFile().mkdirs();
		mDownloading = true;
		showProgress(0, "正在下载新版本");
		new AsyncFileDownloadTask(mHandler).execute(apkUrl, mApkFile.getPath());
	}

	private void showProgress(int percent, String text) {
		Context context = ContextUtil.GetInstance().GetApplicationContext();
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("51空间")
				.setContentText(text + " " + percent + "%").setProgress(100, percent, false)
				.setOngoing(mDownloading).build();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID_UPDATE, notification);
	}

	private void install() {
		Context context = ContextUtil.GetInstance().GetApplicationContext();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
