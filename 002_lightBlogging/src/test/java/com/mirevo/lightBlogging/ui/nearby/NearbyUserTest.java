package com.mirevo.lightBlogging.ui.nearby;

import static com.mirevo.lightBlogging.AppFlow.rows;
import static com.mirevo.lightBlogging.AppSteps.nextStarted;
import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.welcome.WelcomeLogin;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** 附近的人: people by distance from the phone's position, the gender filter, paging, guests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NearbyUserTest {

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		// the phone stands on the Pudong riverside
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2300);
		here.setLongitude(121.5500);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void nearestFirstPageByPageAndOnlyWomenAfterTheFilter() throws Exception {
		Activity nearby = AppFlow.openIcon(AppFlow.home("paoyou01", "pao12345"), 3);
		assertEquals(NearbyUser.class, nearby.getClass());
		ListView list = (ListView) nearby.findViewById(R.id.list);
		until(() -> rows(list) >= 10);
		// everyone the stand-in has a position for, but the user: 24 on three pages
		AppFlow.scrollUntil(list, 24);

		nearby.findViewById(R.id.public_titlebar_rightbtn).performClick();
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		filter.getListView().performItemClick(null, 1, 1);
		// thirteen women: ten, then the last page of three (next_cursor 0) that still shows
		until(() -> rows(list) >= 10 && "晓雯".equals(name(list, 0)));
		AppFlow.scrollUntil(list, 13);
		assertEquals(13, rows(list));
		assertEquals("1.1公里", text(list, 0, R.id.nearby_list_item_tv));

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent intent = nextStarted();
		assertEquals(HomePage.class.getName(), intent.getComponent().getClassName());
		assertEquals(10007, intent.getIntExtra("uin", 0));
	}

	@Test
	public void aGuestSeesThePeopleAndIsAskedToLogInForMore() throws Exception {
		Activity welcome = AppFlow.welcome();
		welcome.findViewById(R.id.welcomelogin_nearby_btn).performClick();
		Activity nearby = AppSteps.next();
		ListView list = (ListView) nearby.findViewById(R.id.list);
		until(() -> rows(list) >= 10);

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请登录后继续操作", shadowOf(login).getMessage().toString());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WelcomeLogin.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static String name(ListView list, int row) throws Exception {
		return text(list, row, R.id.list_item_name);
	}

	/** The text of a view in the row shown for the item. */
	private static String text(ListView list, int row, int id) throws Exception {
		int position = row + list.getHeaderViewsCount();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			until(() -> list.getFirstVisiblePosition() == position && list.getChildCount() > 0);
		}
		View view = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
