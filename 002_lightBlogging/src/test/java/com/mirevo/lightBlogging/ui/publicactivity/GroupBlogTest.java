package com.mirevo.lightBlogging.ui.publicactivity;

import static com.mirevo.lightBlogging.AppSteps.until;
import static com.mirevo.lightBlogging.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.FeedSteps;
import com.mirevo.lightBlogging.R;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A group's page, opened from a group post in the friends' feed: its feed, joining and leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupBlogTest {

	@Test
	public void groupPageListsItsPostsAndJoinsAndLeaves() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		Activity feed = AppFlow.openIcon(AppFlow.home("feed04", "feed1234"), 0);
		int post = FeedSteps.indexOf(feed, "读书会本月书目");
		assertEquals("读书会", text(FeedSteps.row(feed, post), R.id.user_name_tv));
		FeedSteps.row(feed, post).findViewById(R.id.user_head_photo).performClick();
		final Activity group = FeedSteps.launchStarted();
		assertEquals(GroupBlog.class, group.getClass());
		assertEquals("读书会的主页", text(group, R.id.titleView));
		assertEquals("每月读一本书", text(group, R.id.group_blog_summary_tv));
		FeedSteps.loaded(group);
		for (int i = 0; i < FeedSteps.posts(group).getCount(); i++) {
			assertEquals("feed51", FeedSteps.posts(group).mArrInfo.get(i).weibo_gaccount);
		}

		// not a member: join straight away
		final Button button = (Button) group.findViewById(R.id.group_blog_button);
		until(() -> button.isEnabled());
		assertEquals("加好友", button.getText().toString());
		button.performClick();
		until(() -> button.getText().toString().equals("删除好友"));
		assertEquals("加好友成功", ShadowToast.getTextOfLatestToast());
		String token = AppSteps.otherPhone("feed04", "feed1234");
		assertTrue(AppSteps.call(token, "groups/relation", "gaccount", "feed51").contains("\"1\""));

		// leaving asks first
		button.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> button.getText().toString().equals("加好友"));
		assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppSteps.call(token, "groups/relation", "gaccount", "feed51").contains("\"0\""));
	}
}
