package com.mirevo.gamecenter.ui.more;

import static com.mirevo.gamecenter.StoreStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.gamecenter.ActivityGroupHost;
import com.mirevo.gamecenter.Downloads;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.StoreStart;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.datacenter.GameCenterApp;
import com.mirevo.gamecenter.task.GameDownloadService;
import com.mirevo.gamecenter.task.GameDownLoadTask;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.common.ShareGame;
import com.mirevo.gamecenter.ui.customview.RecommendTipsView;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.gamecenter.util.Util;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.socialnetwork.AuthManager;

/** The jobs of the More tab, each from the tab bar through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private ActivityController<MainTabBar> tabBarController;
	private MainTabBar tabBar;
	private GameCenterApp app;

	@Before
	public void start() throws Exception {
		GameCenterServer.start();
		ActivityGroupHost.prepare();
		Downloads.newProcess();
		app = (GameCenterApp) RuntimeEnvironment.getApplication();
		tabBarController = StoreStart.launch();
		tabBar = tabBarController.get();
		tabBar.findViewById(R.id.tab5).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(More.class, current().getClass());
	}

	private Activity current() {
		return tabBar.getLocalActivityManager().getCurrentActivity();
	}

	/** taps a view of the current screen and returns the screen then current */
	private Activity tap(int id) {
		current().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return current();
	}

	/** what the WebView would get for a URL: the page, or the place a redirect points to */
	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		if (connection.getResponseCode() / 100 == 3) {
			return connection.getHeaderField("Location");
		}
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private static String error(Activity screen, int id) {
		CharSequence error = ((TextView) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void registerLogInAutoLoginAtTheNextStartAndLogOut() throws Exception {
		Activity login = tap(R.id.login_btn);
		assertEquals(Login.class, login.getClass());
		login.findViewById(R.id.reg_btn).performClick();
		Intent registerIntent = shadowOf(login).getNextStartedActivity();
		final Register register = Robolectric.buildActivity(Register.class, registerIntent).setup().get();

		register.findViewById(R.id.register_reg_btn).performClick();
		assertEquals("帐号必须填写", error(register, R.id.login_accountedit_actv));
		String account = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		type(register, R.id.login_accountedit_actv, account);
		register.findViewById(R.id.register_reg_btn).performClick();
		assertEquals("昵称必须填写", error(register, R.id.register_nickname_tv));
		type(register, R.id.register_nickname_tv, "小明");
		type(register, R.id.login_password_et, "12345");
		register.findViewById(R.id.register_reg_btn).performClick();
		assertEquals("密码不能少于6位", error(register, R.id.login_password_et));
		type(register, R.id.login_password_et, "123456");
		register.findViewById(R.id.register_reg_btn).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// back on the login screen, filled with the new account
		tabBarController.pause().resume();
		assertEquals(account, ((TextView) login.findViewById(R.id.login_accountedit_actv)).getText().toString());
		((CheckBox) login.findViewById(R.id.remember_password_checkbox)).setChecked(true);
		((CheckBox) login.findViewById(R.id.auto_login_checkbox)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.logined != null;
			}
		});
		assertEquals("小明", app.logined.getNick());
		Activity more = current();
		assertEquals(More.class, more.getClass());
		assertEquals(View.VISIBLE, more.findViewById(R.id.logined_tips_btn).getVisibility());

		// the next start logs in by itself
		app.logined = null;
		StoreStart.launch();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.logined != null;
			}
		});
		assertEquals(account, app.logined.getUsername());

		// log out
		tap(R.id.login_btn);
		AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
		logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.logined);
		assertFalse(Util.getLoginStatesItem(more, "login.preference.b.auto.login", true));
		assertEquals(View.INVISIBLE, more.findViewById(R.id.logined_tips_btn).getVisibility());
	}

	@Test
	public void aRefusedLoginShowsTheServersErrorAndStaysLoggedOut() throws Exception {
		Activity login = tap(R.id.login_btn);
		type(login, R.id.login_accountedit_actv, "nobody@example.com");
		type(login, R.id.login_password_et, "wrong-password");
		login.findViewById(R.id.login_btn).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(app.logined);
		assertEquals(Login.class, current().getClass());
		assertEquals("", Util.getLoginStatesItem(login, "login.preference.username", ""));
	}

	/** on the resource station, taps the APK link of the page at index; returns the file it goes to */
	private String tapApkLink(SourceStation station, int index) throws Exception {
		WebView web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) station
				.findViewById(R.id.elasticscrollview)).getChildAt(0)).getChildAt(0);
		Matcher link = Pattern.compile("href=\"([^\"]+\\.apk)\"").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
		for (int i = 0; i <= index; i++) {
			assertTrue(link.find());
		}
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		String url = link.group(1);
		return Consts.FILE_DOWNLOAD_SAVE_PATH + url.substring(url.lastIndexOf('/') + 1, url.indexOf(".apk"));
	}

	private static void waitForFile(final String path) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new File(path + ".apk").exists() && GameDownLoadTask.runningMap.isEmpty();
			}
		});
	}

	@Test
	public void resourceStationDownloadsATappedApkLinkIntoTheManager() throws Exception {
		SourceStation station = (SourceStation) tap(R.id.source_station_btn);
		String file = tapApkLink(station, 19);
		assertEquals(1, com.mirevo.gamecenter.util.DownloadStatusDBHelper.getInstance(station).getAllGameList().size());
		assertEquals("wildracing", com.mirevo.gamecenter.util.DownloadStatusDBHelper.getInstance(station).getAllGameList().get(0).getName());
		waitForFile(file);
		assertTrue(com.mirevo.gamecenter.util.DownloadStatusDBHelper.getInstance(station).getAllGameList().isEmpty());
		new File(file + ".apk").delete();
	}

	@Test
	public void settingsAreStoredAndTheDownloadsObeyThem() throws Exception {
		Activity setting = tap(R.id.setting_btn);
		assertEquals(Setting.class, setting.getClass());
		assertTrue(((CheckBox) setting.findViewById(R.id.auto_install_checkbox)).isChecked());
		assertFalse(((CheckBox) setting.findViewById(R.id.wifi_down_checkbox)).isChecked());
		assertEquals("3", ((TextView) setting.findViewById(R.id.dl_thread_num_tv)).getText().toString());
		setting.findViewById(R.id.auto_install_checkbox).performClick();
		setting.findViewById(R.id.auto_del_checkbox).performClick();
		setting.findViewById(R.id.down_sucess_notify_checkbox).performClick();
		setting.findViewById(R.id.wifi_down_checkbox).performClick();
		setting.findViewById(R.id.dl_thread_num).performClick();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("1", ((TextView) setting.findViewById(R.id.dl_thread_num_tv)).getText().toString());
		assertFalse(Util.getSettingItem(setting, "setting.auto.install", true));
		assertTrue(Util.getSettingItem(setting, "setting.auto.del", false));
		assertFalse(Util.getSettingItem(setting, "setting.down.sucess.notify", true));
		assertEquals(1, Util.getMaxThreadSettingItem(setting, "setting.max.download.thread", 3));

		// Wi-Fi only: off Wi-Fi a download asks first
		assertEquals(More.class, tap(R.id.public_titlebar_leftbtn).getClass());
		SourceStation station = (SourceStation) tap(R.id.source_station_btn);
		String first = tapApkLink(station, 17);
		assertTrue(GameDownloadService.runDownloadMap.isEmpty());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		while (Util.getSettingItem(setting, "setting.wifi.down", false)) {
			shadowOf(Looper.getMainLooper()).runOneTask(); // up to the button's click, which turns it off
		}
		// one download at a time: while the first runs (it ends on the main looper, not idled
		// here), the next one waits
		long deadline = System.currentTimeMillis() + 30000;
		while (GameDownLoadTask.runningMap.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
		String second = tapApkLink(station, 18);
		assertEquals(1, GameDownloadService.waitForRunTaskList.size());
		assertEquals(-2, GameDownloadService.runDownloadMap.get(GameDownloadService.waitForRunTaskList.get(0).notifyId).downloadStatus);
		waitForFile(first);
		waitForFile(second);
		// no auto-install and no notice when done: nothing goes to the installer, no toast
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
		assertFalse(ShadowToast.showedToast("应用下载完成"));
		new File(first + ".apk").delete();
		new File(second + ".apk").delete();
	}

	/** from More's favourites, empty: the recommendation card; it opens the game's details */
	private GameIntroduce detailsFromTheRecommendation() throws Exception {
		MyFavoriten favourites = (MyFavoriten) tap(R.id.favoriten_btn);
		ListView list = (ListView) favourites.findViewById(R.id.gamelist);
		assertEquals(0, list.getCount());
		ViewGroup page = (ViewGroup) list.getParent();
		final RecommendTipsView card = (RecommendTipsView) page.getChildAt(page.getChildCount() - 1);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) card.findViewById(R.id.name)).getText().length() > 0;
			}
		});
		card.performClick();
		return Robolectric.buildActivity(GameIntroduce.class, shadowOf(favourites).getNextStartedActivity()).setup().get();
	}

	@Test
	public void favouritesListTheGamesFavouredOnTheirDetailsAndOpenThem() throws Exception {
		GameIntroduce details = detailsFromTheRecommendation();
		String name = ((TextView) details.findViewById(R.id.game_name)).getText().toString();
		details.findViewById(R.id.btn_favoriten).performClick();

		tabBarController.pause().resume();
		MyFavoriten favourites = (MyFavoriten) current();
		ListView list = (ListView) favourites.findViewById(R.id.gamelist);
		assertEquals(1, list.getCount());
		assertEquals(2, ((ViewGroup) list.getParent()).getChildCount()); // title bar and list: the card is gone
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(GameIntroduce.class.getName(), open.getComponent().getClassName());
		assertEquals(name, ((GameList) open.getSerializableExtra("game")).getName());
	}

	@Test
	public void accountBindSignsInToSinaAndAGameIsSharedThere() throws Exception {
		AuthManager.sinaAccessToken = null;
		AccountBind.renrenAccessToken = null;
		Activity bind = tap(R.id.account_bind_btn);
		assertEquals(AccountBind.class, bind.getClass());
		bind.findViewById(R.id.setting_sina).performClick();
		Dialog signIn = ShadowDialog.getLatestDialog();
		WebView page = (WebView) signIn.findViewById(R.id.sina_webview);
		String redirect = fetch(shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
		assertFalse(signIn.isShowing());
		assertTrue(((CheckBox) bind.findViewById(R.id.checked_share_sina)).isChecked());
		assertFalse(((CheckBox) bind.findViewById(R.id.checked_share_renren)).isChecked());
		String token = AuthManager.sinaAccessToken;
		assertNotNull(token);
		tap(R.id.public_titlebar_leftbtn);

		GameIntroduce details = detailsFromTheRecommendation();
		details.findViewById(R.id.btn_share).performClick();
		final ShareGame share = Robolectric.buildActivity(ShareGame.class, shadowOf(details).getNextStartedActivity()).setup().get();
		EditText text = (EditText) share.findViewById(R.id.setting_share_edit);
		TextView left = (TextView) share.findViewById(R.id.setting_share_length);
		assertEquals(String.valueOf(140 - text.length()), left.getText().toString());
		assertTrue(((CheckBox) share.findViewById(R.id.checked_share_sina)).isChecked());
		assertFalse(((CheckBox) share.findViewById(R.id.checked_share_renren)).isChecked());
		text.setText(new String(new char[141]).replace('\0', '好'));
		assertEquals("-1", left.getText().toString());
		share.findViewById(R.id.public_titlebar_rightbtn).performClick();
		assertEquals("分享内容应为1到140个字", ShadowToast.getTextOfLatestToast());
		text.setText("这个游戏真好玩");
		share.findViewById(R.id.public_titlebar_rightbtn).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return share.isFinishing();
			}
		});
		assertEquals("已分享到新浪微博", ShadowToast.getTextOfLatestToast());
		String timeline = fetch(AccountBind.SINA_SITE + "/statuses/user_timeline.json?access_token=" + token);
		assertTrue(timeline, timeline.contains("\"text\":\"这个游戏真好玩\",\"length\":7"));
	}

	@Test
	public void feedbackSmsShareClearingTheCacheAndAbout() throws Exception {
		tap(R.id.feedback_btn);
		AlertDialog feedback = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("意见反馈", shadowOf(feedback).getTitle().toString());
		feedback.dismiss();

		Activity more = tap(R.id.share_btn);
		Intent sms = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(more.getString(R.string.more_share_string), sms.getStringExtra("sms_body"));

		// the cache is cleared while a download runs
		GameCenterServer.holdDownloads();
		String held = tapApkLink((SourceStation) tap(R.id.source_station_btn), 19);
		Downloads.running("wildracing");
		tap(R.id.public_titlebar_leftbtn);
		File downloads = new File(Consts.FILE_DOWNLOAD_SAVE_PATH);
		File images = new File(Environment.getExternalStorageDirectory(), "/gamecenter/image/");
		images.mkdirs();
		File apk = new File(downloads, "game.apk");
		File image = new File(images, "picture");
		assertTrue(apk.createNewFile() && image.createNewFile());
		clearCache(0);
		assertFalse(apk.exists());
		assertTrue(new File(held + ".tmp").exists() && image.exists());
		clearCache(1);
		assertFalse(image.exists());
		assertTrue(GameDownLoadTask.isDownLoadingFile(held));
		GameCenterServer.releaseDownloads();
		waitForFile(held);
		new File(held + ".apk").delete();

		Activity about = tap(R.id.about_btn);
		assertEquals(About.class, about.getClass());
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		assertEquals(about.getString(R.string.about_copyright),
				((TextView) about.findViewById(R.id.gamecenter_copyright_tv)).getText().toString());
		assertEquals(More.class, tap(R.id.public_titlebar_leftbtn).getClass());
	}

	/** clear_btn, then the choice at index: 0 the download folder, 1 the image cache */
	private void clearCache(int choice) throws Exception {
		tap(R.id.clear_btn);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "清理完成！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ShadowToast.reset();
	}
}
