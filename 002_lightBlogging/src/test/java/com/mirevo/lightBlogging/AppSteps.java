package com.mirevo.lightBlogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.login.Login;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the account and Home tests share: waiting for the app, logging in, the outside sign-in, another phone. */
public final class AppSteps {
	private AppSteps() {
	}

	/** Runs the main looper, moving its clock on, until the condition holds (60 s at most: the first screens of a test JVM load their classes meanwhile). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("the app did not get there in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** The next activity the app starts, launched (waits for it). */
	public static Activity next() throws Exception {
		return BlogHost.launch(nextStarted());
	}

	/** The intent of the next activity the app starts (waits for it). */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the Login screen; returns Home. */
	public static Activity logIn(String account, String password) throws Exception {
		Activity login = BlogHost.launch(new Intent(RuntimeEnvironment.getApplication(), Login.class));
		((EditText) login.findViewById(R.id.login_accountedit_actv)).setText(account);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_login_btn).performClick();
		Activity home = next();
		assertEquals(Home.class, home.getClass());
		return home;
	}

	/** Plays the browser for an outside sign-in page: loads what the web view opened and hands it the redirect. */
	public static void signIn(WebView web) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String redirect = c.getHeaderField("Location");
		c.disconnect();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
	}

	/** A new account (e-mail, password "secret12") registered on the stand-in, with nothing in its inbox. */
	public static String newAccount() throws Exception {
		String mail = "acct" + System.nanoTime() + "@test.example";
		post("http://passport.social.example/reg2011/reg_quick.php", "type", "email", "username", mail, "password",
				"secret12", "password2", "secret12", "sex", "1", "key",
				md5(mail + "REGISTER_SALT_PLACEHOLDER" + "secret12" + "REGISTER_SALT_PLACEHOLDER" + "1"));
		return mail;
	}

	/** Another user's phone: logs in to the blog's API and returns the access token. */
	public static String otherPhone(String account, String password) throws Exception {
		return new JSONObject(call(null, "auth/login", "account", account, "password", md5(password)))
				.getString("access_token");
	}

	private static String md5(String text) throws Exception {
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			md5.append(String.format("%02x", b));
		}
		return md5.toString();
	}

	/** A POST to the blog's API as the user of the token; returns the reply. */
	public static String call(String token, String path, String... keysAndValues) throws Exception {
		String[] all = new String[keysAndValues.length + 2];
		all[0] = "access_token";
		all[1] = token == null ? "" : token;
		System.arraycopy(keysAndValues, 0, all, 2, keysAndValues.length);
		return post("http://api.blog.example/api/" + path, all);
	}

	private static String post(String url, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.substring(1).getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0;) {
			body.write(n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
