package com.mirevo.lightBlogging.ui.dynamic;

import static com.mirevo.lightBlogging.AppSteps.until;
import static com.mirevo.lightBlogging.FeedSteps.posts;
import static com.mirevo.lightBlogging.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.FeedSteps;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.blogbeans.DiaryBlogInfo;
import com.mirevo.lightBlogging.ui.homepage.TalkAbout;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The friends' feed (FriendTrends) and a user's posts (TalkAbout). */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	@Test
	public void friendsFeedShowsItsHelpOncePagesRefreshesAndOffersTheArcMenu() throws Exception {
		final Activity feed = AppFlow.openIcon(AppFlow.home("feed01", "feed1234"), 0);
		assertEquals(FriendTrends.class, feed.getClass());
		assertEquals("好友动态", text(feed, R.id.titleView));

		// first run: the help page over the feed, gone for good once tapped
		View help = feed.findViewById(R.id.help_page_iv);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		Activity again = BlogHost.launch(new Intent(RuntimeEnvironment.getApplication(), FriendTrends.class));
		assertEquals(View.GONE, again.findViewById(R.id.help_page_iv).getVisibility());
		again.finish();

		// a page of ten; the end of the list brings the rest (feed02's twelve posts at least)
		assertEquals(10, FeedSteps.loaded(feed).getCount());
		final ListView list = (ListView) feed.findViewById(R.id.friend_trends_list);
		AppFlow.scrollUntil(list, 12);
		until(() -> feed.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		// a diary shows its title; a repost of it keeps the diary's title and text
		View diary = FeedSteps.row(feed, FeedSteps.indexOf(feed, "一个人的星球也很好"));
		assertEquals(View.VISIBLE, diary.findViewById(R.id.diary_title_layout).getVisibility());
		assertEquals("读小王子", text(diary, R.id.diary_title));
		DiaryBlogInfo reposted = (DiaryBlogInfo) posts(feed).mArrInfo.get(FeedSteps.indexOf(feed, "再读一遍")).retweeted;
		assertEquals("读小王子", reposted.title);
		assertEquals("一个人的星球也很好", reposted.text);

		// a new post of a friend: pulled down from the top, the feed starts again with it and counts it
		AppSteps.call(AppSteps.otherPhone("feed02", "feed1234"), "statuses/update", "text", "刚读完一本书");
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(list);
		until(() -> "刚读完一本书".equals(posts(feed).mArrInfo.get(0).text));
		assertEquals("1条新说说", text(feed, R.id.reflash_num_tv));
		assertEquals(10, posts(feed).getCount());

		// the arc menu: open it, then its second item writes a text post
		feed.findViewById(R.id.control_layout).performClick();
		((ViewGroup) feed.findViewById(R.id.item_layout)).getChildAt(1).performClick();
		Intent write = AppSteps.nextStarted();
		assertEquals(TextBlog.class.getName(), write.getComponent().getClassName());
		assertEquals(2, write.getIntExtra("type", 0));
	}

	@Test
	public void ownPostsListedFromOnesHomePage() throws Exception {
		Activity page = AppFlow.openIcon(AppFlow.home("feed02", "feed1234"), 2);
		until(() -> text(page, R.id.homepage_name_tv).equals("小青"));
		Activity talk = FeedSteps.open(page, R.id.homepage_text_btn);
		assertEquals(TalkAbout.class, talk.getClass());
		assertEquals("我的说说", text(talk, R.id.titleView));
		FeedSteps.loaded(talk);
		for (int i = 0; i < posts(talk).getCount(); i++) {
			assertEquals("10202", posts(talk).mArrInfo.get(i).uin);
		}
		assertTrue(FeedSteps.indexOf(talk, "读书笔记六") >= 0);
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}
}
