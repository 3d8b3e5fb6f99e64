package com.mirevo.lightBlogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The blog app's start: the guide, the welcome screen, logging in, and the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	@Test
	public void firstRunGoesThroughTheGuideToTheWelcomeScreen() throws Exception {
		// the launcher's Cover, its timer, the guide (UserGuide) to its last page
		Activity welcome = AppFlow.welcome();
		assertEquals("51空间", ((TextView) welcome.findViewById(R.id.titleView)).getText().toString());
	}

	@Test
	public void loginReachesHomeAndTheNextStartLogsInByItself() throws Exception {
		Activity welcome = AppFlow.welcome();
		welcome.findViewById(R.id.welcomelogin_login_btn).performClick();
		Activity login = AppSteps.next();
		assertEquals(Login.class, login.getClass());
		((EditText) login.findViewById(R.id.login_accountedit_actv)).setText("demo51");
		((EditText) login.findViewById(R.id.login_password_et)).setText("demo1234");
		login.findViewById(R.id.login_login_btn).performClick();
		Activity home = AppSteps.next();
		assertHome(home);

		// leave the app from Home's exit dialog, then start it again: Cover logs in with the stored account
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearNextStartedActivities();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		BlogHost.launch(main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name));
		login = AppSteps.next();
		assertEquals(Login.class, login.getClass());
		assertTrue(login.getIntent().getBooleanExtra("autologin", false));
		assertHome(AppSteps.next());
	}

	private static void assertHome(final Activity home) throws Exception {
		assertEquals(Home.class, home.getClass());
		// the title shows the nickname once the profile has come
		AppSteps.until(() -> ((TextView) home.findViewById(R.id.titleView)).getText().length() > 0);
		assertEquals("小明", ((TextView) home.findViewById(R.id.titleView)).getText().toString());
		GridView grid = (GridView) home.findViewById(R.id.drag_grid);
		assertEquals(9, grid.getAdapter().getCount());
		String[] names = home.getResources().getStringArray(R.array.home_item_name_array);
		for (int i = 0; i < 9; i++) {
			assertTrue(BlogHost.texts(home).contains(names[i]));
		}
	}
}
