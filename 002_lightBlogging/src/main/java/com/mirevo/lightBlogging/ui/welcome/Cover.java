/*
 * Acts as the launch screen. onCreate initialises the app and screen metrics, records a first run
 * or an upgrade in preferences and re-creates the launcher shortcut in that case, then posts
 * mRunTask after one second. mRunTask routes to the user guide, the welcome login screen or an
 * automatic login with the last stored account, then finishes this activity. The update callbacks
 * post mRunTask again, either at once or after one second, and onDestroy removes any pending post.
 * bFirstLogin is shared state: autoCreateShortCut sets it before the first post, and mRunTask
 * reads it.
 */
package com.mirevo.lightBlogging.ui.welcome;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.lightBlogging.utils.Util;

public class Cover extends BaseActivity {

	/**
	 * Reloaded from the database on each run of mRunTask; startlogin dereferences it, so it must
	 * be loaded first.
	 */
	private LoginedUserInfo mLastLoginAccount = null;
	private Handler mTimerHandler = new Handler();
	private boolean bFirstLogin;
	/**
	 * Posted from onCreate and again from the update callbacks; pending posts are removed only in
	 * onDestroy.
	 */
	private Runnable mRunTask = new Runnable() {

		@Override
		public void run() {

			Intent intent = new Intent();
			mLastLoginAccount = DataCenter.GetInstance()
					.getLatestLoginAccountFromDB();
			if (bFirstLogin || mLastLoginAccount == null) {//无法自动登录时显示引导页或登录欢迎页
				String strName = getResources().getString(
						R.string.cache_guide_v3);
				SharedPreferences sPreferences = getSharedPreferences(strName, 0);
				String notguide = getResources().getString(
						R.string.v3_notguide);
				// The guide flag defaults to true, so the guide shows on a first run, after an
				// upgrade (bFirstLogin) or until it has been shown once; storing false then sends
				// later runs to the welcome login screen.
				boolean bNotguide = sPreferences.getBoolean(notguide, true);
				if (bFirstLogin || bNotguide) {
					intent.setClass(Cover.this, UserGuide.class);
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putBoolean(notguide, false);
					editor.commit();
				} else {
					intent.setClass(Cover.this, WelcomeLogin.class);
					((lightBloggingApp) getApplication()).startLogging();
				}
			} else {//自动登录
				Log.i("cover_autologin", "autologin:");
				((lightBloggingApp) getApplication()).startLogging();
				DataCenter.GetInstance().CacheCurLoginingUserInfo(
						mLastLoginAccount.strLoginName_,
						mLastLoginAccount.strPwdMd5_,
						mLastLoginAccount.iUin_,
						mLastLoginAccount.strConsumerKey, 
						mLastLoginAccount.strAccessToken);
				// Auto-login goes to Login with the autologin extra, after the stored account's
				// credentials have been cached above.
				intent.setClass(Cover.this, Login.class);
				intent.putExtra("autologin", true);

			}
			startActivity(intent);
			// Finishing removes the cover from the back stack, so Back does not return here.
			finish();
		}
	};

