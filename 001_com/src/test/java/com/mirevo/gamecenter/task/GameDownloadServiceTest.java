package com.mirevo.gamecenter.task;

import static com.mirevo.gamecenter.Downloads.apkOf;
import static com.mirevo.gamecenter.Downloads.details;
import static com.mirevo.gamecenter.Downloads.openManager;
import static com.mirevo.gamecenter.Downloads.read;
import static com.mirevo.gamecenter.Downloads.running;
import static com.mirevo.gamecenter.Downloads.served;
import static com.mirevo.gamecenter.Downloads.started;
import static com.mirevo.gamecenter.StoreStart.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirevo.gamecenter.Downloads;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.receiver.ApkChangeReceiver;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.management.TempToManagement;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.gamecenter.util.Util;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

/** Downloads from a game's details page: notification, badge, the finish, two at once (cap and Wi-Fi prompt: MoreTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameDownloadServiceTest {

	@Before
	public void start() throws Exception {
		Downloads.newStart();
	}

	@After
	public void release() {
		GameCenterServer.releaseDownloads();
	}

	private static TextView badge() {
		return ReflectionHelpers.getField(MainTabBar.group, "downNumView");
	}

	@Test
	public void aGameDownloadsFromItsDetailsPageWithItsNotificationAndTheBadgeThenGoesToTheInstaller() throws Exception {
		GameIntroduce details = details("疯狂小鸟");
		GameCenterServer.holdDownloads();
		details.findViewById(R.id.btn_download).performClick();
		assertEquals("应用开始下载…", ShadowToast.getTextOfLatestToast());
		GameList game = running("疯狂小鸟");

		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge().getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", badge().getText().toString());
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(Integer.parseInt(game.getNotifyId()));
		assertEquals("疯狂小鸟下载中", notification.tickerText.toString());
		View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals("疯狂小鸟", ((TextView) shown.findViewById(R.id.notification_name_tv)).getText().toString());
		assertEquals(game.progress + "%", ((TextView) shown.findViewById(R.id.notification_tv)).getText().toString());
		assertEquals(TempToManagement.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// the details page opened again while it runs counts it as downloaded
		assertEquals("已下载", ((TextView) details("疯狂小鸟").findViewById(R.id.btn_download)).getText().toString());

		GameCenterServer.releaseDownloads();
		final File apk = apkOf("疯狂小鸟");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameDownloadService.runDownloadMap.isEmpty() && apk.exists();
			}
		});
		assertArrayEquals(served("crazybird"), read(apk));
		assertFalse(new File(Consts.FILE_DOWNLOAD_SAVE_PATH + "疯狂小鸟.tmp").exists());
		assertNull(shadowOf(notifications).getNotification(Integer.parseInt(game.getNotifyId())));
		assertEquals(View.INVISIBLE, badge().getVisibility());

		// the manager was never opened: the app still hands the APK to the system installer
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, ApkChangeReceiver.apkAddedFile);
		assertEquals("应用下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoDownloadsRunSideBySideUnderTheDefaultLimitOfThree() throws Exception {
		GameCenterServer.holdDownloads();
		details("疯狂小鸟").findViewById(R.id.btn_download).performClick();
		running("疯狂小鸟");
		details("仙剑奇缘").findViewById(R.id.btn_download).performClick();
		running("仙剑奇缘"); // its bytes come while the first reply is held halfway
		ListView list = (ListView) openManager(0).findViewById(R.id.downloading_list);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("下载中", ((TextView) row.findViewById(R.id.game_download_status)).getText().toString());
			assertTrue(((ProgressBar) row.findViewById(R.id.game_pb)).getProgress() > 0);
		}
		GameCenterServer.releaseDownloads();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameDownloadService.runDownloadMap.isEmpty() && apkOf("仙剑奇缘").exists();
			}
		});
		assertArrayEquals(served("crazybird"), read(apkOf("疯狂小鸟")));
		assertArrayEquals(served("xianjian"), read(apkOf("仙剑奇缘")));
	}

	@Test
	public void aFailedDownloadLetsTheNextWaitingOneRun() throws Exception {
		Util.setMaxThreadSettingItem(RuntimeEnvironment.getApplication(), "setting.max.download.thread", 1);
		GameCenterServer.holdDownloads();
		details("疯狂小鸟").findViewById(R.id.btn_download).performClick();
		running("疯狂小鸟");
		Intent open = details("仙剑奇缘").getIntent();
		GameList missing = (GameList) open.getSerializableExtra("game");
		missing.setDirect_url(missing.getDirect_url().replace("xianjian.apk", "missing.apk")); // the server has no such file
		Robolectric.buildActivity(GameIntroduce.class, new Intent(open).putExtra("game", missing)).setup().get()
				.findViewById(R.id.btn_download).performClick();
		details("僵尸花园").findViewById(R.id.btn_download).performClick();
		assertEquals(2, GameDownloadService.waitForRunTaskList.size());
		GameCenterServer.releaseDownloads();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return apkOf("僵尸花园").exists();
			}
		});
		assertFalse(apkOf("仙剑奇缘").exists());
	}

	@Test
	public void aDownloadTheServerCutsShortFailsAndIsNotInstalled() throws Exception {
		GameCenterServer.holdDownloads();
		details("疯狂小鸟").findViewById(R.id.btn_download).performClick();
		running("疯狂小鸟");
		GameCenterServer.dropDownloads();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameDownloadService.runDownloadMap.isEmpty();
			}
		});
		assertFalse(apkOf("疯狂小鸟").exists());
		assertNull(started());
	}
}
