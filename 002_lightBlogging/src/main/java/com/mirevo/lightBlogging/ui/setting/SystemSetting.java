/*
 * Shows a system settings screen whose four rows open the notify type, push type and refresh rate
 * screens or clear the image cache. The left title button closes the screen and the right one is
 * hidden. Each of the three navigation rows records an analytics event under its own name before
 * starting its screen. Cache clearing asks for confirmation; a background task then deletes plain
 * files from the photo and head picture folders and shows a completion tip.
 */
package com.mirevo.lightBlogging.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

import java.io.File;

public class SystemSetting extends BaseActivity implements View.OnClickListener {

	private static final int DIALOG_ALERT_CLEAR_CACHE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moresetting);
		setTitle("系统设置");
		showLeft();
		// Only the left button gets this activity as its listener, since the right button is
		// hidden just below.
		setLeftClickListener(this);
		hiddenRight();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.setting_notifytype);
		layout.setOnClickListener(this);

		layout = (RelativeLayout) findViewById(R.id.setting_pushtype);
		layout.setOnClickListener(this);

		layout = (RelativeLayout) findViewById(R.id.setting_refreshrate);
		layout.setOnClickListener(this);

		layout = (RelativeLayout) findViewById(R.id.setting_clearcache);
		layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each navigating branch replaces this empty intent with an explicit one.
		Intent t = new Intent();
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.setting_notifytype:
			// The event is recorded before the screen starts, so a tap is counted even if the user
			// backs out at once.
			statistic("stat_sys_setting_sound");
			t = new Intent(this, More_NotifyType.class);
			startActivity(t);
			break;
		case R.id.setting_pushtype:
			statistic("stat_sys_setting_push");
			t = new Intent(this, More_PushType.class);
			startActivity(t);
			break;
		case R.id.setting_refreshrate:
			statistic("stat_sys_setting_refresh");
			t = new Intent(this, More_RefreshRate.class);
			startActivity(t);
			break;
		case R.id.setting_clearcache:
			clearCache();
			break;
		}
	}
	
	/**
	 * The positive button shows a progress tip and starts the cleaner; the negative button has a
	 * null listener and only closes the dialog.
	 */
	private void clearCache() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("51空间")
				.setMessage("您需要清除图片缓存吗？");
		builder.setPositiveButton("确定 ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.ShowTips(SystemSetting.this, "正在清理...");
						new CacheCleanerTask().execute();
					}
				});
		builder.setNegativeButton("取消", null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Removes plain files from the photo and head picture folders and skips subdirectories, then
	 * tries to delete each folder. That folder delete succeeds only when the folder is empty. The
	 * task returns true whatever the deletes did.
	 */
	public class CacheCleanerTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// delete photo file
			String floderPath = Util.getPhotoFloderPath();
			File floder = new File(floderPath);
			// A missing path, or one that is not a directory, is skipped without error.
			if (floder.exists() && floder.isDirectory()) {
				File[] files = floder.listFiles();
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (!file.isDirectory()) {
						file.delete();
					}
				}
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
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Util.ShowTips(SystemSetting.this, "清理完成！");
		}
	}
	
	/**
	 * Sends an analytics event with only a name and no label.
	 */
	private void statistic(String eventName) {
		MobclickAgent.onEvent(this, eventName);
	}
	
}
