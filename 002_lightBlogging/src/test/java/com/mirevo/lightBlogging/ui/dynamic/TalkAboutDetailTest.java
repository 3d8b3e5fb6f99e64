package com.mirevo.lightBlogging.ui.dynamic;

import static com.mirevo.lightBlogging.AppSteps.until;
import static com.mirevo.lightBlogging.FeedSteps.back;
import static com.mirevo.lightBlogging.FeedSteps.indexOf;
import static com.mirevo.lightBlogging.FeedSteps.open;
import static com.mirevo.lightBlogging.FeedSteps.openPost;
import static com.mirevo.lightBlogging.FeedSteps.posts;
import static com.mirevo.lightBlogging.FeedSteps.send;
import static com.mirevo.lightBlogging.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.FeedSteps;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.inbox.PrivateMessage;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post's details, opened from the friends' feed, and what they hand back to the feed's row. */
@RunWith(RobolectricTestRunner.class)
public class TalkAboutDetailTest {
	private Activity feed;

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
	}

	@Test
	public void detailsShowThePostAndItsCommentsAndCommentRepostFlowerAndCopyReachTheFeedRow() throws Exception {
		String friend = AppSteps.otherPhone("feed02", "feed1234");
		for (int i = 1; i <= 11; i++) {
			AppSteps.call(friend, "comments/create", "id", "50201", "channel", "say", "text", "第" + i + "条评论");
		}
		feed = AppFlow.openIcon(AppFlow.home("feed04", "feed1234"), 0);
		String text = "早安<img src=\"http://static.img-cdn.example/v3/face/face8/01.gif\">书单在这里http://api.blog.example/pic/u10002.png 欢迎来读";
		int row = indexOf(feed, text);
		final Activity detail = openPost(feed, row);
		assertEquals("小青的说说", text(detail, R.id.titleView));
		// the face as a picture, the link as a link
		Spanned content = (Spanned) ((TextView) detail.findViewById(R.id.content)).getText();
		assertEquals("早安[img]face8/01.gif[/img]书单在这里http://api.blog.example/pic/u10002.png 欢迎来读", content.toString());
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals("http://api.blog.example/pic/u10002.png", content.getSpans(0, content.length(), URLSpan.class)[0].getURL());

		// comments come ten a page, newest first
		final ListView comments = (ListView) detail.findViewById(R.id.blog_comment_list);
		until(() -> AppFlow.rows(comments) == 10);
		AppFlow.scrollUntil(comments, 11);

		// a comment: the list starts again with it
		Activity write = open(detail, R.id.blog_detail_bottom_comment);
		assertEquals(TextBlog.class, write.getClass());
		assertEquals(50201, write.getIntent().getIntExtra("blogid", 0));
		send(write, "写得真好");
		back(detail, write);
		until(() -> AppFlow.rows(comments) > 0 && "写得真好".equals(commentText(comments, 0)));

		// a repost
		write = open(detail, R.id.blog_detail_bottom_trans);
		assertEquals(4, write.getIntent().getIntExtra("type", 0));
		send(write, "转给大家");
		back(detail, write);

		// a flower, once
		detail.findViewById(R.id.blog_detail_bottom_sendflower).performClick();
		until(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(detail, R.id.flower_num));
		detail.findViewById(R.id.blog_detail_bottom_sendflower).performClick();
		assertEquals("已经送过小红花了", ShadowToast.getTextOfLatestToast());

		// more: copy the text; talk to the author
		more(detail, 0);
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(content.toString(), clip.getText().toString());
		more(detail, 1);
		Intent talk = AppSteps.nextStarted();
		assertEquals(PrivateMessage.class.getName(), talk.getComponent().getClassName());
		assertEquals("10202", talk.getStringExtra("uin"));

		// back in the feed, the row counts what was done
		detail.findViewById(R.id.public_titlebar_leftbtn).performClick();
		back(feed, detail);
		View shown = FeedSteps.row(feed, row);
		assertEquals("12", text(shown, R.id.comment_count_tv));
		assertEquals("1", text(shown, R.id.repost_count_tv));
		assertEquals("1", text(shown, R.id.love_times_tv));
		assertTrue(AppSteps.call(friend, "statuses/user", "uin", "10204").contains("转给大家"));
	}

	@Test
	public void aLongRepostShowsItsWholeTextAndTheRepostedPhotosOnceAndOnesOwnPostIsDeleted() throws Exception {
		StringBuilder longText = new StringBuilder();
		while (longText.length() < 320) {
			longText.append("今天又读了好几页书。");
		}
		AppSteps.call(AppSteps.otherPhone("feed02", "feed1234"), "statuses/repost", "id", "50001", "text", longText.toString());
		AppSteps.call(AppSteps.otherPhone("feed04", "feed1234"), "statuses/update", "text", "要删掉的说说");
		feed = AppFlow.openIcon(AppFlow.home("feed04", "feed1234"), 0);

		final Activity detail = openPost(feed, indexOf(feed, longText.toString()));
		until(() -> text(detail, R.id.content).equals(longText.toString()));
		ViewGroup repost = (ViewGroup) detail.findViewById(R.id.transmit_content);
		assertEquals(1, repost.getChildCount());
		assertEquals(2, ((ViewGroup) repost.findViewById(R.id.vedio_content_origin)).getChildCount());
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.detail_content)).getChildCount());
		// a reposted photo opens in the photo viewer, flowers there going to photos
		((ViewGroup) repost.findViewById(R.id.vedio_content_origin)).getChildAt(1).performClick();
		Intent viewer = AppSteps.nextStarted();
		assertEquals("1", viewer.getStringExtra("index"));
		assertEquals("photo", viewer.getStringExtra("phototype"));
		assertEquals("10002", viewer.getStringExtra("uin"));
		// the reposted post opens by its id, fetched
		repost.performClick();
		final Activity original = FeedSteps.launchStarted();
		assertEquals("50001", original.getIntent().getStringExtra("blog_id"));
		until(() -> text(original, R.id.content).equals("今天天气不错，出去拍照了"));
		assertEquals("小红的说说", text(original, R.id.titleView));
		original.finish();
		detail.finish();

		final int mine = indexOf(feed, "要删掉的说说");
		String id = posts(feed).mArrInfo.get(mine).id;
		Activity own = openPost(feed, mine);
		assertEquals("我的说说", text(own, R.id.titleView));
		more(own, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> own.isFinishing());
		back(feed, own);
		for (int i = 0; i < posts(feed).getCount(); i++) {
			assertTrue(!id.equals(posts(feed).mArrInfo.get(i).id));
		}
		// the deleted post opened by its id: its buttons wait for a post that never comes
		Activity gone = BlogHost.launch(new Intent(feed, TalkAboutDetail.class).putExtra("blog_id", id));
		gone.findViewById(R.id.blog_detail_bottom_comment).performClick();
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	/** The details' "more" menu, its item chosen. */
	private static void more(Activity detail, int item) {
		detail.findViewById(R.id.blog_detail_bottom_more).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	private static String commentText(ListView comments, int i) {
		View row = comments.getAdapter().getView(i + comments.getHeaderViewsCount(), null, comments);
		return text(row, R.id.user_content_tv);
	}
}
