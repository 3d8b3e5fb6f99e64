package com.mirevo.gamecenter.ui.common;

import static com.mirevo.gamecenter.StoreStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirevo.gamecenter.ActivityGroupHost;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.gamehall.GameHall;
import com.mirevo.gamecenter.ui.homepage.Homepage;
import com.mirevo.gamecenter.ui.management.Management;
import com.mirevo.gamecenter.ui.more.About;
import com.mirevo.gamecenter.ui.more.More;
import com.mirevo.gamecenter.ui.more.Setting;
import com.mirevo.gamecenter.ui.specialsubject.SpecialSubject;
import com.mirevo.gamecenter.ui.specialsubject.SpecialSubjectDetail;
import com.mirevo.gamecenter.util.SharePreferenceUtil;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** The start: launcher, cover, first-run guide, tab bar with the home page and its five tabs, the MENU key. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {

	@Before
	public void startServer() throws Exception {
		GameCenterServer.start();
		ActivityGroupHost.prepare();
	}

	/** launches the manifest's launcher activity and runs its timer; returns what it started */
	private static Intent launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mirevo.gamecenter");
		assertEquals(Cover.class.getName(), launcher.getComponent().getClassName());
		Cover cover = Robolectric.buildActivity(Cover.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(cover.isFinishing());
		return shadowOf(cover).getNextStartedActivity();
	}

	private static MainTabBar tabBar(Intent intent) {
		assertEquals(MainTabBar.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainTabBar.class, intent).setup().get();
	}

	/** the carousel's page at index (scrolled to) */
	private static android.view.View banner(ViewPager carousel, int index) {
		carousel.setCurrentItem(index);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < carousel.getChildCount(); i++) {
			if (carousel.getChildAt(i).getLeft() == index * carousel.getWidth()) {
				return carousel.getChildAt(i);
			}
		}
		throw new AssertionError("no banner at " + index);
	}

	@Test
	public void firstRunShowsTheGuideWhoseButtonOpensTheTabBarWithTheHomePageFilled() throws Exception {
		Intent guideIntent = launch();
		assertEquals(UserGuide.class.getName(), guideIntent.getComponent().getClassName());
		UserGuide guide = Robolectric.buildActivity(UserGuide.class, guideIntent).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();

		guide.findViewById(R.id.userguide_btn).performClick();
		assertTrue(guide.isFinishing());
		assertFalse(SharePreferenceUtil.getPreferenceBoolean(guide, "setting.preference.b.frist.login", true));
		MainTabBar tabBar = tabBar(shadowOf(guide).getNextStartedActivity());

		final Activity home = tabBar.getLocalActivityManager().getCurrentActivity();
		assertEquals(Homepage.class, home.getClass());
		final LinearLayout hotGames = (LinearLayout) home.findViewById(R.id.hotgamelist);
		final GridView topics = (GridView) home.findViewById(R.id.category_grid);
		final ViewPager carousel = (ViewPager) home.findViewById(R.id.viewpager_home);
		idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return hotGames.getChildCount() > 0 && topics.getCount() > 0 && carousel.getAdapter().getCount() > 0;
			}
		});
		assertTrue(carousel.getAdapter().getCount() > 0);
		assertTrue(topics.getCount() > 0);
		assertTrue(hotGames.getChildCount() > 0);

		// a finger drawn upward scrolls the page down from its top; the spring is for a pull past an edge
		ScrollView page = (ScrollView) home.findViewById(R.id.elasticscrollview);
		for (int y = 400, action = MotionEvent.ACTION_DOWN; y >= 100; y -= 50, action = MotionEvent.ACTION_MOVE) {
			page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
		}
		assertTrue(page.getScrollY() > 0);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));

		// a hot game or a game's banner in the carousel opens its details, a topic's banner or a topic its page on this tab
		hotGames.getChildAt(0).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(GameIntroduce.class.getName(), details.getComponent().getClassName());
		String name = ((TextView) hotGames.getChildAt(0).findViewById(R.id.title)).getText().toString();
		assertEquals(name, ((com.mirevo.gamecenter.bean.GameList) details.getSerializableExtra("game")).getName());
		banner(carousel, 0).performClick();
		Intent banner = shadowOf(home).getNextStartedActivity();
		assertEquals(GameIntroduce.class.getName(), banner.getComponent().getClassName());
		assertEquals("疯狂小鸟", ((com.mirevo.gamecenter.bean.GameList) banner.getSerializableExtra("game")).getName());
		banner(carousel, 3).performClick();
		Activity topic = tabBar.getLocalActivityManager().getCurrentActivity();
		assertEquals(SpecialSubjectDetail.class, topic.getClass());
		assertEquals("僵尸来袭", ((TextView) topic.findViewById(R.id.titleView)).getText().toString());
		topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
		topic = tabBar.getLocalActivityManager().getCurrentActivity();
		assertEquals(SpecialSubjectDetail.class, topic.getClass());
		assertEquals("本周新游推荐", ((TextView) topic.findViewById(R.id.titleView)).getText().toString());
	}

	@Test
	public void laterRunsGoStraightToTheTabBar() {
		SharePreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "setting.preference.b.frist.login", false);
		assertEquals(Homepage.class, tabBar(launch()).getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void eachTabOpensItsScreen() {
		SharePreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "setting.preference.b.frist.login", false);
		MainTabBar tabBar = tabBar(launch());
		int[] tabs = { R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab1 };
		Class<?>[] screens = { GameHall.class, SpecialSubject.class, Management.class, More.class, Homepage.class };
		for (int i = 0; i < tabs.length; i++) {
			tabBar.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(screens[i], tabBar.getLocalActivityManager().getCurrentActivity().getClass());
			assertTrue(((android.widget.RadioButton) tabBar.findViewById(tabs[i])).isChecked());
		}
	}

	@Test
	public void theMenuKeyOpensTheMenuOnEachTabAndItsItemsDoTheirJobs() {
		SharePreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "setting.preference.b.frist.login", false);
		MainTabBar tabBar = tabBar(launch());
		Activity tab = null;
		Menu menu = null;
		for (int id : new int[] { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 }) {
			tabBar.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			tab = tabBar.getLocalActivityManager().getCurrentActivity();
			tabBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			tabBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			Object panel = ReflectionHelpers.callInstanceMethod(tab.getWindow(), "getPanelState",
					ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
			assertTrue(ReflectionHelpers.<Boolean>getField(panel, "isOpen"));
			menu = ReflectionHelpers.getField(panel, "menu"); // the menu the tab's window shows
			assertEquals(4, menu.size());
			assertEquals("关于设置反馈退出", "" + menu.getItem(0).getTitle() + menu.getItem(1).getTitle()
					+ menu.getItem(2).getTitle() + menu.getItem(3).getTitle());
		}
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		Activity about = Robolectric.buildActivity(About.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
		Activity setting = Robolectric.buildActivity(Setting.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		assertEquals("3", ((TextView) setting.findViewById(R.id.dl_thread_num_tv)).getText().toString());
		setting.findViewById(R.id.public_titlebar_leftbtn).performClick();
		assertTrue(setting.isFinishing());
		menu.performIdentifierAction(menu.getItem(2).getItemId(), 0);
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		menu.performIdentifierAction(menu.getItem(3).getItemId(), 0);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab.isFinishing()); // on a device its parent, the tab bar, finishes with it (Robolectric's finish stops at the child)
	}
}
