package com.mirevo.lightBlogging.ui.inbox;

import static com.mirevo.lightBlogging.AppSteps.until;
import static com.mirevo.lightBlogging.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.AppFlow;
import com.mirevo.lightBlogging.AppSteps;
import com.mirevo.lightBlogging.BlogHost;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.DateService;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.dynamic.TalkAboutDetail;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.stubs.server.blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The inbox jobs from Home's inbox icon, as user 阿信 (inbox01) of the stand-in's seed: the
 * counters, comments, leave-messages, short and private messages, visitors and new followers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InboxTest {
	private ActivityController<Inbox> inbox;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		BlogServer.start();
		BlogHost.newProcess();
		// the user taps the screen: lists keep no selection
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		home = AppFlow.home("inbox01", "inbox123");
		until(() -> DataCenter.GetInstance().GetCurrentUserAllInfo() != null);
		// a tap on Home's second cell, the inbox icon
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		View cell = ((GridView) home.findViewById(R.id.drag_grid)).getChildAt(1);
		View grid = (View) cell.getParent();
		float x = grid.getLeft() + cell.getLeft() + cell.getWidth() / 2f, y = grid.getTop() + cell.getTop() + cell.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			home.findViewById(R.id.drag_layer).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		inbox = Robolectric.buildActivity(Inbox.class, started(Inbox.class)).setup();
		until(() -> inbox.get().findViewById(R.id.inbox_content).isShown());
	}

	@Test
	public void theCountersComeFromTheServerEachRowOpensItsScreenAndTheCountsReloadOnReturn() throws Exception {
		int[] counters = { R.id.comment_num, R.id.message_num, R.id.shortmessage_num, R.id.visitors_num,
				R.id.attention_collection_num };
		final int[] before = new int[5];
		for (int i = 0; i < 5; i++) {
			before[i] = Integer.parseInt(text(inbox.get(), counters[i]));
		}
		int[] rows = { R.id.comments, R.id.message, R.id.shortmessage, R.id.visitors, R.id.attention_collection };
		Class<?>[] screens = { Comments.class, LeaveMSG.class, ShortMessage.class, Visitors.class, ConcernCollect.class };
		for (int i = 0; i < 5; i++) {
			inbox.get().findViewById(rows[i]).performClick();
			started(screens[i]);
		}

		// meanwhile 阿凯 comments on my post, leaves a message, mails me, follows me and visits my page
		String token = AppSteps.otherPhone("inbox13", "inbox123");
		AppSteps.call(token, "comments/create", "id", "50101", "text", "我也来了");
		AppSteps.call(token, "leavemsg/create", "uin", "10101", "text", "新朋友来报到");
		AppSteps.call(token, "mail/send", "uin", "10101", "text", "你好");
		AppSteps.call(token, "friendships/create", "uin", "10101");
		AppSteps.call(token, "visitors/log", "uin", "10101");
		inbox.pause().resume();
		for (int i = 0; i < 5; i++) {
			final int counter = counters[i], expected = before[i] + 1;
			until(() -> text(inbox.get(), counter).equals("" + expected));
			assertEquals(inbox.get().getResources().getColor(R.color.text_red_color),
					((TextView) inbox.get().findViewById(counter)).getCurrentTextColor());
		}
	}

	@Test
	public void itsBackButtonReturnsToHome() throws Exception {
		inbox.get().findViewById(R.id.public_titlebar_leftbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inbox.get().isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void anExitWhileItIsOpenLeavesTheWatchWhoseNotificationOpensItAloneAndItsBackButtonThenOpensHome() throws Exception {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		backByTheNotificationAfterTheExit();
	}

	@Test
	public void afterAnExitFromHomesMenuTheHomeItsNotificationLeadsToShowsTheUser() throws Exception {
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		MenuItem exit = menu.getItem(menu.size() - 1);
		assertEquals("退出应用", exit.getTitle());
		home.onOptionsItemSelected(exit);
		Activity again = BlogHost.launch(backByTheNotificationAfterTheExit());
		until(() -> "阿信".equals(text(again, R.id.titleView)));
	}

	/**
	 * Confirms the exit dialog shown, lets DateService post the inbox notification, opens it and
	 * taps Inbox's back button; returns the Home it starts.
	 */
	private Intent backByTheNotificationAfterTheExit() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inbox.get().isFinishing());
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!DateService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(DateService.class, service).create().startCommand(0, 1);
		AppSteps.call(AppSteps.otherPhone("inbox13", "inbox123"), "leavemsg/create", "uin", "10101", "text", "在吗");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(notifications).getNotification(0) != null);

		Activity alone = BlogHost.launch(shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		alone.findViewById(R.id.public_titlebar_leftbtn).performClick();
		return started(Home.class);
	}

	@Test
	public void commentsPageOnAndAReplyFromTheMenuShowsInTheWholeThread() throws Exception {
		inbox.get().findViewById(R.id.comments).performClick();
		Activity comments = BlogHost.launch(started(Comments.class));
		ViewGroup pager = (ViewGroup) comments.findViewById(R.id.viewpagerLayout);
		final ListView received = page(pager, 0);
		until(() -> rows(received) == 10);
		received.setSelection(9);
		until(() -> rows(received) > 10);

		received.setSelection(0);
		tapRow(received, "周末愉快");
		assertEquals(Arrays.asList("回复", "查看原说说", "查看对方主页"), menu());
		choose("查看对方主页");
		assertEquals(10112, started(HomePage.class).getIntExtra("uin", -1));
		tapRow(received, "周末愉快");
		choose("查看原说说");
		assertEquals("50101", started(TalkAboutDetail.class).getStringExtra("blog_id"));
		tapRow(received, "周末愉快");
		choose("回复");
		Intent reply = started(TextBlog.class);
		assertEquals(0, reply.getIntExtra("type", -1));
		send(BlogHost.launch(reply), "谢谢");

		// the server lists the reply: after a refresh the whole thread holds it, as mine
		View refresh = comments.findViewById(R.id.public_titlebar_rightbtn);
		assertTrue(refresh.isShown() && refresh.getWidth() > 0);
		refresh.performClick();
		until(() -> rows(received) == 10);
		tapRow(received, "周末愉快");
		assertEquals(Arrays.asList("回复", "查看原说说", "查看对方主页", "查看完整对话内容"), menu());
		choose("查看完整对话内容");
		Activity thread = BlogHost.launch(started(CommentsChatMsg.class));
		ListView chat = (ListView) thread.findViewById(R.id.list);
		until(() -> chat.getChildCount() == 2);
		assertTrue(texts(chat.getChildAt(0)).contains("周末愉快"));
		assertTrue(((ViewGroup) chat.getChildAt(0)).getChildAt(0) instanceof RoundCornerImageView);
		assertTrue(texts(chat.getChildAt(1)).contains("谢谢"));
		assertFalse(((ViewGroup) chat.getChildAt(1)).getChildAt(0) instanceof RoundCornerImageView);

		// the sent tab loads when it is first shown
		touch(comments.findViewById(R.id.sender_btn));
		ListView sent = page(pager, 1);
		until(() -> rows(sent) == 1);
		tapRow(sent, "下次一起去");
		assertTrue(texts(sent.getChildAt(0)).containsAll(Arrays.asList("我", "小周的说说:", "新开的咖啡馆不错")));
	}

	@Test
	public void leaveMessagesAReplyFromTheMenuShowsInTheWholeThread() throws Exception {
		inbox.get().findViewById(R.id.message).performClick();
		Activity leaveMsg = BlogHost.launch(started(LeaveMSG.class));
		ViewGroup pager = (ViewGroup) leaveMsg.findViewById(R.id.viewpagerLayout);
		final ListView received = page(pager, 0);
		tapRow(received, "路过，留个脚印");
		assertEquals(Arrays.asList("回复", "查看对方主页"), menu());
		choose("回复");
		Intent reply = started(TextBlog.class);
		assertEquals(52, reply.getIntExtra("type", -1));
		assertEquals("10102", reply.getStringExtra("uin"));
		assertEquals("me", reply.getStringExtra("message_to"));
		send(BlogHost.launch(reply), "欢迎常来");

		final int count = rows(received);
		leaveMsg.findViewById(R.id.public_titlebar_rightbtn).performClick();
		until(() -> rows(received) == count);
		tapRow(received, "路过，留个脚印");
		assertEquals(Arrays.asList("回复", "查看对方主页", "查看完整对话内容"), menu());
		choose("查看完整对话内容");
		Activity thread = BlogHost.launch(started(LeaveChatMsg.class));
		ListView chat = (ListView) thread.findViewById(R.id.list);
		until(() -> chat.getChildCount() == 2);
		assertTrue(texts(chat.getChildAt(0)).contains("路过，留个脚印"));
		assertTrue(texts(chat.getChildAt(1)).contains("欢迎常来"));
		assertFalse(((ViewGroup) chat.getChildAt(1)).getChildAt(0) instanceof RoundCornerImageView);

		// the one I left on 大鹏's page, on the sent tab
		touch(leaveMsg.findViewById(R.id.sender_btn));
		ListView sent = page(pager, 1);
		assertTrue(texts(row(sent, "好久不见")).contains("我"));
		tapRow(sent, "好久不见");
		assertEquals(Arrays.asList("查看对方主页"), menu());
		choose("查看对方主页");
		assertEquals(10103, started(HomePage.class).getIntExtra("uin", -1));
	}

	@Test
	public void aConversationShowsTheLatestMessagesSendsWithAFaceRefusesAnEmptyOneAndPagesBack() throws Exception {
		inbox.get().findViewById(R.id.shortmessage).performClick();
		ActivityController<ShortMessage> conversations = Robolectric.buildActivity(ShortMessage.class,
				started(ShortMessage.class)).setup();
		ListView list = (ListView) conversations.get().findViewById(R.id.list);
		View zhou = row(list, "小周");
		assertTrue(texts(zhou).contains("记得带水"));
		assertEquals("2", ((TextView) zhou.findViewById(R.id.messageNum)).getText().toString());
		assertTrue(zhou.findViewById(R.id.messageNum).isShown());
		tapRow(list, "小周");
		Intent open = started(PrivateMessage.class);
		assertEquals("10102", open.getStringExtra("uin"));

		final Activity chat = BlogHost.launch(open);
		final LinearLayout lines = (LinearLayout) chat.findViewById(R.id.content);
		until(() -> lines.getChildCount() == 10);
		// the latest at the bottom; mine on the right (tag true)
		assertTrue(texts(lines.getChildAt(9)).contains("记得带水"));
		assertEquals(false, lines.getChildAt(9).getTag());
		assertTrue(texts(lines.getChildAt(8)).contains("行，不见不散"));
		assertEquals(true, lines.getChildAt(8).getTag());

		chat.findViewById(R.id.send).performClick();
		assertEquals("内容不能为空哦。", ShadowToast.getTextOfLatestToast());
		chat.findViewById(R.id.addface).performClick();
		assertTrue(chat.findViewById(R.id.emotion).isShown());
		((GridView) chat.findViewById(R.id.emotion)).performItemClick(null, 0, 0);
		EditText input = (EditText) chat.findViewById(R.id.edittext);
		input.append("好的");
		final String mine = "[img]face8/01.gif[/img]好的";
		assertEquals(mine, input.getText().toString());
		chat.findViewById(R.id.send).performClick();
		until(() -> texts(lines.getChildAt(lines.getChildCount() - 1)).contains(mine));

		// the history, a page back and forth
		chat.findViewById(R.id.loadmore).performClick();
		Activity history = BlogHost.launch(started(PrivateMessage_more.class));
		final LinearLayout page = (LinearLayout) history.findViewById(R.id.content);
		until(() -> texts(page).contains(mine));
		history.findViewById(R.id.previouspage).performClick();
		until(() -> texts(page).contains("在吗"));
		assertFalse(history.findViewById(R.id.previouspage).isEnabled());
		history.findViewById(R.id.nextpage).performClick();
		until(() -> texts(page).contains(mine));

		// back in the list the conversation has no unread messages left
		shadowOf(conversations.get()).receiveResult(open, Activity.RESULT_CANCELED, null);
		until(() -> !row(list, "小周").findViewById(R.id.messageNum).isShown());
	}

	@Test
	public void visitorsShowTheirScoresAndTheThanksButtonMailsALineThatTheirConversationShows() throws Exception {
		inbox.get().findViewById(R.id.visitors).performClick();
		Activity visitors = BlogHost.launch(started(Visitors.class));
		ListView list = (ListView) visitors.findViewById(R.id.list);
		View tang = row(list, "糖糖");
		assertTrue(texts(tang).containsAll(Arrays.asList("她给我打了", "8.5")));
		assertEquals(visitors.getResources().getColor(R.color.text_red_color),
				((TextView) tang.findViewById(R.id.name)).getCurrentTextColor());
		assertTrue(texts(row(list, "阿飞")).containsAll(Arrays.asList("他给我打了", "3.0")));
		assertTrue(row(list, "阿飞").findViewById(R.id.attitude).isShown());
		assertTrue(texts(row(list, "小雅")).contains("她浏览了我的主页"));
		assertFalse(row(list, "小雅").findViewById(R.id.attitude).isShown());
		tapRow(list, "糖糖");
		assertEquals(10104, started(HomePage.class).getIntExtra("uin", -1));

		tang.findViewById(R.id.attitude).performClick();
		until(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		inbox.get().findViewById(R.id.shortmessage).performClick();
		Activity conversations = BlogHost.launch(started(ShortMessage.class));
		List<String> shown = texts(row((ListView) conversations.findViewById(R.id.list), "糖糖"));
		shown.retainAll(Arrays.asList(visitors.getResources().getStringArray(R.array.attitude_gratitude)));
		assertEquals(1, shown.size());
	}

	@Test
	public void newFollowersPageOnAndEachOpensTheFollowersHomePage() throws Exception {
		inbox.get().findViewById(R.id.attention_collection).performClick();
		Activity followers = BlogHost.launch(started(ConcernCollect.class));
		final ListView list = (ListView) followers.findViewById(R.id.list);
		until(() -> rows(list) == 10);
		list.setSelection(9);
		until(() -> rows(list) > 10);
		list.setSelection(rows(list) - 1);
		assertTrue(texts(row(list, "小周")).contains("她关注了我"));
		tapRow(list, "小周");
		assertEquals(10102, started(HomePage.class).getIntExtra("uin", -1));
	}

	/** The list of the pager's page (0 the left one, 1 the right one). */
	private static ListView page(ViewGroup pager, int page) {
		View left = pager.getChildAt(0), right = pager.getChildAt(1);
		return (ListView) ((left.getLeft() < right.getLeft()) == (page == 0) ? left : right);
	}

	// ---- steps

	/** The next screen the app starts, which must be the one given. */
	private static Intent started(Class<?> screen) throws Exception {
		Intent next = AppSteps.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The texts a view shows (itself and what it holds). */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** The list's row that shows the text (waits for it). */
	private static View row(final ListView list, final String text) throws Exception {
		final View[] row = new View[1];
		until(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	private static void tapRow(ListView list, String text) throws Exception {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The items of the menu dialog shown last. */
	private static List<String> menu() {
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			texts.add(items.getAdapter().getItem(i).toString());
		}
		return texts;
	}

	private static void choose(String item) {
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(null, menu().indexOf(item), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes the text in TextBlog and sends it; waits until it is sent. */
	private static void send(final Activity textBlog, String text) throws Exception {
		((EditText) textBlog.findViewById(R.id.textinput)).setText(text);
		textBlog.findViewById(R.id.public_titlebar_rightbtn).performClick();
		until(() -> textBlog.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}
}
