package com.mirevo.gamecenter.receiver;

import static com.mirevo.gamecenter.Downloads.apkOf;
import static com.mirevo.gamecenter.Downloads.downloaded;
import static com.mirevo.gamecenter.Downloads.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevo.gamecenter.Downloads;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.management.Management;
import com.mirevo.gamecenter.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;


/** What the app does when the system has installed or removed a package. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApkChangeReceiverTest {

	@Before
	public void start() throws Exception {
		Downloads.newStart();
	}

	/**
	 * The system's broadcast for a package. Robolectric registers the manifest's receiver with its
	 * actions alone (no "package" data scheme), so the broadcast is handed to it directly.
	 */
	private static void broadcast(String action, String packageName) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getIntentFilter().hasAction(action)) {
				wrapper.getBroadcastReceiver().onReceive(app, intent);
			}
		}
	}

	private static boolean lists(LinearLayout rows, String title) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.game_title)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anInstallTheAppStartedDeletesTheApkWhenSetAndAnUninstallUpdatesTheManager() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Util.setSettingItem(app, "setting.auto.del", true);
		downloaded("开心农场", "happyfarm");
		ActivityController<MainTabBar> tabBar = Downloads.startTabBar();
		Management manager = Downloads.openManager(1);
		LinearLayout notInstalled = (LinearLayout) manager.findViewById(R.id.downloaded_uninstalled_layout);
		notInstalled.getChildAt(0).findViewById(R.id.btn_install).performClick();
		assertEquals(Intent.ACTION_VIEW, started().getAction());

		// the system installer installs it and tells the apps; then the manager is back in front
		shadowOf(app.getPackageManager()).installPackage(app.getPackageManager()
				.getPackageArchiveInfo(apkOf("开心农场").getPath(), 0));
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.games.happyfarm");
		assertFalse(apkOf("开心农场").exists());
		tabBar.pause().resume();
		assertEquals(0, notInstalled.getChildCount());
		LinearLayout installed = (LinearLayout) manager.findViewById(R.id.downloaded_old_layout);
		assertTrue(lists(installed, "开心农场"));

		// another app's install is none of its business
		Downloads.installed("com.example.other", "1.0");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
		assertFalse(Management.isApkInstall);

		// uninstall from the installed page
		((android.support.v4.view.ViewPager) manager.findViewById(R.id.management_viewpager)).setCurrentItem(2);
		for (int i = 0; i < installed.getChildCount(); i++) {
			View row = installed.getChildAt(i);
			if ("开心农场".equals(((TextView) row.findViewById(R.id.game_title)).getText().toString())) {
				row.findViewById(R.id.btn_uninstall).performClick();
			}
		}
		assertEquals("package:com.example.games.happyfarm", started().getDataString());
		shadowOf(app.getPackageManager()).deletePackage("com.example.games.happyfarm");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.games.happyfarm");
		tabBar.pause().resume();
		assertFalse(lists(installed, "开心农场"));
		assertFalse(Management.isApkUninstall);
	}
}
