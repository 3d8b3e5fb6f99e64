package com.mirevo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.gamecenter.ui.common.Cover;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.util.SharePreferenceUtil;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: the store from its launcher to the tab bar, as a later run starts it, and the user's hands. */
public final class StoreStart {

	private StoreStart() {
	}

	/** the stand-in server, then the launcher activity (Cover) and the tab bar its timer starts */
	public static MainTabBar tabBar() throws Exception {
		GameCenterServer.start();
		ActivityGroupHost.prepare();
		return launch().get();
	}

	/** a later run's start: the launcher activity (Cover), its timer, the tab bar it starts, whose window gets the focus */
	public static ActivityController<MainTabBar> launch() {
		SharePreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "setting.preference.b.frist.login", false);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mirevo.gamecenter");
		Cover cover = Robolectric.buildActivity(Cover.class, launcher).setup().get();
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(MainTabBar.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainTabBar.class, next).setup().windowFocusChanged(true);
	}

	/** taps a tab and returns the screen it shows */
	public static Activity tab(MainTabBar tabBar, int tabId) {
		tabBar.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return tabBar.getLocalActivityManager().getCurrentActivity();
	}

	/** builds the activity that an intent of the app names, as the system would start it */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** runs the main looper (layout passes, posted taps) a little */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** runs the main looper until the condition holds (the stand-in's replies arrive from other threads) */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("not in time", System.currentTimeMillis() < deadline);
			idle();
			Thread.sleep(10);
		}
	}

	/** a finger's tap on a view inside a list: down and up over its middle, as the list receives it */
	public static void tapInside(ListView list, View view) {
		int[] at = new int[2];
		int[] listAt = new int[2];
		view.getLocationInWindow(at);
		list.getLocationInWindow(listAt);
		float x = at[0] - listAt[0] + view.getWidth() / 2f;
		float y = at[1] - listAt[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** scrolls a list to its end until its footer says there is no more, waiting for each page */
	public static void scrollToEnd(final ListView list) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(list.getCount() - 1);
				View nodata = list.findViewById(R.id.nodata);
				return nodata != null && nodata.getVisibility() == View.VISIBLE;
			}
		});
		idle();
	}

	/** the page a pager shows (its current item) */
	public static ListView page(ViewPager pager) {
		idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ListView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shows");
	}

	/** the text of a view (by id) in each row of a list, scrolling through it; "" where it isn't shown */
	public static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		int first = list.getHeaderViewsCount();
		for (int i = first; i < list.getCount() - list.getFooterViewsCount(); i++) {
			list.setSelection(i);
			idle();
			TextView text = (TextView) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(textId);
			texts.add(text.isShown() ? text.getText().toString() : "");
		}
		return texts;
	}
}
