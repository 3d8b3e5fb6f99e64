/*
 * Stores per-user integer settings in SharedPreferences, with one preference file per logged-in
 * user, named from a string resource plus "-" and the user's uin. Every read, write and clear
 * first checks for a logged-in user; without one, reads return -1 and writes and clears do
 * nothing. The typed accessors use -1 as the unset marker. checkSetting fills in defaults, and
 * getRefreshMinites turns the stored refresh rate into minutes.
 */
package com.mirevo.lightBlogging.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;

public class SettingConfig {
	// 获取更多设置项
	public static int getSettingItem(Context context, String item, int defaultvalue) {
		// With no logged-in user this returns -1, not defaultvalue.
		if (DataCenter.GetInstance().getCurLoginedUser() == null)
			return -1;

		String strName = context.getResources().getString(R.string.setting_preference_name);
		// The uin suffix gives each user a separate file; for uin 1001 the name is the resource
		// string followed by "-1001".
		strName += "-" + DataCenter.GetInstance().getCurLoginedUser().iUin_;
		SharedPreferences preference = context.getSharedPreferences(strName,
				Context.MODE_PRIVATE);
		return preference.getInt(item, defaultvalue);
	}

	public static void setSettingItem(Context context, String item, int value) {
		if (DataCenter.GetInstance().getCurLoginedUser() == null)
			return;

		String strName = context.getResources().getString(R.string.setting_preference_name);
		strName += "-" + DataCenter.GetInstance().getCurLoginedUser().iUin_;
		SharedPreferences preference = context.getSharedPreferences(strName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(item, value);
		editor.commit();
	}

	public static void clearSettingItem(Context context) {
		if (DataCenter.GetInstance().getCurLoginedUser() == null)
			return;

		String strName = context.getResources().getString(R.string.setting_preference_name);
		strName += "-" + DataCenter.GetInstance().getCurLoginedUser().iUin_;
		SharedPreferences preference = context.getSharedPreferences(strName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Empties only the current user's file; files for other uins are untouched.
		editor.clear();
		editor.commit();
	}

	// - 刷新频率
	// 0 - 1 min
	// 1 - 5 min
	// 2 - 10 min
	// 3 - 不刷新

	public static int getNotifyType(Context context) {
		return getSettingItem(context, "setting_notifytype", -1);
	}

	public static void SetNotifyType(Context context, int value) {
		setSettingItem(context, "setting_notifytype", value);
	}

	public static int getPushType(Context context) {
		return getSettingItem(context, "setting_pushtype", -1);
	}

	public static void SetPushType(Context context, int value) {
		setSettingItem(context, "setting_pushtype", value);
	}

	public static int getRefreshRate(Context context) {
		return getSettingItem(context, "setting_refreshrate", -1);
	}

	public static void SetRefreshRate(Context context, int value) {
		setSettingItem(context, "setting_refreshrate", value);
	}

	/**
	 * Writes a default only for keys still at -1: notify type 1, refresh rate 1 (five minutes in
	 * getRefreshMinites) and push type 0x1F. Values the user already chose are kept.
	 */
	public static void checkSetting(Context context) {
		int item = getNotifyType(context);
		if (item == -1) {
			SetNotifyType(context, 1);
		}
		item = getRefreshRate(context);
		if (item == -1) {
			SetRefreshRate(context, 1);
		}
		item = getPushType(context);
		if (item == -1) {
			SetPushType(context, 0x1F);
		}
	}

	/**
	 * Maps rates 0, 1 and 2 to 1, 5 and 10 minutes; rate 3, the unset value -1 and any other value
	 * all give 0.
	 */
	public static int getRefreshMinites(Context context) {
		int min = 0;
		int rate = getRefreshRate(context);
		switch (rate) {
		case 0:
			min = 1;
			break;
		case 1:
			min = 5;
			break;
		case 2:
			min = 10;
			break;
		case 3:
		default:
			min = 0;
			break;
		}
		return min;
	}
}
