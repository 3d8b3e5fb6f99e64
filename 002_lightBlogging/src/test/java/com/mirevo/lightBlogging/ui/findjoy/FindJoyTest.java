package com.mirevo.lightBlogging.ui.findjoy;

import static com.mirevo.lightBlogging.AppFlow.rows;
import static com.mirevo.lightBlogging.AppSteps.nextStarted;
import static com.mirevo.lightBlogging.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfo;
import com.mirevo.lightBlogging.ui.dynamic.FriendTrendsAdapter;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.stubs.server.blog.BlogServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 发现精彩: the public feed, paging, pull to refresh, and a post's "+" menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FindJoyTest {
	private ListView list;

	@Test
	public void theFeedPagesRefreshesAndItsPostsAct() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		Activity joy = AppFlow.openIcon(AppFlow.home("paoyou01", "pao12345"), 7);
		assertEquals(FindJoy.class, joy.getClass());
		list = (ListView) joy.findViewById(R.id.friend_trends_list);
		until(() -> rows(list) >= 10);
		// the end of the list brings the older posts, down to the first one
		until(() -> {
			list.setSelection(list.getCount() - 1);
			return list.findViewById(R.id.nodata) != null && list.findViewById(R.id.nodata).isShown();
		});
		assertEquals("今天天气不错，出去拍照了", posts().get(posts().size() - 1).text);

		// another runner posts; a pull on the list's top brings it, counted as new
		String token = AppSteps.otherPhone("paoyou02", "pao12345");
		String id = new JSONObject(AppSteps.call(token, "statuses/update", "text", "傍晚的江边风很大"))
				.getJSONObject("data").getString("id");
		list.setSelection(1);
		until(() -> list.getFirstVisiblePosition() <= 1);
		pull();
		until(() -> "傍晚的江边风很大".equals(posts().get(0).text));
		assertEquals("1条新说说", ((TextView) joy.findViewById(R.id.reflash_num_tv)).getText().toString());

		// its menu: comment and repost go to the writing screen, the name to the runner's page
		assertWrites(menu(0, R.id.plus_menu_btn_1), 1, id);
		assertWrites(menu(0, R.id.plus_menu_btn_2), 4, id);
		menu(0, R.id.plus_menu_btn_4).performClick();
		Intent page = nextStarted();
		assertEquals(HomePage.class.getName(), page.getComponent().getClassName());
		assertEquals(10007, page.getIntExtra("uin", 0));
		assertEquals(View.GONE, menu(0, R.id.plus_menu_btn_5).getVisibility());

		// a flower once, not twice
		menu(0, R.id.plus_menu_btn_3).performClick();
		until(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
		until(() -> posts().get(0).love_times == 1);
		menu(0, R.id.plus_menu_btn_3).performClick();
		until(() -> "已经送过小红花".equals(ShadowToast.getTextOfLatestToast()));

		// the user's own post, further down, can be deleted after a question
		until(() -> {
			list.setSelection(list.getCount() - 1);
			return indexOf("跑友会本周六早上七点集合") >= 0;
		});
		int own = indexOf("跑友会本周六早上七点集合");
		menu(own, R.id.plus_menu_btn_5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> indexOf("跑友会本周六早上七点集合") < 0);
	}

	private java.util.List<BlogBaseInfo> posts() {
		return ((FriendTrendsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).mArrInfo;
	}

	private int indexOf(String text) {
		for (int i = 0; i < posts().size(); i++) {
			if (text.equals(posts().get(i).text)) {
				return i;
			}
		}
		return -1;
	}

	/** A finger on the list's first post drawn down far, and off. */
	private void pull() {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 640; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 640, 0));
	}

	/** The post's "+" pressed: the button of its menu. */
	private View menu(int post, int button) throws Exception {
		int position = post + list.getHeaderViewsCount();
		list.setSelection(position);
		until(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.refresh_list_menu_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return menu.getContentView().findViewById(button);
	}

	private static void assertWrites(View button, int type, String id) throws Exception {
		button.performClick();
		Intent write = nextStarted();
		assertEquals(TextBlog.class.getName(), write.getComponent().getClassName());
		assertEquals(type, write.getIntExtra("type", 0));
		assertEquals(Integer.parseInt(id), write.getIntExtra("blogid", 0));
		assertEquals("say", write.getStringExtra("channel"));
	}
}
