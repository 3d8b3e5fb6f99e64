package com.mirevo.lightBlogging.ui.gamecenter;

import static com.mirevo.lightBlogging.AppSteps.nextStarted;
import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

/** The game list (大家都在玩) and opening the game store, from the welcome screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GameCenterTest {
	private Activity welcome;

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		welcome = AppFlow.welcome();
	}

	@Test
	public void aGameOpensItsDownloadAddress() throws Exception {
		welcome.findViewById(R.id.public_titlebar_rightbtn).performClick();
		Activity games = AppSteps.next();
		assertEquals(GameCenter.class, games.getClass());
		ListView list = (ListView) games.findViewById(R.id.list);
		until(() -> list.getCount() == 3 && list.getChildCount() == 3);
		assertEquals("斗地主", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_name)).getText().toString());
		assertEquals("休闲消除", ((TextView) list.getChildAt(1).findViewById(R.id.list_item_memo)).getText().toString());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.blog.example/apk/llk.apk", view.getDataString());
	}

	@Test
	public void withoutTheStoreItsApkIsFetchedForTheInstallerWithItTheStoreOpens() throws Exception {
		welcome.findViewById(R.id.welcomelogin_gamecenter_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dlg_ok).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("gamecenter.apk", apk.getName());
		ZipFile zip = new ZipFile(apk);
		assertTrue(zip.getEntry("name.txt") != null);
		zip.close();

		// once the store is installed the same button starts its cover
		PackageInfo store = new PackageInfo();
		store.packageName = "com.mirevo.gamecenter";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		shadowOf(welcome.getPackageManager()).installPackage(store);
		welcome.findViewById(R.id.welcomelogin_gamecenter_btn).performClick();
		Intent open = nextStarted();
		assertEquals("com.mirevo.gamecenter", open.getComponent().getPackageName());
		assertEquals("com.mirevo.gamecenter.ui.common.Cover", open.getComponent().getClassName());
	}
}
