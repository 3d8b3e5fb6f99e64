package com.mirevo.lightBlogging.ui;

import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.DateService;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.lightBlogging.utils.MD5;
import com.mirevo.stubs.server.blog.BlogServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** What Home starts besides its screen: the inbox checks, the position report and the update. */
@RunWith(RobolectricTestRunner.class)
public class HomeBackgroundTest {
	private static final String API = "http://api.blog.example/api/";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	@Test
	public void theInboxIsCheckedEveryRefreshIntervalAndAfterExitByTheService() throws Exception {
		Activity home = loginFreshAccount();
		String uin = "" + DataCenter.GetInstance().getCurLoginedUser().iUin_;

		// the check at login has answered ("refresh"); the alarm's next one comes 5 minutes (the
		// default refresh rate) later
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (Intent sent : shadowOf(app).getBroadcastIntents()) {
					if ("refresh".equals(sent.getAction())) {
						return true;
					}
				}
				return false;
			}
		});
		mailFromXiaohong(uin);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(1, inboxNotificationNumber());

		// leave the app: the alarm stops, DateService takes over with the stored account
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!DateService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(DateService.class, service).create().startCommand(0, 1);
		mailFromXiaohong(uin);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(2, inboxNotificationNumber());
	}

	@Test
	public void homeReportsTheDevicesPosition() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(12.3456);
		here.setLongitude(65.4321);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		loginFreshAccount();
		final int uin = DataCenter.GetInstance().getCurLoginedUser().iUin_;

		final HashMap<String, String> near = new HashMap<String, String>();
		near.put("lat", "12.3456");
		near.put("lng", "65.4321");
		near.put("gender", "3");
		near.put("cursor", "1");
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				JSONArray list = new JSONObject(ApacheHttpUtility.getInstance().get(API + "lbs/nearby", null, near)
						.getHttpResponseBodyAsString()).getJSONArray("list");
				return list.length() > 0 && list.getJSONObject(0).getInt("id") == uin
						&& "0米".equals(list.getJSONObject(0).getString("distance"));
			}
		});
	}

	@Test
	public void homeOffersTheUpdateWhichDownloadsTheApkAndOpensTheInstaller() throws Exception {
		loginFreshAccount();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] installer = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				installer[0] = shadowOf(app).getNextStartedActivity();
				return installer[0] != null && Intent.ACTION_VIEW.equals(installer[0].getAction());
			}
		});
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		File apk = new File(installer[0].getData().getPath());
		assertEquals("lightBlogging.apk", apk.getName());
		assertTrue(apk.length() > 0);
		// the version is kept for Setting's new-version mark
		assertEquals(2, DataCenter.GetInstance().GetVersionInfo().Newest());
	}

	/** Registers a new account on the stand-in and logs in with it on the Login screen. */
	private Activity loginFreshAccount() throws Exception {
		String email = "home" + System.nanoTime() + "@test.example";
		HashMap<String, Object> reg = new HashMap<String, Object>();
		reg.put("type", "email");
		reg.put("username", email);
		reg.put("password", "secret12");
		reg.put("password2", "secret12");
		reg.put("sex", "1");
		reg.put("key", MD5.md5_string(email + "REGISTER_SALT_PLACEHOLDER" + "secret12" + "REGISTER_SALT_PLACEHOLDER" + "1"));
		assertEquals("9999", new JSONObject(ApacheHttpUtility.getInstance()
				.post("http://passport.social.example/reg2011/reg_quick.php", null, reg).getHttpResponseBodyAsString())
				.getString("errno"));
		Activity home = AppFlow.home(email, "secret12");
		assertNull(shadowOf(notifications()).getNotification(0));
		return home;
	}

	private static void mailFromXiaohong(String uin) throws Exception {
		HashMap<String, Object> login = new HashMap<String, Object>();
		login.put("account", "xiaohong");
		login.put("password", MD5.md5_string("hong5678"));
		String token = new JSONObject(ApacheHttpUtility.getInstance().post(API + "auth/login", null, login)
				.getHttpResponseBodyAsString()).getString("access_token");
		HashMap<String, Object> mail = new HashMap<String, Object>();
		mail.put("access_token", token);
		mail.put("uin", uin);
		mail.put("text", "你好");
		ApacheHttpUtility.getInstance().post(API + "mail/send", null, mail);
	}

	/** The number on the inbox notification, once the check's reply has posted it. */
	private int inboxNotificationNumber() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications()).getNotification(0) != null;
			}
		});
		Notification notification = shadowOf(notifications()).getNotification(0);
		assertNotNull(notification);
		return notification.number;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
