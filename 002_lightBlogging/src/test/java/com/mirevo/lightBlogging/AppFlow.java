package com.mirevo.lightBlogging;

import static com.mirevo.lightBlogging.AppSteps.next;
import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.lightBlogging.ui.welcome.UserGuide;
import com.mirevo.lightBlogging.ui.welcome.WelcomeLogin;

import org.robolectric.RuntimeEnvironment;

/**
 * The way from the launcher through the app's own screens (guide, welcome screen, login, Home)
 * that the job tests of the social screens take, without fixed waits (AppSteps waits).
 */
public final class AppFlow {
	private AppFlow() {
	}

	/** A first start: the launcher's activity, its timer, the guide to its end, the welcome screen. */
	public static Activity welcome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		BlogHost.launch(main.setClassName(app, launcher.activityInfo.name));
		Activity guide = next();
		assertEquals(UserGuide.class, guide.getClass());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_userguide).performClick();
		Activity welcome = next();
		assertEquals(WelcomeLogin.class, welcome.getClass());
		return welcome;
	}

	/** From the start through the welcome screen's login to Home, its title showing the nickname. */
	public static Activity home(String account, String password) throws Exception {
		Activity welcome = welcome();
		welcome.findViewById(R.id.welcomelogin_login_btn).performClick();
		Activity login = next();
		assertEquals(Login.class, login.getClass());
		((EditText) login.findViewById(R.id.login_accountedit_actv)).setText(account);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_login_btn).performClick();
		final Activity home = next();
		assertEquals(Home.class, home.getClass());
		until(() -> ((TextView) home.findViewById(R.id.titleView)).getText().length() > 0);
		return home;
	}

	/** Taps Home's icon of the item (0 动态 … 8 会员选登; a new user's grid keeps that order). */
	public static Activity openIcon(Activity home, int item) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.drag_grid);
		grid.performItemClick(grid.getChildAt(item), item, item);
		return next();
	}

	/** The rows a list shows, its header and footer rows left out. */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls a list to its end and waits until it has the rows or shows no more are coming. */
	public static void scrollUntil(final ListView list, final int rows) throws Exception {
		until(() -> {
			list.setSelection(list.getCount() - 1);
			return rows(list) >= rows;
		});
	}
}
