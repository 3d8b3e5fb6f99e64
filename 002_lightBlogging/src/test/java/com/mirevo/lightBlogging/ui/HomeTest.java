package com.mirevo.lightBlogging.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.PushReciverService;
import com.mirevo.lightBlogging.ui.dynamic.FriendTrends;
import com.mirevo.lightBlogging.ui.findjoy.FindJoy;
import com.mirevo.lightBlogging.ui.friends.Friends;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.inbox.Inbox;
import com.mirevo.lightBlogging.ui.nearby.NearbyUser;
import com.mirevo.lightBlogging.ui.shakedestined.ShakeDestined;
import com.mirevo.lightBlogging.ui.vipshow.VipShow;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home: its icons, the new-message dot, the VIP points button and the push banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	@Test
	public void theIconsOpenTheirScreensAndTheInboxIconShowsNewMessages() throws Exception {
		String mail = AppSteps.newAccount();
		Activity home = AppFlow.home(mail, "secret12");
		GridView grid = (GridView) home.findViewById(R.id.drag_grid);
		shadowOf(Looper.getMainLooper()).idle();
		Class<?>[] screens = { FriendTrends.class, Inbox.class, HomePage.class, NearbyUser.class, null, Friends.class,
				ShakeDestined.class, FindJoy.class, VipShow.class };
		for (int i = 0; i < 9; i++) {
			shadowOf(app).clearNextStartedActivities();
			grid.performItemClick(grid.getChildAt(i), i, i);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (screens[i] == null) {
				// the game center is not installed: the offer to install it
				assertNull(started);
				assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_dlg_ok));
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			}
		}
		assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.hasnewmessageicon).getVisibility());

		// a message arrives; the next inbox check ("refresh") puts the dot on the inbox icon
		String xiaohong = AppSteps.otherPhone("xiaohong", "hong5678");
		AppSteps.call(xiaohong, "mail/send", "uin", "" + DataCenter.GetInstance().getCurLoginedUser().iUin_, "text", "在吗");
		app.sendBroadcast(new Intent("refresh"));
		AppSteps.until(() -> grid.getChildAt(1).findViewById(R.id.hasnewmessageicon).getVisibility() == View.VISIBLE);
		// no VIP: no points button
		assertEquals(View.INVISIBLE, home.findViewById(R.id.public_titlebar_leftbtn).getVisibility());
	}

	@Test
	public void aVipClaimsTheDailyPoints() throws Exception {
		Activity home = AppFlow.home("aqiang", "qiang9012");
		Button points = (Button) home.findViewById(R.id.public_titlebar_leftbtn);
		AppSteps.until(() -> "领积分".equals(points.getText().toString()) && points.getVisibility() == View.VISIBLE);
		points.performClick();
		AppSteps.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("领取成功"));
		points.performClick();
		AppSteps.until(() -> "今天已经领过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void thePushBannerShowsOpensItsLinkAndOnceClosedStaysClosed() throws Exception {
		Activity home = AppFlow.home(AppSteps.newAccount(), "secret12");
		// the system starts the service Home asked for
		ServiceController<PushReciverService> push = Robolectric.buildService(PushReciverService.class).create();
		AppSteps.until(() -> home.findViewById(R.id.push_image) != null);
		// the banner keeps its 60dp at the bottom: the grid's first icon above it takes a tap
		View banner = (View) home.findViewById(R.id.push_image).getParent();
		AppSteps.until(() -> !banner.isLayoutRequested());
		assertEquals(Math.round(60 * home.getResources().getDisplayMetrics().density), banner.getHeight());
		View icon = ((GridView) home.findViewById(R.id.drag_grid)).getChildAt(0);
		int[] at = new int[2];
		icon.getLocationInWindow(at);
		shadowOf(app).clearNextStartedActivities();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
					at[0] + icon.getWidth() / 2f, at[1] + icon.getHeight() / 2f, 0));
		}
		assertEquals(FriendTrends.class.getName(), AppSteps.nextStarted().getComponent().getClassName());
		shadowOf(app).clearNextStartedActivities();
		home.findViewById(R.id.push_image).performClick();
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://api.blog.example/apk/gamecenter.apk", link.getDataString());
		home.findViewById(R.id.push_close_btn).performClick();
		assertNull(home.findViewById(R.id.push_image));

		// the same push at the next poll is not shown again
		push.destroy();
		Activity next = BlogHost.launch(new Intent(app, Home.class));
		Robolectric.buildService(PushReciverService.class).create();
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNull(next.findViewById(R.id.push_image));
	}
}
