package com.mirevo.gamecenter.ui.common;

import static com.mirevo.gamecenter.Downloads.read;
import static com.mirevo.gamecenter.Downloads.served;
import static com.mirevo.gamecenter.Downloads.started;
import static com.mirevo.gamecenter.StoreStart.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mirevo.gamecenter.Downloads;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.datacenter.GameCenterApp;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.task.UpdateDownLoadTask;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.gamecenter.util.DES;
import com.mirevo.gamecenter.util.Util;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** The tab bar's update check at the start: offer, download, installer, then the auto-login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfUpdateTest {

	@Before
	public void start() throws Exception {
		Downloads.newStart();
	}

	@After
	public void serverAsSeeded() {
		GameCenterServer.releaseDownloads();
		GameCenterServer.clearUpdate();
	}

	private static AlertDialog offer() throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerReleaseIsDownloadedWithItsNotificationAndGoesToTheInstallerThenTheStoredAccountLogsIn() throws Exception {
		final GameCenterApp app = (GameCenterApp) RuntimeEnvironment.getApplication();
		String account = "update" + System.nanoTime() + "@example.com";
		String password = DES.encode("DES_KEY_PLACEHOLDER", "secret1");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", account);
		params.put("password", password);
		params.put("nick", "Updater");
		final BaseBean[] registered = new BaseBean[1];
		HttpTaskManager.regToServer(new SimpleJsonHttpResponseHandler() {
			public void onSimpleSuccess(BaseBean bean) {
				registered[0] = bean;
			}

			public void onSimpleFailed(int errorCode) {
			}
		}, params);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return registered[0] != null;
			}
		});
		Util.setLoginStatesItem(app, "login.preference.b.auto.login", true);
		Util.setLoginStatesItem(app, "login.preference.username", account);
		Util.setLoginStatesItem(app, "login.preference.password", password);

		GameCenterServer.setUpdate(2, 1);
		GameCenterServer.holdDownloads();
		Downloads.startTabBar();
		AlertDialog offer = offer();
		assertEquals("已检测到有新版本，现在升级吗?", shadowOf(offer).getMessage().toString());
		assertTrue(shadowOf(offer).isCancelable());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.logined != null;
			}
		});
		assertEquals("Updater", app.logined.getNick());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).getNotification(3222) != null;
			}
		});
		Notification notification = shadowOf(notifications).getNotification(3222);
		View shown = notification.contentView.apply(app, null);
		assertEquals("游戏中心", ((TextView) shown.findViewById(R.id.notification_name_tv)).getText().toString());
		assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
		assertEquals(MainTabBar.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		GameCenterServer.releaseDownloads();
		final File apk = new File(Consts.FILE_DOWNLOAD_SAVE_PATH + "gamecenter.apk");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return apk.exists() && shadowOf(notifications).getNotification(3222) == null;
			}
		});
		assertArrayEquals(served("gamecenter"), read(apk));
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void anUpdateTheServerCutsShortIsNotInstalled() throws Exception {
		GameCenterServer.setUpdate(2, 1);
		GameCenterServer.holdDownloads();
		Downloads.startTabBar();
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).getNotification(3222) != null;
			}
		});
		GameCenterServer.dropDownloads();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UpdateDownLoadTask.runningMap.isEmpty();
			}
		});
		assertFalse(new File(Consts.FILE_DOWNLOAD_SAVE_PATH + "gamecenter.apk").exists());
		assertNull(started());
	}

	@Test
	public void belowTheLowestVersionTheUpdateIsForcedAndItsCancelClosesTheApp() throws Exception {
		GameCenterServer.setUpdate(2, 2);
		MainTabBar tabBar = Downloads.startTabBar().get();
		AlertDialog offer = offer();
		assertEquals("当前版本小于最低版本，现在升级吗?", shadowOf(offer).getMessage().toString());
		assertFalse(shadowOf(offer).isCancelable());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(tabBar.isFinishing());
		assertNull(shadowOf((NotificationManager) tabBar.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3222));
	}
}
