package com.mirevo.lightBlogging.ui.friends;

import static com.mirevo.lightBlogging.AppFlow.rows;
import static com.mirevo.lightBlogging.AppSteps.nextStarted;
import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.publicactivity.GroupBlog;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's 好友: the friends and followers pages, and the search for people and groups to add. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FriendsTest {
	private Activity friends;

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		// paoyou01 follows twelve people and is in one group; four people follow him
		friends = AppFlow.openIcon(AppFlow.home("paoyou01", "pao12345"), 5);
		assertEquals(Friends.class, friends.getClass());
	}

	@Test
	public void friendsPageByPageThenFollowersEachOpensItsPage() throws Exception {
		ListView attention = page(0);
		until(() -> rows(attention) >= 10);
		assertEquals("晓雯", name(attention, 0));
		// the last row asks for the second page: two people and the group
		AppFlow.scrollUntil(attention, 13);
		until(() -> attention.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertOpens(attention, 0, HomePage.class, "uin", 10007);
		assertOpens(attention, 12, GroupBlog.class, "gaccount", "paoyou");

		// a touch on the followers tab turns the page, which loads on its first visit
		Button followTab = (Button) friends.findViewById(R.id.fllow_btn);
		long now = SystemClock.uptimeMillis();
		followTab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(friends.getResources().getColor(R.color.text_black_color), followTab.getCurrentTextColor());
		ListView followers = page(1);
		until(() -> rows(followers) == 4);
		assertEquals("娜娜", name(followers, 0));
		assertOpens(followers, 3, HomePage.class, "uin", 10022);
	}

	@Test
	public void addFriendSearchesPeopleAndGroupsAndRefusesAnEmptyKeyword() throws Exception {
		friends.findViewById(R.id.public_titlebar_rightbtn).performClick();
		Activity add = AppSteps.next();
		assertEquals(AddFriend.class, add.getClass());
		add.findViewById(R.id.findbtn).performClick();
		assertEquals("查找内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(add.getApplication()).getNextStartedActivity());

		// nobody by that name: the dialog's button goes back to the search
		Activity none = search(add, "没有这个人");
		until(() -> "抱歉，无法精确查找到！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(none.isFinishing());

		// twenty runners and their group, three pages
		Activity result = search(add, "paoyou");
		ListView list = (ListView) result.findViewById(R.id.list);
		until(() -> rows(list) >= 10);
		AppFlow.scrollUntil(list, 21);
		until(() -> list.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertOpens(list, 0, HomePage.class, "uin", 10006);
		assertOpens(list, 20, GroupBlog.class, "gaccount", "paoyou");
	}

	private static Activity search(Activity add, String keyword) throws Exception {
		((EditText) add.findViewById(R.id.inputtext)).setText(keyword);
		add.findViewById(R.id.findbtn).performClick();
		Intent intent = nextStarted();
		assertEquals(keyword, intent.getStringExtra("key"));
		return BlogHost.launch(intent);
	}

	/** The list of the pager's page. */
	private ListView page(int index) throws Exception {
		ViewPager pager = (ViewPager) friends.findViewById(R.id.viewpagerLayout);
		until(() -> pager.getChildCount() == 2);
		ListView a = (ListView) pager.getChildAt(0), b = (ListView) pager.getChildAt(1);
		return (a.getLeft() < b.getLeft()) == (index == 0) ? a : b;
	}

	private static String name(ListView list, int row) throws Exception {
		list.setSelection(row);
		until(() -> list.getFirstVisiblePosition() == row && list.getChildCount() > 0);
		View view = list.getChildAt(0);
		return ((TextView) view.findViewById(R.id.name)).getText().toString();
	}

	private static void assertOpens(ListView list, int row, Class<?> screen, String key, Object value) throws Exception {
		list.performItemClick(null, row, row);
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getExtras().get(key));
	}
}
