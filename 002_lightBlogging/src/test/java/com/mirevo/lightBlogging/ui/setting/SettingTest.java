package com.mirevo.lightBlogging.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.inbox.Inbox;
import com.mirevo.lightBlogging.ui.welcome.UserGuide;
import com.mirevo.lightBlogging.ui.welcome.WelcomeLogin;
import com.mirevo.lightBlogging.utils.Util;
import com.mirevo.stubs.server.StubServer;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Settings: its rows, the notification choices, binding, feedback, the cache, logout, recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity home;

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	/** Logs in and opens Setting from Home's menu. */
	private Activity setting(String account, String password) throws Exception {
		home = AppFlow.home(account, password);
		return fromMenu();
	}

	/** Setting from Home's menu. */
	private Activity fromMenu() throws Exception {
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals("系统设置", menu.getItem(1).getTitle());
		home.onOptionsItemSelected(menu.getItem(1));
		return AppSteps.next();
	}

	private Intent click(Activity screen, int row) {
		shadowOf(app).clearNextStartedActivities();
		screen.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachRowOpensItsScreenAndANewerVersionIsMarked() throws Exception {
		home = AppFlow.home("demo51", "demo1234");
		AppSteps.until(() -> DataCenter.GetInstance().GetVersionInfo() != null);
		Activity setting = fromMenu();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.newVersion).getVisibility());
		int[] rows = { R.id.setting_accountmanager, R.id.setting_weibobind, R.id.setting_notifysetting,
				R.id.setting_pushtype, R.id.setting_refreshsetting, R.id.setting_about51, R.id.setting_recommend };
		Class<?>[] screens = { AccountManager.class, More_WeiboBind.class, More_NotifyType.class, More_PushType.class,
				More_RefreshRate.class, About.class, MoreRecommend.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), click(setting, rows[i]).getComponent().getClassName());
		}
		Intent guide = click(setting, R.id.setting_guide);
		assertEquals(UserGuide.class.getName(), guide.getComponent().getClassName());
		assertEquals(1, guide.getIntExtra("showonly", 0));
		Intent official = click(setting, R.id.setting_51staff);
		assertEquals(HomePage.class.getName(), official.getComponent().getClassName());
		assertEquals(242174961, official.getIntExtra("uin", 0));
		assertEquals("market://details?id=com.mirevo.lightBlogging", click(setting, R.id.setting_mark).getDataString());
		Intent share = click(setting, R.id.setting_share);
		assertEquals("smsto:", share.getDataString());
		assertEquals(app.getString(R.string.more_share_string), share.getStringExtra("sms_body"));
	}

	@Test
	public void theInboxNotificationFollowsTheChosenAlertKindsAndRate() throws Exception {
		String mail = AppSteps.newAccount();
		Activity setting = setting(mail, "secret12");
		String uin = "" + DataCenter.GetInstance().getCurLoginedUser().iUin_;
		Activity notify = BlogHost.launch(click(setting, R.id.setting_notifysetting));
		notify.findViewById(R.id.setting_notify_vibrate).performClick();
		Activity kinds = BlogHost.launch(click(setting, R.id.setting_pushtype));
		kinds.findViewById(R.id.setting_push_sms).performClick();
		Activity rate = BlogHost.launch(click(setting, R.id.setting_refreshsetting));
		rate.findViewById(R.id.setting_refreshrate_1m).performClick();

		// a short message (turned off) posts nothing in the next minute; a leave-message does
		String xiaohong = AppSteps.otherPhone("xiaohong", "hong5678");
		AppSteps.call(xiaohong, "mail/send", "uin", uin, "text", "你好");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		AppSteps.until(() -> DataCenter.GetInstance().m_message_num == 1);
		assertNull(shadowOf(notifications()).getNotification(0));
		AppSteps.call(xiaohong, "leavemsg/create", "uin", uin, "text", "来看看你");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		AppSteps.until(() -> shadowOf(notifications()).getNotification(0) != null);
		Notification shown = shadowOf(notifications()).getNotification(0);
		assertEquals(1, shown.number);
		assertArrayEquals(new long[] { 1500, 500 }, shown.vibrate);
		assertNull(shown.sound);
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Inbox.class.getName(), tap.getComponent().getClassName());
		assertEquals("inbox", tap.getStringExtra("tab"));
		// a tap opens Inbox with the new leave-message counted
		final Activity opened = BlogHost.launch(tap);
		AppSteps.until(() -> opened.findViewById(R.id.inbox_content).isShown());
		assertEquals("1", ((TextView) opened.findViewById(R.id.message_num)).getText().toString());
	}

	@Test
	public void weiboBindingSignsInAndUnbinds() throws Exception {
		Activity bind = BlogHost.launch(click(setting(AppSteps.newAccount(), "secret12"), R.id.setting_weibobind));
		bind.findViewById(R.id.setting_sina).performClick();
		AppSteps.signIn((WebView) bind.findViewById(R.id.sina_webview));
		assertEquals("已绑定", ((TextView) bind.findViewById(R.id.setting_sina_text)).getText().toString());
		bind.findViewById(R.id.setting_sina).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未绑定", ((TextView) bind.findViewById(R.id.setting_sina_text)).getText().toString());
	}

	@Test
	public void feedbackCacheAndLogout() throws Exception {
		Activity setting = setting("demo51", "demo1234");
		// feedback through the UMeng stand-in carries the user's uin
		setting.findViewById(R.id.setting_feedback).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg.contains("iUin=10001"));

		File photo = new File(Util.getPhotoFloderPath(), "p1.jpg");
		photo.getParentFile().mkdirs();
		assertTrue(photo.createNewFile());
		setting.findViewById(R.id.setting_clearcache).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSteps.until(() -> "清理完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(photo.exists());

		// logout: the welcome screen, logged out; a guest screen keeps running
		setting.findViewById(R.id.public_titlebar_rightbtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity welcome = AppSteps.next();
		assertEquals(WelcomeLogin.class, welcome.getClass());
		assertEquals(0, ((lightBloggingApp) welcome.getApplication()).getLoginStatus());
		About about = (About) BlogHost.launch(new Intent(welcome, About.class));
		assertFalse(about.isLoginOK());
		assertFalse(about.isFinishing());
	}

	@Test
	public void aRecommendedAppDownloadsWithItsNotificationThenTheInstallerOpens() throws Exception {
		Activity recommend = BlogHost.launch(click(setting(AppSteps.newAccount(), "secret12"), R.id.setting_recommend));
		ListView list = (ListView) recommend.findViewById(R.id.list);
		AppSteps.until(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0
				&& "游戏中心".equals(((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString()));
		downloadTheFirst(list);
		assertEquals("游戏中心开始下载", shadowOf(notifications()).getNotification(101).tickerText);
		Intent installer = AppSteps.nextStarted();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(new File(installer.getData().getPath()).length() > 0);

		// a download that fails takes its notification away
		StubServer.pause();
		try {
			downloadTheFirst(list);
			AppSteps.until(() -> shadowOf(notifications()).getNotification(102) == null);
		} finally {
			StubServer.resume();
		}
		// so does one that the server cuts short, and the part that came is not installed
		BlogServer.dropNextApk();
		downloadTheFirst(list);
		AppSteps.until(() -> shadowOf(notifications()).getNotification(103) == null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheVersionAndFindsTheNewerOne() throws Exception {
		// 关于51 from the welcome screen's menu (Home would check for the update itself)
		Activity welcome = AppFlow.welcome();
		RoboMenu menu = new RoboMenu(welcome);
		welcome.onCreateOptionsMenu(menu);
		assertEquals("关于51", menu.getItem(2).getTitle());
		welcome.onOptionsItemSelected(menu.getItem(2));
		Activity about = AppSteps.next();
		assertEquals("51空间 V1.0", ((TextView) about.findViewById(R.id.package_version)).getText().toString());
		about.findViewById(R.id.update).performClick();
		AppSteps.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(View.GONE, about.findViewById(R.id.updating).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the list's first app and confirms its download. */
	private static void downloadTheFirst(ListView list) {
		list.performItemClick(list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
