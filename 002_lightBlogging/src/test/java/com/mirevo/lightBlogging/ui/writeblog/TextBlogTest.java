package com.mirevo.lightBlogging.ui.writeblog;

import static com.mirevo.lightBlogging.AppSteps.until;
import static com.mirevo.lightBlogging.FeedSteps.indexOf;
import static com.mirevo.lightBlogging.FeedSteps.posts;
import static com.mirevo.lightBlogging.FeedSteps.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.FeedSteps;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.Screens;
import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfo;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * TextBlog as Home and the feed's "+" menu open it: a new post (an empty one refused), a comment and
 * a repost; each reaches the server and shows where the app lists it; a photo comment reaches the
 * photo's owner. (The details' comment and repost: TalkAboutDetailTest; the inbox's replies: InboxTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class TextBlogTest {

	@Test
	public void newPostCommentAndRepostAreSentAndListed() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		Activity home = AppFlow.home("feed04", "feed1234");

		// a new post from Home: an empty text is refused and nothing leaves
		final Activity write = FeedSteps.open(home, R.id.button1);
		assertEquals(TextBlog.class, write.getClass());
		assertEquals(2, write.getIntent().getIntExtra("type", 0));
		write.findViewById(R.id.public_titlebar_rightbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		send(write, "今天开始读新书");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		final Activity feed = AppFlow.openIcon(home, 0);
		assertEquals(0, indexOf(feed, "今天开始读新书"));

		// a comment from a post's "+" menu: the post's details list it
		int note = indexOf(feed, "读书笔记一");
		Activity comment = plusMenu(feed, note, R.id.plus_menu_btn_1);
		assertEquals(1, comment.getIntent().getIntExtra("type", 0));
		send(comment, "笔记很有用");
		Activity detail = FeedSteps.openPost(feed, note);
		final ListView comments = (ListView) detail.findViewById(R.id.blog_comment_list);
		until(() -> AppFlow.rows(comments) > 0);
		assertEquals("笔记很有用", Screens.text(comments.getAdapter().getView(1, null, comments), R.id.user_content_tv));
		detail.finish();

		// a repost from the menu: after a refresh the feed starts with it, the note inside
		Activity repost = plusMenu(feed, indexOf(feed, "读书笔记一"), R.id.plus_menu_btn_2);
		assertEquals(4, repost.getIntent().getIntExtra("type", 0));
		send(repost, "好笔记");
		feed.findViewById(R.id.public_titlebar_rightbtn).performClick();
		until(() -> "好笔记".equals(posts(feed).mArrInfo.get(0).text));
		BlogBaseInfo first = posts(feed).mArrInfo.get(0);
		assertEquals("10204", first.uin);
		assertEquals("读书笔记一", first.retweeted.text);
		assertTrue(AppSteps.call(AppSteps.otherPhone("feed02", "feed1234"), "statuses/user", "uin", "10204").contains("今天开始读新书"));
	}

	@Test
	public void photoCommentReachesThePhotosOwner() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		AppFlow.home("feed04", "feed1234");
		// as the photo viewer starts it for one of feed02's photos
		Intent photo = new Intent(RuntimeEnvironment.getApplication(), TextBlog.class).putExtra("type", 51)
				.putExtra("uin", "10202").putExtra("photoid", "p50001b");
		Activity write = BlogHost.launch(photo);
		assertEquals("评论照片", Screens.text(write, R.id.titleView));
		send(write, "这张拍得好");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		String received = AppSteps.call(AppSteps.otherPhone("feed02", "feed1234"), "comments/received");
		assertTrue(received, received.contains("\"content\":\"这张拍得好\"") && received.contains("\"module_id\":\"p50001b\""));
	}

	/** Opens the "+" menu of the feed's i-th post and taps one of its buttons; returns what it opens. */
	private static Activity plusMenu(Activity feed, int i, int button) throws Exception {
		FeedSteps.row(feed, i).findViewById(R.id.refresh_list_menu_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(button).performClick();
		return FeedSteps.launchStarted();
	}
}