	/**
	 * Caches the last account's credentials and opens Home directly;
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing Home instance forward instead of stacking
	 * a new one.
	 */
	private void startlogin() {

		((lightBloggingApp) getApplication()).startLogging();
		DataCenter.GetInstance().CacheCurLoginingUserInfo(
				mLastLoginAccount.strLoginName_,
				mLastLoginAccount.strPwdMd5_,
				mLastLoginAccount.iUin_,
				mLastLoginAccount.strConsumerKey, 
				mLastLoginAccount.strAccessToken);
		Intent intent = new Intent(Cover.this, Home.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	protected void requestCustomTitle(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cover);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Util.setDensity(dm.density);
		((lightBloggingApp) getApplication()).Init();

		// Runs before the timer is posted, so bFirstLogin is set when mRunTask reads it.
		autoCreateShortCut();

		mTimerHandler.postDelayed(mRunTask, 1000);
		// The first height is the full display; the runnable below replaces it with the height
		// below the status bar once the window has been laid out.
		DataCenter.GetInstance().screenWidth = getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		DataCenter.GetInstance().screenHeight = getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				Rect frame = new Rect();
				Window win = getWindow();
				win.getDecorView().getWindowVisibleDisplayFrame(frame);
				// The visible frame's top edge is taken as the status bar height; for example,
				// display height 800 and top 25 store 775.
				int statusBarHeight = frame.top;
				int defaultScreentHeight = getWindow().getWindowManager()
						.getDefaultDisplay().getHeight();
				DataCenter.GetInstance().screenHeight = defaultScreentHeight
						- statusBarHeight;
			}
		};
		new Handler().postDelayed(r, 200);

	}

	private void autoCreateShortCut() {
		String strName = getResources().getString(
				R.string.cacheblog_setting_preference_name);
		SharedPreferences sPreferences = getSharedPreferences(strName, 0);
		String isfirstLogin = getResources().getString(
				R.string.cacheblog_setting_preference_key_isfirstlogin);
		String keyversion = getResources().getString(
				R.string.cacheblog_setting_preference_key_version);
		// A missing key means this is the first launch.
		bFirstLogin = sPreferences.getBoolean(isfirstLogin, true);

		SharedPreferences.Editor editor = sPreferences.edit();

		int oldVersion = sPreferences.getInt(keyversion, 0);
		// Stays 0 if the package lookup fails, so oldVersion < curVersion is false and only a
		// first launch re-creates the shortcut.
		int curVersion = 0;
		try {
			curVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e("cover_version", e.getMessage());
		}

		// 如果首次登录或者更新了新版本，创建快捷方式
		if (bFirstLogin || oldVersion < curVersion) {
			// An upgrade is treated as a first launch, which also makes mRunTask show the guide;
			// for example, stored version 3 and installed version 4 set it here.
			bFirstLogin = true; // 置首次登录为真
			try {
				editor.putBoolean(isfirstLogin, false);
				// Stores the installed version so the next launch of the same version skips this
				// branch.
				editor.putInt(keyversion, this.getPackageManager()
						.getPackageInfo(this.getPackageName(), 0).versionCode);
			} catch (Exception e) {
				Log.e("cover_version", e.getMessage());
			}
			editor.commit();
			createShortCut();
		}
	}

	private void createShortCut() {
		// Sends the uninstall broadcast before the install one, both naming the same label and
		// component.
		deleteShortCut();
		Log.i("Cover", "-----------createShortCut----------");
		Intent shortCutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 不允许重复创建
		shortCutIntent.putExtra("duplicate", false);
		// 需要显示的名称
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		// 快捷图片
		Intent.ShortcutIconResource ico = Intent.ShortcutIconResource.fromContext(Cover.this,
				R.drawable.shortcut_icon);
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);

		// 点击快捷图片，运行的程序主入口
		Intent appIntent = new Intent(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut targets this activity, named as the package name plus the local class name,
		// which is relative to the package.
		ComponentName com = new ComponentName(getPackageName(),
				getPackageName() + "." + getLocalClassName());
		appIntent.setComponent(com);
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
		// 发送广播
		sendBroadcast(shortCutIntent);
	}

	// 删除系统中已经创建好的快捷方式
	private void deleteShortCut() {
		Log.i("Cover", "-----------deleteShortCut----------");
		Intent intent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		// 快捷方式名称
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

		// Built like the install intent's target, with the same label, component and MAIN action,
		// so it names the same shortcut.
		String appClass = getPackageName() + "." + getLocalClassName();
		ComponentName comp = new ComponentName(getPackageName(), appClass);

		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent().setComponent(comp).setAction(
						"android.intent.action.MAIN"));

		sendBroadcast(intent);
	}

	@Override
	public void onCheckUpdateFail() {
		// After a failed check or when no update is needed, routing continues after one second.
		mTimerHandler.postDelayed(mRunTask, 1000);
	}

	@Override
	public void onNoNeedUpdate() {
		mTimerHandler.postDelayed(mRunTask, 1000);
	}

	@Override
	public void onSkipUpdate() {

		// Skipping the update or starting a download continues routing at once.
		mTimerHandler.post(mRunTask);

	}

	@Override
	public void onBeginDownload() {

		mTimerHandler.post(mRunTask);
	}

	@Override
	protected void onDestroy() {
		// Removes pending posts so routing does not start activities after the cover is destroyed.
		mTimerHandler.removeCallbacks(mRunTask);
		super.onDestroy();
	}

	/**
	 * Kept in a field so the button listeners can dismiss the dialog they belong to.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Offers to continue, which logs in through startlogin, or to quit by finishing this activity.
	 */
	private void popupAlertDialog(String titleText, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton("继续使用", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				alertDialog.dismiss();
				startlogin();
			}
		});
		builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				alertDialog.dismiss();
				finish();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

}
