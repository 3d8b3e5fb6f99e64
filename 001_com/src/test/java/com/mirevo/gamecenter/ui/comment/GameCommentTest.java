package com.mirevo.gamecenter.ui.comment;

import static com.mirevo.gamecenter.ui.common.GameIntroduceTest.openFromHome;
import static com.mirevo.gamecenter.ui.common.GameIntroduceTest.row;
import static com.mirevo.gamecenter.ui.common.GameIntroduceTest.text;
import static com.mirevo.gamecenter.ui.common.GameIntroduceTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirevo.gamecenter.ActivityGroupHost;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A game's comments, reached from its details: pages, a new comment with stars, replies and likes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameCommentTest {

	@Before
	public void startServer() throws Exception {
		GameCenterServer.start();
		ActivityGroupHost.prepare();
	}

	private static GameCommentList openComments() throws Exception {
		GameIntroduce details = openFromHome("三国群英传");
		details.findViewById(R.id.public_titlebar_rightbtn).performClick();
		return Robolectric.buildActivity(GameCommentList.class, shadowOf(details).getNextStartedActivity()).setup().get();
	}

	/** taps the item of the app's choice dialog now showing */
	private static void choose(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	private static void toast(final String text) throws Exception {
		until(new Callable<Object>() {
			public Object call() {
				return text.equals(ShadowToast.getTextOfLatestToast()) ? true : null;
			}
		});
	}

	@Test
	public void commentsComeInPagesAndAnAnonymousCommentWithStarsShowsFirst() throws Exception {
		GameCommentList list = openComments();
		final ListView rows = (ListView) list.findViewById(R.id.commentlist);
		final int total = Integer.parseInt(((GameList) list.getIntent().getSerializableExtra("game")).getCommentCount());
		assertTrue(total > 8); // more than the first page of 8
		until(new Callable<Object>() {
			public Object call() {
				rows.setSelection(rows.getCount() - 1); // to the last row, which loads the next page
				return rows.getCount() - 1 == total ? true : null; // less the footer
			}
		});
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());

		// nobody logged in: the choice offers an anonymous comment
		list.findViewById(R.id.public_titlebar_rightbtn).performClick();
		choose(2);
		Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
		GameCommentSubmmit submit = Robolectric.buildActivity(GameCommentSubmmit.class, form).setup().get();
		submit.findViewById(R.id.public_titlebar_rightbtn).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.comment_text)).setText("武将太多了，记不住");
		assertEquals("9/80", text(submit.findViewById(android.R.id.content), R.id.comment_tips_text));

		// back with a draft asks first and stays
		submit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		submit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(submit.isFinishing());
		AlertDialog giveUp = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(giveUp.isShowing());
		giveUp.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		((RatingBar) submit.findViewById(R.id.rank)).setRating(3.5f);
		submit.findViewById(R.id.public_titlebar_rightbtn).performClick();
		toast("评论发表成功");
		assertTrue(submit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());

		shadowOf(list).receiveResult(form, Activity.RESULT_OK, null);
		View mine = row(rows, R.id.content, "武将太多了，记不住");
		assertEquals(0, rows.getPositionForView(mine));
		assertEquals("匿名用户", text(mine, R.id.name));
		assertEquals(3.5f, ((RatingBar) mine.findViewById(R.id.star)).getRating(), 0);
	}

	@Test
	public void aCommentShowsItsRepliesTakesOneLikeAndAnAnonymousReply() throws Exception {
		GameCommentList list = openComments();
		ListView rows = (ListView) list.findViewById(R.id.commentlist);
		View zhaoYun = row(rows, R.id.name, "赵云");
		assertEquals("2", text(zhaoYun, R.id.comment_icon_tv));
		rows.performItemClick(zhaoYun, rows.getPositionForView(zhaoYun), 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		GameCommentReply reply = Robolectric.buildActivity(GameCommentReply.class, open).setup().get();
		final ListView replies = (ListView) reply.findViewById(R.id.comment_reply_list);
		assertEquals("武将很多，剧情也好。", text(reply.findViewById(android.R.id.content), R.id.content));
		row(replies, R.id.name, "张飞");
		row(replies, R.id.content, "攻城那段太难了。");

		TextView like = (TextView) reply.findViewById(R.id.public_titlebar_rightbtn);
		like.performClick();
		assertEquals("已赞", like.getText().toString());
		assertFalse(like.isEnabled());
		toast("赞成功");
		TextView again = (TextView) Robolectric.buildActivity(GameCommentReply.class, open).setup().get()
				.findViewById(R.id.public_titlebar_rightbtn);
		assertFalse(again.isEnabled()); // once per comment

		reply.findViewById(R.id.comment_reply_btn).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.send_text)).setText("子龙一身是胆");
		reply.findViewById(R.id.comment_reply_btn).performClick();
		choose(2); // 匿名回复
		toast("回复成功");
		View mine = row(replies, R.id.content, "子龙一身是胆");
		assertEquals("匿名用户", text(mine, R.id.name));
	}
}
