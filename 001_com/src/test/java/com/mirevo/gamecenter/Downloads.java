package com.mirevo.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.receiver.ApkChangeReceiver;
import com.mirevo.gamecenter.task.GameDownLoadTask;
import com.mirevo.gamecenter.task.GameDownloadService;
import com.mirevo.gamecenter.task.UpdateDownLoadTask;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.GameIntroduceTest;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.management.Management;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The host's part of the download tests: a new process, the window's focus, installs, waiting. */
public final class Downloads {

	private Downloads() {
	}

	/** Before each test: the stand-in server, a new process of the app, an empty download folder. */
	public static void newStart() throws Exception {
		GameCenterServer.start();
		ActivityGroupHost.prepare();
		newProcess();
		File[] files = new File(Consts.FILE_DOWNLOAD_SAVE_PATH).listFiles();
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
	}

	/** the static state of a new process of the app (files and the download database stay) */
	public static void newProcess() {
		ReflectionHelpers.setStaticField(GameDownloadService.class, "manager", null);
		ReflectionHelpers.setStaticField(GameDownloadService.class, "remoteView", null);
		ReflectionHelpers.setStaticField(GameDownloadService.class, "updateTime", 0L);
		ReflectionHelpers.setStaticField(MainTabBar.class, "updateTime", 0L);
		GameDownloadService.runDownloadMap.clear();
		GameDownloadService.waitForRunTaskList.clear();
		GameDownLoadTask.runningMap.clear();
		UpdateDownLoadTask.runningMap.clear();
		Management.downloadStatusListener = null;
		Management.isApkInstall = false;
		Management.isApkUninstall = false;
		ApkChangeReceiver.apkAddedFile = null;
	}

	/** a start of the app from its launcher to the tab bar, whose window gets the focus */
	public static ActivityController<MainTabBar> startTabBar() {
		return StoreStart.launch();
	}

	/** from the launcher, a hot game's details; the tab bar's window had the focus */
	public static GameIntroduce details(String name) throws Exception {
		GameIntroduce details = GameIntroduceTest.openFromHome(name);
		MainTabBar.group.onWindowFocusChanged(true);
		return details;
	}

	/** the manager after a tap on tab 4, on the page given */
	public static Management openManager(int page) {
		MainTabBar.group.findViewById(R.id.tab4).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Management manager = (Management) MainTabBar.group.getLocalActivityManager().getCurrentActivity();
		((ViewPager) manager.findViewById(R.id.management_viewpager)).setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idle();
		return manager;
	}

	/** the download of this game once it has received its first bytes */
	public static GameList running(final String name) throws Exception {
		final GameList[] found = new GameList[1];
		StoreStart.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (GameList game : GameDownloadService.runDownloadMap.values()) {
					if (name.equals(game.getName()) && game.progress > 0) {
						found[0] = game;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	public static File apkOf(String name) {
		return new File(Consts.FILE_DOWNLOAD_SAVE_PATH + name + ".apk");
	}

	/** the APK file that the stand-in server hands out */
	public static byte[] served(String apk) throws Exception {
		return read(GameCenterServer.class.getResourceAsStream("/apk/" + apk + ".apk"));
	}

	/** a downloaded APK as an earlier run left it in the download folder */
	public static void downloaded(String name, String apk) throws Exception {
		apkOf(name).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(apkOf(name));
		out.write(served(apk));
		out.close();
	}

	public static byte[] read(File file) throws Exception {
		return read(new FileInputStream(file));
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** a package the system has installed (the system's part, through Robolectric's package manager) */
	public static void installed(String packageName, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** the activity the app started last but not yet looked at */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
