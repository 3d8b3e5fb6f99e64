package com.mirevo.lightBlogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.lightBlogging.ui.welcome.UserGuide;
import com.mirevo.lightBlogging.ui.welcome.WelcomeLogin;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The blog app's start: the guide, the welcome screen, logging in, and the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	/** First run: Cover shows the guide, whose last page leads to the welcome screen. */
	private Activity throughTheGuide() throws Exception {
		Activity guide = BlogHost.start();
		assertEquals(UserGuide.class, guide.getClass());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_userguide).performClick();
		return BlogHost.follow(guide);
	}

	@Test
	public void firstRunGoesThroughTheGuideToTheWelcomeScreen() throws Exception {
		Activity welcome = throughTheGuide();
		assertEquals(WelcomeLogin.class, welcome.getClass());
		assertEquals("51空间", ((TextView) welcome.findViewById(R.id.titleView)).getText().toString());
	}

	@Test
	public void loginReachesHomeAndTheNextStartLogsInByItself() throws Exception {
		Activity welcome = throughTheGuide();
		welcome.findViewById(R.id.welcomelogin_login_btn).performClick();
		Activity login = BlogHost.follow(welcome);
		assertEquals(Login.class, login.getClass());
		((EditText) login.findViewById(R.id.login_accountedit_actv)).setText("demo51");
		((EditText) login.findViewById(R.id.login_password_et)).setText("demo1234");
		login.findViewById(R.id.login_login_btn).performClick();
		Activity home = BlogHost.follow(login);
		assertHome(home);

		// leave the app from Home's exit dialog, then start it again
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertHome(BlogHost.start());
	}

	private static void assertHome(Activity home) {
		assertEquals(Home.class, home.getClass());
		assertEquals("小明", ((TextView) home.findViewById(R.id.titleView)).getText().toString());
		GridView grid = (GridView) home.findViewById(R.id.drag_grid);
		assertEquals(9, grid.getAdapter().getCount());
		String[] names = home.getResources().getStringArray(R.array.home_item_name_array);
		for (int i = 0; i < 9; i++) {
			assertTrue(BlogHost.texts(home).contains(names[i]));
		}
	}
}
