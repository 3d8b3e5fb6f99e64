package com.mirevo.gamecenter.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mirevo.gamecenter.bean.AppInfoData;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 公用工具：提示、对话框、时间、设置与登录状态、网络类型、应用信息
 */
public class Util {

	private static final String SETTING_PREFERENCE = "gamecenter.setting";
	private static final String LOGIN_PREFERENCE = "gamecenter.login";

	private static ProgressDialog progressDialog;

	public static void ShowTips(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	public static void popupAlertDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener) {
		popupAlertDialog(context, title, msg, okListener, null);
	}

	/** OK / cancel dialog; with a cancel listener the dialog can only be left through its buttons. */
	public static void popupAlertDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancelListener)
				.setCancelable(cancelListener == null).show();
	}

	public static void ShowProgressDialog(Context context, String title, String msg) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, title, msg, true, false);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * @param time seconds since 1970 as text
	 * @param style 1: date and time (comments); otherwise the date alone
	 * @return the text to show; time itself when it is no number
	 */
	public static String formatedTime(String time, int style) {
		try {
			Date date = new Date(Long.parseLong(time.trim()) * 1000);
			return new SimpleDateFormat(style == 1 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").format(date);
		} catch (RuntimeException e) {
			return time == null ? "" : time;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Request time: seconds since 1970. */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Request token sent with the time: the MD5 of the time, as hex. */
	public static String getAuthToken(String timestamp) {
		try {
			StringBuilder token = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(timestamp.getBytes("UTF-8"))) {
				token.append(String.format("%02x", b));
			}
			return token.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean getSettingItem(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(SETTING_PREFERENCE, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setSettingItem(Context context, String key, boolean value) {
		context.getSharedPreferences(SETTING_PREFERENCE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static int getMaxThreadSettingItem(Context context, String key, int defValue) {
		return context.getSharedPreferences(SETTING_PREFERENCE, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void setMaxThreadSettingItem(Context context, String key, int value) {
		context.getSharedPreferences(SETTING_PREFERENCE, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static boolean getLoginStatesItem(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(LOGIN_PREFERENCE, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static String getLoginStatesItem(Context context, String key, String defValue) {
		return context.getSharedPreferences(LOGIN_PREFERENCE, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setLoginStatesItem(Context context, String key, boolean value) {
		context.getSharedPreferences(LOGIN_PREFERENCE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static void setLoginStatesItem(Context context, String key, String value) {
		context.getSharedPreferences(LOGIN_PREFERENCE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** @return 1 on Wi-Fi, 2 on a mobile network, -1 without a network */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** @return name, version, package, path and icon of an APK file; null when it can't be read */
	public static AppInfoData getApkFileInfo(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		AppInfoData data = toAppInfoData(pm, info);
		data.setApppath(apkPath);
		return data;
	}

	public static ArrayList<AppInfoData> getInstalledApps(Context context, boolean includeSystem) {
		PackageManager pm = context.getPackageManager();
		ArrayList<AppInfoData> apps = new ArrayList<AppInfoData>();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if (info.applicationInfo == null
					|| (!includeSystem && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
				continue;
			}
			AppInfoData data = toAppInfoData(pm, info);
			data.setApppath(info.applicationInfo.sourceDir);
			apps.add(data);
		}
		return apps;
	}

	private static AppInfoData toAppInfoData(PackageManager pm, PackageInfo info) {
		AppInfoData data = new AppInfoData();
		data.setAppname(String.valueOf(pm.getApplicationLabel(info.applicationInfo)));
		data.setAppversion(info.versionName);
		data.setApppackage(info.packageName);
		data.setAppicon(pm.getApplicationIcon(info.applicationInfo));
		return data;
	}

	/** Is the package of app among the installed apps (system apps only when includeSystem)? */
	public static boolean isInstalledApp(Context context, boolean includeSystem, AppInfoData app) {
		for (AppInfoData installed : getInstalledApps(context, includeSystem)) {
			if (installed.getApppackage().equals(app.getApppackage())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDownloadedApp(String path) {
		return new File(path).exists();
	}

	public static boolean isDeviceRooted() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTextEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean checkEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
