/*
 * Builds the settings screen and routes every menu row, both title bar buttons and the title
 * itself to one click handler. That handler opens sub-screens, launches external intents, records
 * analytics events or shows confirmation dialogs. Clearing the image cache runs as a background
 * task after the user confirms: it deletes plain files from three cache folders, then shows a
 * completion tip. Logging out also asks for confirmation, then requests a global exit from the
 * application object before starting the login screen. The activity registers itself as the
 * feedback listener, so a logged-in user's uin and login name can be attached when feedback is
 * submitted.
 */
package com.mirevo.lightBlogging.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.VersionInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.welcome.UserGuide;
import com.mirevo.lightBlogging.ui.welcome.WelcomeLogin;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.helper.FeedBackListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Setting extends BaseActivity implements View.OnClickListener, FeedBackListener {

	/**
	 * Kept so that a tap on the title view can scroll the page back to the top; onClick checks it
	 * for null before using it.
	 */
	private ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTitle("设置");
		setRightTitle("注销");
		showLeft();
		// The activity handles the left button, the right button and the title, so onClick must
		// tell them apart by view id.
		setLeftClickListener(this);
		setRightClickListener(this);
		findViewById(R.id.titleView).setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.setting_sv);

		findViewById(R.id.setting_accountmanager).setOnClickListener(this);
		findViewById(R.id.setting_pushtype).setOnClickListener(this);
		findViewById(R.id.setting_notifysetting).setOnClickListener(this);
		findViewById(R.id.setting_refreshsetting).setOnClickListener(this);
		findViewById(R.id.setting_51staff).setOnClickListener(this);
		findViewById(R.id.setting_mark).setOnClickListener(this);
		findViewById(R.id.setting_about51).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_share).setOnClickListener(this);
		findViewById(R.id.setting_recommend).setOnClickListener(this);
		findViewById(R.id.setting_guide).setOnClickListener(this);

		findViewById(R.id.setting_clearcache).setOnClickListener(this);
		findViewById(R.id.setting_weibobind).setOnClickListener(this);
		// The new-version button appears only when DataCenter returns version info and the
		// installed version code is below info.Newest(). For example, installed 12 with newest 13
		// shows it, while 13 with 13 leaves it hidden.
		VersionInfo info = DataCenter.GetInstance().GetVersionInfo();
		if (info != null) {
			int curVer = Util.getVersionCode(this);
			int newestver = info.Newest();
			if (curVer < newestver) {
				((Button) findViewById(R.id.newVersion)).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * While a user is logged in, a first press of Back closes the screen directly and consumes the
	 * event. Repeated presses, other keys, or no logged-in user fall through to the base
	 * activity's handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (DataCenter.GetInstance().getCurLoginedUser() != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				finish();
				ret = true;
			}
		}
		if (!ret) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		// One empty intent serves every branch that only needs setClass; the branches that need an
		// action or data build their own intent.
		Intent t = new Intent();
		switch (v.getId()) {
		// Tapping the title scrolls the settings list back to the top.
		case R.id.titleView:
			if (this.scrollView != null)
				this.scrollView.smoothScrollTo(0, 0);
			break;

		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		// The right title button, labelled for logout, goes through the confirmation dialog
		// instead of logging out at once.
		case R.id.public_titlebar_rightbtn:
			confirm();
			break;
		case R.id.setting_about51:
			t.setClass(this, About.class);
			startActivity(t);
			break;
		case R.id.setting_mark:
			// If no app on the device handles the market URI, startActivity throws and the catch
			// shows a tip instead of letting the screen crash.
			try {
				String uri = "market://details?id=com.mirevo.lightBlogging";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			} catch (Exception ex) {
				Util.ShowTips(this, "对不起，未找到可支持评分的市场");
			}
			break;
		case R.id.setting_accountmanager:
			t.setClass(this, AccountManager.class);
			startActivity(t);
			break;
		case R.id.setting_notifysetting:
			// These analytics events share the same id and are told apart only by their label.
			MobclickAgent.onEvent(this, "1018", "<声音提醒>使用次数");
			t.setClass(this, More_NotifyType.class);
			startActivity(t);
			break;
		case R.id.setting_refreshsetting:
			MobclickAgent.onEvent(this, "1018", "<刷新频率>使用次数");
			t.setClass(this, More_RefreshRate.class);
			startActivity(t);
			break;

		case R.id.setting_pushtype:
			t.setClass(this, More_PushType.class);
			startActivity(t);
			break;
		case R.id.setting_weibobind:
			t.setClass(this, More_WeiboBind.class);
			startActivity(t);
			break;
		case R.id.setting_clearcache:
			MobclickAgent.onEvent(this, "1018", "<清理图片缓存>使用次数");
			clearCache();
			break;
		case R.id.setting_guide:
			t.setClass(this, UserGuide.class);
			t.putExtra("showonly", 1);
			startActivity(t);
			break;

		case R.id.setting_feedback:
			// The back button setting and this activity as listener are both applied before the
			// feedback screen opens, so onSubmitFB below can add user details to what is sent.
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.setFeedBackListener(this);
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;

		case R.id.setting_recommend:
			t.setClass(this, MoreRecommend.class);
			startActivity(t);
			break;

		case R.id.setting_share:
			String shareString = getString(R.string.more_share_string);
			// SENDTO with an smsto URI and an empty recipient opens a message composer with the
			// share text prefilled and no recipient chosen.
			Intent mmsintent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("smsto", "", null));

			mmsintent.putExtra("sms_body", shareString);
			mmsintent.putExtra("compose_mode", true);
			mmsintent.putExtra("exit_on_sent", true);
			startActivity(mmsintent);
			break;

		case R.id.setting_51staff:
			t.setClass(this, HomePage.class);
			// Opens a fixed profile page by passing a constant uin and nickname as extras.
			t.putExtra("uin", 242174961);
			t.putExtra("nickName", "官方51");
			startActivity(t);
			break;
		}
	}

	/**
	 * Only the positive button starts the cleaner; the negative button has a null listener, so it
	 * just dismisses the dialog.
	 */
	private void clearCache() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("51空间")
				.setMessage("您需要清除图片缓存吗？");
		builder.setPositiveButton("确定 ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tip is shown before the task starts because the deletion runs off
						// the UI thread, and the finish tip arrives later from onPostExecute.
						Util.ShowTips(Setting.this, "正在清理...");
						new CacheCleanerTask().execute();
					}
				});
		builder.setNegativeButton("取消", null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Deletes cached images on a background thread. In each of three folders it removes only plain
	 * files and skips subdirectories, then tries to delete the folder itself. File.delete does not
	 * remove a directory that still has contents, so a folder with subdirectories stays. The task
	 * returns true whether or not any delete succeeded.
	 */
	public class CacheCleanerTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// delete photo file
			String floderPath = Util.getPhotoFloderPath();
			File floder = new File(floderPath);
			// A missing path, or a path that points to a plain file, is skipped without error.
			if (floder.exists() && floder.isDirectory()) {
				File[] files = floder.listFiles();
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (!file.isDirectory()) {
						file.delete();
					}
				}
				// Removes the now-emptied folder itself.
				floder.delete();
			}
			String headFloderPath = Util.getHeadPicPath();
			File headFloder = new File(headFloderPath);
			if (headFloder.exists() && headFloder.isDirectory()) {
				File[] headfiles = headFloder.listFiles();
				for (int i = 0; i < headfiles.length; i++) {
					File headFile = headfiles[i];
					if (!headFile.isDirectory()) {
						headFile.delete();
					}
				}
				headFloder.delete();
			}
			// aquery pic
				String aqPicPath = Util.getAndroidQueryPicPath();
				File aqPicFloder = new File(aqPicPath);
				if (aqPicFloder.exists() && aqPicFloder.isDirectory()) {
					File[] aqPicfiles = aqPicFloder.listFiles();
					for (int i = 0; i < aqPicfiles.length; i++) {
						File headFile = aqPicfiles[i];
						if (!headFile.isDirectory()) {
							headFile.delete();
						}
					}
					aqPicFloder.delete();
				}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Util.ShowTips(Setting.this, "清理完成！");
		}
	}

	/**
	 * The application's global exit is requested first. The login screen is then started with
	 * FLAG_ACTIVITY_CLEAR_TOP, so if that screen is already in the task, the activities above it
	 * are finished.
	 */
	private void confirm() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("51空间")
				.setMessage("确定需要注销吗？");
		builder.setPositiveButton("确定 ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((lightBloggingApp) getApplication())
								.ExitGlobally(true);
						Intent i = new Intent(Setting.this, WelcomeLogin.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
		builder.setNegativeButton("取消", null);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onResetFB(Activity arg0, Map<String, String> arg1,
			Map<String, String> arg2) {

	}

	@Override
	public void onSubmitFB(Activity arg0) {
		if (DataCenter.GetInstance().getCurLoginedUser() == null) {
			return;
		}
		Map<String, String> contactInfo = new HashMap<String, String>();
		contactInfo.put("iUin",
				String.valueOf(DataCenter.GetInstance().getCurLoginedUser().iUin_));
		UMFeedbackService.setContactMap(contactInfo);

		Map<String, String> remarkInfo = new HashMap<String, String>();
		remarkInfo.put("loginName",
				DataCenter.GetInstance().getCurLoginedUser().strLoginName_);
		UMFeedbackService.setRemarkMap(remarkInfo);
	}
}
