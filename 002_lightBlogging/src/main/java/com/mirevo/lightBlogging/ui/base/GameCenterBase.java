/*
 * Runs an install flow for a separate app package. The OK button in popUpPreInstallDialog starts
 * RootInstallTask, which reports back through mRootInstallHandler. The handler then either offers
 * to open the installed app or falls back to the system package installer. All three dialogs share
 * the popUpDialog field, so each new popup replaces the reference that the handler and buttons
 * dismiss.
 */
package com.mirevo.lightBlogging.ui.base;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.network.RootInstallTask;
import com.mirevo.lightBlogging.utils.Util;

import java.io.File;

public class GameCenterBase extends BaseActivity {

	/**
	 * Only the most recent dialog is reachable through this field.
	 */
	private Dialog popUpDialog;
	// 禁止搜索键，和返回键
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		// Returning true consumes the search and back keys, so the user cannot close the dialog
		// with them.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return (keyCode == KeyEvent.KEYCODE_SEARCH)
					|| (keyCode == KeyEvent.KEYCODE_BACK);
		}
	};

	private Handler mRootInstallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			// For what 0 on a rooted device, the task's install counts as done and the open-app
			// dialog appears. Otherwise the file path in obj goes to the system installer. For
			// what 2 the system installer is always used, and any other code is ignored.
			if (id == 0) {
				popUpDialog.dismiss();
				if (Util.isDeviceRooted()) {
					GameCenterBase.this.popUpOpenAppDialog();
				} else {
					installApk((String) msg.obj);
				}
			} else if (id == 2) {
				popUpDialog.dismiss();
				installApk((String) msg.obj);
			}
		}
	};

	/**
	 * 弹出执行安装窗口
	 */
	protected void popUpPreInstallDialog() {
		View popupWindow = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.popup_ok_dialog, null, false);
		popUpDialog = new Dialog(this, R.style.Dialog);
		popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popUpDialog.setContentView(popupWindow);
		Button ok_btn = (Button) popUpDialog.findViewById(R.id.ok_dlg_ok);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popUpDialog.dismiss();
				// On a rooted device the waiting dialog is shown and the task gets true. On a
				// non-rooted device no dialog appears here, and the task gets false.
				if (Util.isDeviceRooted()) {
					popUpNowInstallDialog();
					new RootInstallTask(getApplicationContext(),
							mRootInstallHandler, true).execute();
				} else {
					new RootInstallTask(getApplicationContext(),
							mRootInstallHandler, false).execute();
				}
			}
		});
		popUpDialog.setOnKeyListener(onKeyListener);
		popUpDialog.show();
	}

	private void installApk(String filename) {
		File file = new File(filename);
		Intent intent = new Intent();
		// NEW_TASK opens the installer in its own task. ACTION_VIEW with a file Uri and the APK
		// MIME type routes the request to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * 正在安装窗口
	 */
	protected void popUpNowInstallDialog() {
		View popupWindow = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.popup_ok_dialog, null, false);
		popUpDialog = new Dialog(this, R.style.Dialog);
		popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popUpDialog.setContentView(popupWindow);
		Button ok_btn = (Button) popUpDialog.findViewById(R.id.ok_dlg_ok);
		// The OK button is disabled, so this dialog only waits until the handler dismisses it.
		// Back and search are blocked only on a non-rooted device.
		ok_btn.setEnabled(false);
		ok_btn.setText("打开");
		TextView message = (TextView) popUpDialog
				.findViewById(R.id.ok_dlg_text);
		message.setText("正在后台为你安装,请稍等几秒…");
		if (!Util.isDeviceRooted()) {
			popUpDialog.setOnKeyListener(onKeyListener);
		}
		popUpDialog.show();
	}

	/**
	 * 安装完成之后可启动程序
	 */
	protected void popUpOpenAppDialog() {
		View popupWindow = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.popup_ok_dialog, null,
						false);
		popUpDialog = new Dialog(this,
				R.style.Dialog);
		popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popUpDialog.setContentView(popupWindow);
		Button ok_btn = (Button) popUpDialog
				.findViewById(R.id.ok_dlg_ok);
		ok_btn.setText("打开");
		TextView message = (TextView) popUpDialog
				.findViewById(R.id.ok_dlg_text);
		message.setText("安装完成,立即体验吧!");
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popUpDialog.dismiss();
				openGameCenterApp();
			}
		});

		popUpDialog.show();
	}

	protected void openGameCenterApp() {
		Intent intent = new Intent();
		// Launches an explicit component in another package. If that app is not installed,
		// startActivity throws ActivityNotFoundException.
		intent.setComponent(new ComponentName("com.mirevo.gamecenter",
				"com.mirevo.gamecenter.ui.common.Cover"));
		GameCenterBase.this.startActivity(intent);
	}
}
