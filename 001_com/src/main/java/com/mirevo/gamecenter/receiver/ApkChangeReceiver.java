package com.mirevo.gamecenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirevo.gamecenter.bean.AppInfoData;
import com.mirevo.gamecenter.ui.management.Management;
import com.mirevo.gamecenter.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 
 * 功能介绍: 应用变更广播接收器
 */
public class ApkChangeReceiver extends BroadcastReceiver {

	public static File apkAddedFile = null;


	@Override
	public void onReceive(Context context, Intent intent) {
		// 只处理本应用交给安装程序的那个安装包的安装，处理一次
		AppInfoData mAppInfoData = apkAddedFile == null ? null : Util.getApkFileInfo(context, apkAddedFile.getPath());
		if (mAppInfoData != null && intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
				&& ("package:" + mAppInfoData.getApppackage()).equals(intent.getDataString())) {
			Management.isApkInstall=true;
			if (Util.getSettingItem(context, "setting.auto.del", false)&&apkAddedFile!=null) {
				apkAddedFile.delete();
			}
			apkAddedFile = null;
			// 友盟监听事件
			MobclickAgent.onEvent(context, "1008", mAppInfoData.getAppname() + "(" + mAppInfoData.getAppversion() + ")" + "安装成功");
		}
		/*
		 * 监听卸载应用事件
		 */
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			Management.isApkUninstall=true;
		}

	}
}
