package com.mirevo.gamecenter.ui.management;

import static com.mirevo.gamecenter.Downloads.apkOf;
import static com.mirevo.gamecenter.Downloads.details;
import static com.mirevo.gamecenter.Downloads.downloaded;
import static com.mirevo.gamecenter.Downloads.installed;
import static com.mirevo.gamecenter.Downloads.openManager;
import static com.mirevo.gamecenter.Downloads.read;
import static com.mirevo.gamecenter.Downloads.running;
import static com.mirevo.gamecenter.Downloads.served;
import static com.mirevo.gamecenter.Downloads.startTabBar;
import static com.mirevo.gamecenter.Downloads.started;
import static com.mirevo.gamecenter.StoreStart.idleUntil;
import static com.mirevo.gamecenter.ui.common.GameIntroduceTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirevo.gamecenter.Downloads;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.task.GameDownLoadTask;
import com.mirevo.gamecenter.task.GameDownloadService;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.customview.RecommendTipsView;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.gamecenter.util.DownloadStatusDBHelper;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The manager (tab 4): downloading, downloaded and installed pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManagementTest {
	@Before
	public void start() throws Exception {
		Downloads.newStart();
	}

	@After
	public void release() {
		GameCenterServer.releaseDownloads();
	}

	/** row pos of the downloading page, as its list shows it now */
	private static View row(Management manager, int pos) {
		ListView list = (ListView) manager.findViewById(R.id.downloading_list);
		assertTrue(list.getAdapter().getCount() > pos);
		return list.getAdapter().getView(pos, null, list);
	}

	@Test
	public void aDownloadOpenedFromItsNotificationIsPausedRestoredAfterARestartAndResumedWithARange() throws Exception {
		GameCenterServer.holdDownloads();
		details("仙剑奇缘").findViewById(R.id.btn_download).performClick();
		GameList game = running("仙剑奇缘");

		// the notification leads to the manager's downloading page
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(Integer.parseInt(game.getNotifyId()));
		TempToManagement temp = Robolectric.buildActivity(TempToManagement.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		assertTrue(temp.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Management manager = (Management) MainTabBar.group.getLocalActivityManager().getCurrentActivity();
		assertTrue(((RadioButton) MainTabBar.group.findViewById(R.id.tab4)).isChecked());
		View row = row(manager, 0);
		assertEquals("仙剑奇缘", text(row, R.id.game_title));
		assertEquals("下载中", text(row, R.id.game_download_status));

		// pause: the task stops, its notification goes, the part stays
		row.findViewById(R.id.download_status_btn).performClick();
		GameCenterServer.releaseDownloads();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameDownLoadTask.runningMap.isEmpty() && GameDownloadService.runDownloadMap.isEmpty();
			}
		});
		assertEquals("暂停", text(row(manager, 0), R.id.game_download_status));
		assertNull(shadowOf(notifications).getNotification(Integer.parseInt(game.getNotifyId())));
		final long part = new File(Consts.FILE_DOWNLOAD_SAVE_PATH + "仙剑奇缘.tmp").length();
		assertEquals(served("xianjian").length / 2, part);

		// a new start of the app finds it paused in the download database
		Downloads.newProcess();
		startTabBar();
		manager = openManager(0);
		row = row(manager, 0);
		assertEquals("仙剑奇缘", text(row, R.id.game_title));
		assertEquals("暂停", text(row, R.id.game_download_status));
		assertEquals((int) (part * 100 / served("xianjian").length),
				((android.widget.ProgressBar) row.findViewById(R.id.game_pb)).getProgress());

		row.findViewById(R.id.download_status_btn).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return apkOf("仙剑奇缘").exists() && GameDownloadService.runDownloadMap.isEmpty();
			}
		});
		assertEquals("bytes=" + part + "-", GameCenterServer.lastApkRange());
		assertArrayEquals(served("xianjian"), read(apkOf("仙剑奇缘")));
		assertTrue(DownloadStatusDBHelper.getInstance(manager).getAllGameList().isEmpty());
		Intent install = started();
		while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
			install = started();
		}
		assertEquals(Uri.fromFile(apkOf("仙剑奇缘")), install.getData());
	}

	@Test
	public void inEditModeADownloadRestoredFromTheDatabaseIsDeletedWithItsPart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GameList game = new GameList();
		game.setId("113");
		game.setName("开心农场");
		game.setDirect_url("http://www.gamecenter.example/apk/happyfarm.apk");
		game.setNotifyId("7113");
		game.saveFilePath = Consts.FILE_DOWNLOAD_SAVE_PATH + "开心农场";
		game.allsize = 800;
		DownloadStatusDBHelper.getInstance(app).insertGameList(game);
		File part = new File(game.saveFilePath + ".tmp");
		part.getParentFile().mkdirs();
		new FileOutputStream(part).write(new byte[200]);

		startTabBar();
		Management manager = openManager(0);
		assertEquals(25, ((android.widget.ProgressBar) row(manager, 0).findViewById(R.id.game_pb)).getProgress());
		TextView edit = (TextView) manager.findViewById(R.id.public_titlebar_rightbtn);
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		row(manager, 0).findViewById(R.id.download_status_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(part.exists());
		assertTrue(DownloadStatusDBHelper.getInstance(app).getAllGameList().isEmpty());
		assertEquals(0, ((ListView) manager.findViewById(R.id.downloading_list)).getAdapter().getCount());
	}

	/** the row of the downloading page that shows this game */
	private static View row(Management manager, String name) {
		for (int pos = 0;; pos++) {
			View row = row(manager, pos);
			if (name.equals(text(row, R.id.game_title))) {
				return row;
			}
		}
	}

	@Test
	public void downloadsWaitingTheirTurnThatArePausedOrDeletedInTheManagerAreNotFetched() throws Exception {
		Util.setMaxThreadSettingItem(RuntimeEnvironment.getApplication(), "setting.max.download.thread", 2);
		GameCenterServer.apkRequests().clear();
		GameCenterServer.holdDownloads();
		details("欢乐斗地主").findViewById(R.id.btn_download).performClick();
		running("欢乐斗地主");
		details("狂野飞车2").findViewById(R.id.btn_download).performClick();
		running("狂野飞车2");
		details("疯狂小鸟").findViewById(R.id.btn_download).performClick();
		details("仙剑奇缘").findViewById(R.id.btn_download).performClick();
		Management manager = openManager(0);
		assertEquals("等待中", text(row(manager, "疯狂小鸟"), R.id.game_download_status));
		row(manager, "疯狂小鸟").findViewById(R.id.download_status_btn).performClick();
		manager.findViewById(R.id.public_titlebar_rightbtn).performClick(); // 编辑: the buttons delete
		assertEquals("等待中", text(row(manager, "仙剑奇缘"), R.id.game_download_status));
		row(manager, "仙剑奇缘").findViewById(R.id.download_status_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		GameCenterServer.releaseDownloads();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameDownLoadTask.runningMap.isEmpty() && GameDownloadService.runDownloadMap.isEmpty();
			}
		});
		assertEquals(java.util.Arrays.asList("landlord", "wildracing"), GameCenterServer.apkRequests());
		assertEquals(1, ((ListView) manager.findViewById(R.id.downloading_list)).getAdapter().getCount());
		assertEquals("暂停", text(row(manager, "疯狂小鸟"), R.id.game_download_status));
		assertFalse(apkOf("疯狂小鸟").exists() || apkOf("仙剑奇缘").exists());
	}

	@Test
	public void theDownloadedPageDropsItsEmptyPageCardOnceADownloadIsListed() throws Exception {
		startTabBar();
		Management manager = openManager(1);
		LinearLayout page = (LinearLayout) manager.findViewById(R.id.downloaded_layout);
		View card = page.getChildAt(page.getChildCount() - 1);
		assertTrue(card instanceof RecommendTipsView);
		details("疯狂小鸟").findViewById(R.id.btn_download).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GameDownloadService.runDownloadMap.isEmpty() && apkOf("疯狂小鸟").exists();
			}
		});
		assertEquals("疯狂小鸟", text(manager.findViewById(R.id.downloaded_uninstalled_layout), R.id.game_title));
		assertNull(card.getParent());
	}

	@Test
	public void theDownloadedPageSplitsInstalledFromNotInstalledAndHandsAPKsToTheInstaller() throws Exception {
		downloaded("水果忍者刀", "fruitblade");
		downloaded("极速飞车", "speedcar");
		downloaded("神庙大逃亡", "templerun");
		installed("com.example.games.templerun", "1.2.5");
		startTabBar();
		Management manager = openManager(1);
		assertEquals("全部安装", text(manager.getWindow().getDecorView(), R.id.public_titlebar_rightbtn));
		LinearLayout notInstalled = (LinearLayout) manager.findViewById(R.id.downloaded_uninstalled_layout);
		LinearLayout done = (LinearLayout) manager.findViewById(R.id.downloaded_installed_layout);
		assertEquals(2, notInstalled.getChildCount());
		assertEquals(1, done.getChildCount());
		assertEquals("神庙大逃亡", text(done, R.id.game_title));
		assertEquals("版本：1.2.5", text(done, R.id.game_version));
		assertEquals("删除", text(done, R.id.btn_install));

		// no su here: install hands the APK to the system installer
		View first = notInstalled.getChildAt(0);
		File firstApk = apkOf(text(first, R.id.game_title));
		first.findViewById(R.id.btn_install).performClick();
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(firstApk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		manager.findViewById(R.id.public_titlebar_rightbtn).performClick();
		assertEquals(Intent.ACTION_VIEW, started().getAction());
		assertEquals(Intent.ACTION_VIEW, started().getAction());

		notInstalled.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		assertFalse(firstApk.exists());
		assertEquals(1, notInstalled.getChildCount());
		done.getChildAt(0).findViewById(R.id.btn_install).performClick();
		assertFalse(apkOf("神庙大逃亡").exists());
		assertEquals(0, done.getChildCount());
	}

	@Test
	public void theInstalledPageChecksForUpdatesOpensUninstallsAndUpdatesFromItsRows() throws Exception {
		installed("com.example.games.zombiegarden", "1.0.0");
		installed("com.example.games.xiangqi", "2.6.1");
		ComponentName main = new ComponentName("com.example.games.xiangqi", "com.example.games.xiangqi.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
		startTabBar();
		final Management manager = openManager(2);
		final LinearLayout updates = (LinearLayout) manager.findViewById(R.id.downloaded_new_layout);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return updates.getChildCount() > 0;
			}
		});
		assertEquals(1, updates.getChildCount());
		View update = updates.getChildAt(0);
		assertEquals("僵尸花园", text(update, R.id.game_title));
		assertEquals("版本：1.0.0 --> ", text(update, R.id.game_version));
		assertEquals("1.4.2", text(update, R.id.update_version));

		// the up-to-date ones: open starts the game's launcher activity
		LinearLayout current = (LinearLayout) manager.findViewById(R.id.downloaded_old_layout);
		View xiangqi = null;
		for (int i = 0; i < current.getChildCount(); i++) {
			if ("com.example.games.xiangqi".equals(text(current.getChildAt(i), R.id.game_title))) {
				xiangqi = current.getChildAt(i);
			}
		}
		xiangqi.performClick();
		assertEquals(View.VISIBLE, xiangqi.findViewById(R.id.game_btn_group_layout).getVisibility());
		xiangqi.findViewById(R.id.btn_open).performClick();
		assertEquals(main, started().getComponent());
		xiangqi.findViewById(R.id.btn_uninstall).performClick();
		Intent uninstall = started();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.games.xiangqi", uninstall.getDataString());

		// updating from the row downloads the new version
		update.findViewById(R.id.btn_update).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return apkOf("僵尸花园").exists();
			}
		});
		assertEquals(0, ((ViewPager) manager.findViewById(R.id.management_viewpager)).getCurrentItem());
		assertArrayEquals(served("zombiegarden"), read(apkOf("僵尸花园")));
	}
}
