package com.mirevo.lightBlogging.ui.homepage;

import static com.mirevo.lightBlogging.AppSteps.until;
import static com.mirevo.lightBlogging.FeedSteps.tags;
import static com.mirevo.lightBlogging.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.FeedSteps;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.inbox.PrivateMessage;
import com.mirevo.lightBlogging.ui.publicactivity.finalphoto.FinalPhotoShower;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A user's home page: one's own, and another's reached from the friends' feed. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	@Test
	public void ownPageShowsProfileBadgesAndTagsAndOffersEditing() throws Exception {
		Activity home = AppFlow.home("feed01", "feed1234");
		final Activity page = AppFlow.openIcon(home, 2);
		assertEquals(HomePage.class, page.getClass());
		until(() -> text(page, R.id.homepage_name_tv).equals("阿峰"));
		assertEquals("我的主页", text(page, R.id.titleView));
		assertEquals("26 ", text(page, R.id.homepage_age_tv));
		// the member badge
		assertEquals(1, ((LinearLayout) page.findViewById(R.id.homepage_icons_lv)).getChildCount());
		List<String> tags = tags(page);
		assertTrue(tags.toString(), tags.containsAll(java.util.Arrays.asList("上海-浦东", "白羊座", "175cm", "编辑",
				"想和一个20岁-30岁的女生，一起旅行", "大理")));
		assertEquals(View.GONE, page.findViewById(R.id.homepage_bottom_toolbar).getVisibility());

		page.findViewById(R.id.public_titlebar_rightbtn).performClick();
		Intent editor = AppSteps.nextStarted();
		assertEquals(HomePageEditor.class.getName(), editor.getComponent().getClassName());
		assertEquals("阿峰", editor.getStringExtra("nickName"));
		assertEquals("浦东", editor.getStringExtra("city"));
	}

	@Test
	public void anotherUsersPageLogsTheVisitAndOffersUnfollowFollowHelloAndMail() throws Exception {
		Activity feed = AppFlow.openIcon(AppFlow.home("feed01", "feed1234"), 0);
		FeedSteps.row(feed, FeedSteps.indexOf(feed, "读书笔记六")).findViewById(R.id.user_head_photo).performClick();
		final Activity page = BlogHost.launch(AppSteps.nextStarted());
		until(() -> text(page, R.id.homepage_name_tv).equals("小青"));
		assertEquals("小青的主页", text(page, R.id.titleView));
		assertEquals(View.VISIBLE, page.findViewById(R.id.homepage_bottom_toolbar).getVisibility());
		String token = AppSteps.otherPhone("feed02", "feed1234");
		assertTrue(AppSteps.call(token, "visitors").contains("阿峰"));

		// self-show photos open in the photo viewer
		GridView photos = (GridView) page.findViewById(R.id.homepage_snapshow_grid);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 1, 1);
		Intent viewer = AppSteps.nextStarted();
		assertEquals(FinalPhotoShower.class.getName(), viewer.getComponent().getClassName());
		assertEquals("1", viewer.getStringExtra("index"));
		assertEquals("jy_photo", viewer.getStringExtra("phototype"));
		assertEquals(2, viewer.getStringArrayListExtra("pids").size());

		// feed01 follows feed02: unfollow (asked first), then follow again
		until(() -> friendButton(page).equals("删除好友"));
		page.findViewById(R.id.homepage_addfriends).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("她将从您的好友列表中移除", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> friendButton(page).equals("加好友"));
		assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.homepage_addfriends).performClick();
		until(() -> friendButton(page).equals("删除好友"));
		assertEquals("您已成功添加她为好友", ShadowToast.getTextOfLatestToast());

		// say hello with the second phrase
		page.findViewById(R.id.homepage_hi).performClick();
		Dialog hello = ShadowDialog.getLatestDialog();
		((ListView) hello.findViewById(R.id.list)).performItemClick(null, 1, 1);
		hello.findViewById(R.id.list_ok).performClick();
		until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		String phrase = page.getResources().getStringArray(R.array.call)[1];
		assertTrue(AppSteps.call(token, "mail/show", "uin", "10201").contains(phrase));

		page.findViewById(R.id.homepage_text_btn).performClick();
		Intent posts = AppSteps.nextStarted();
		assertEquals(TalkAbout.class.getName(), posts.getComponent().getClassName());
		assertEquals("10202", posts.getStringExtra("uin"));
		assertEquals("小青", posts.getStringExtra("titleString"));

		page.findViewById(R.id.homepage_chat).performClick();
		Intent mail = AppSteps.nextStarted();
		assertEquals(PrivateMessage.class.getName(), mail.getComponent().getClassName());
		assertEquals("10202", mail.getStringExtra("uin"));
		assertEquals("10201", mail.getStringExtra("login_uin"));
		assertEquals("小青", mail.getStringExtra("m_name"));
	}

	private static String friendButton(Activity page) {
		shadowOf(Looper.getMainLooper()).idle();
		return text(page.findViewById(R.id.homepage_addfriends), R.id.custom_bottom_menu_tv);
	}
}
