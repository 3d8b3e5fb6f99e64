package com.mirevo.lightBlogging.network;

import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.base.LoginBaseActivity;
import com.mirevo.lightBlogging.utils.MD5;
import com.mirevo.stubs.server.blog.BlogServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The blog's network layer as the app joins it, against the blog's stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BlogNetworkTest {
	private LoginBaseActivity activity;
	private lightBloggingApp app;

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		activity = Robolectric.setupActivity(LoginBaseActivity.class);
		app = (lightBloggingApp) activity.getApplication();
		app.startLogging();
	}

	@Test
	public void loginStoresTheAccount() throws Exception {
		activity.StartLogin("demo51", MD5.md5_string("demo1234"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return app.getLoginStatus() == 2;
			}
		});
		LoginedUserInfo stored = DataCenter.GetInstance().getLatestLoginAccountFromDB();
		assertEquals(10001, stored.iUin_);
		assertEquals("demo51", stored.strLoginName_);
		assertEquals(MD5.md5_string("demo1234"), stored.strPwdMd5_);
		assertNotNull(stored.strAccessToken);
		assertEquals("demo51", DataCenter.userAccountId);
		assertTrue(lightBloggingServices.getInstance().isAuthorized());
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		activity.StartLogin("demo51", MD5.md5_string("not-the-password"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(lightBloggingServices.getInstance().isAuthorized());
		assertNull(DataCenter.GetInstance().getLatestLoginAccountFromDB());
	}

	@Test
	public void refusedConnectionArrivesAsErrNo1() throws Exception {
		final Bundle[] reply = new Bundle[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg.getData();
			}
		};
		// nothing listens on port 9 of the stand-in's address
		String task = ApacheHttpUtility.getInstance().getAsync(handler, new JsonParser.UpdateParser(),
				"http://api.blog.example:9/api/update", null, new HashMap<String, String>());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		assertEquals(task, reply[0].getString("apache.httputil.async.task.id"));
		assertEquals(1, ((HttpResponseCommon) reply[0].getParcelable("apache.httputil.async.result")).errNo_);
	}

	@Test
	public void cancelledTaskPostsNothing() throws Exception {
		ApacheHttpUtility http = ApacheHttpUtility.getInstance();
		http.cancelAsyncHttpTask(null);
		http.cancelAsyncHttpTask("no such task");
		final Message[] reply = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg;
			}
		};
		// a server that takes the request and never answers, until the task is cancelled
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")));
		try {
			String task = http.getAsync(handler, new JsonParser.UpdateParser(),
					"http://api.blog.example:" + silent.getLocalPort() + "/api/update", null, new HashMap<String, String>());
			Socket request = silent.accept();
			http.cancelAsyncHttpTask(task);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(reply[0]);
			request.close();
		} finally {
			silent.close();
		}
	}

	@Test
	public void inboxPollUpdatesTheCountersAndTheNotification() throws Exception {
		// a fresh account, mailed and followed by a seed user
		final String email = "inbox" + System.nanoTime() + "@test.example";
		String key = MD5.md5_string(email + "REGISTER_SALT_PLACEHOLDER" + "secret12" + "REGISTER_SALT_PLACEHOLDER" + "1");
		assertEquals("9999", new JSONObject(post("http://passport.social.example/reg2011/reg_quick.php", "type", "email",
				"username", email, "password", "secret12", "password2", "secret12", "sex", "1", "key", key)).getString("errno"));
		activity.StartLogin(email, MD5.md5_string("secret12"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return app.getLoginStatus() == 2;
			}
		});
		String uin = "" + DataCenter.GetInstance().getCurLoginedUser().iUin_;
		String token = new JSONObject(post("http://api.blog.example/api/auth/login", "account", "xiaohong", "password",
				MD5.md5_string("hong5678"))).getString("access_token");
		post("http://api.blog.example/api/mail/send", "access_token", token, "uin", uin, "text", "你好");
		post("http://api.blog.example/api/friendships/create", "access_token", token, "uin", uin);

		app.workInLogined();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return DataCenter.GetInstance().m_message_num == 1;
			}
		});
		assertEquals(1, DataCenter.GetInstance().m_gzfav_num);
		assertEquals(0, DataCenter.GetInstance().m_comment_num);
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals(2, notification.number);
	}

	private static String post(String url, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
