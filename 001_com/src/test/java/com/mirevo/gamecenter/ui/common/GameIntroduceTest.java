package com.mirevo.gamecenter.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirevo.gamecenter.ActivityGroupHost;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.StoreStart;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.task.GameDownloadService;
import com.mirevo.gamecenter.ui.comment.GameCommentList;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.stubs.server.gamecenter.GameCenterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** A game's details as the home page's hot games open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameIntroduceTest {

	@Before
	public void startServer() throws Exception {
		GameCenterServer.start();
		ActivityGroupHost.prepare();
	}

	/** runs the main looper (and its frames: lists lay out their rows) until found gives something, 30 s at most */
	public static <T> T until(Callable<T> found) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		T result;
		while ((result = found.call()) == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertNotNull(result);
		return result;
	}

	/** a later run from the launcher to the home page; there the hot game of this name opens its details */
	public static GameIntroduce openFromHome(final String name) throws Exception {
		MainTabBar tabBar = StoreStart.launch().get();
		Activity home = tabBar.getLocalActivityManager().getCurrentActivity();
		final LinearLayout hotGames = (LinearLayout) home.findViewById(R.id.hotgamelist);
		until(new Callable<View>() {
			public View call() {
				for (int i = 0; i < hotGames.getChildCount(); i++) {
					if (name.equals(text(hotGames.getChildAt(i), R.id.title))) {
						return hotGames.getChildAt(i);
					}
				}
				return null;
			}
		}).performClick();
		return Robolectric.buildActivity(GameIntroduce.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** the shown row whose view of this id reads text, in the list scrolled to its top */
	public static View row(final ListView rows, final int id, final String text) throws Exception {
		return until(new Callable<View>() {
			public View call() {
				for (int i = 0; i < rows.getChildCount(); i++) {
					View child = rows.getChildAt(i);
					if (child.findViewById(id) != null && text.equals(text(child, id))) {
						return child;
					}
				}
				rows.setSelection(0);
				return null;
			}
		});
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int dot(Activity details, int id) {
		return shadowOf(((ImageView) details.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailsShowHeaderIntroScreenshotsGuessLikeFavouriteAndLeadToComments() throws Exception {
		final GameIntroduce details = openFromHome("三国群英传");
		View screen = details.getWindow().getDecorView();
		GameList game = (GameList) details.getIntent().getSerializableExtra("game");
		assertEquals("三国群英传", text(screen, R.id.game_name));
		assertEquals("版本:1.0.6", text(screen, R.id.game_version));
		assertEquals(4f, ((RatingBar) details.findViewById(R.id.game_star)).getRating(), 0); // rank 8 of 10

		TextView intro = (TextView) details.findViewById(R.id.game_introduce_tv);
		TextView more = (TextView) details.findViewById(R.id.btn_game_intro_more);
		assertEquals("招募武将，攻城略地，一统天下。\n超过200名历史武将。", intro.getText().toString());
		assertEquals(3, intro.getMaxLines());
		more.performClick();
		assertEquals(200, intro.getMaxLines());
		assertEquals("收回", more.getText().toString());
		more.performClick();
		assertEquals(3, intro.getMaxLines());
		assertEquals("展开", more.getText().toString());

		// five screenshots: five dots, the current page's black
		final ViewPager pager = (ViewPager) details.findViewById(R.id.viewpager);
		until(new Callable<Object>() {
			public Object call() {
				return pager.getAdapter().getCount() == 5 ? true : null;
			}
		});
		assertEquals(View.VISIBLE, details.findViewById(R.id.gameintro_status_5).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.gameintro_status_6).getVisibility());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.gameintro_point_black, dot(details, R.id.gameintro_status_3));
		assertEquals(R.drawable.gameintro_point_white, dot(details, R.id.gameintro_status_1));

		// guess you like: the category's other game, which opens its own details
		LinearLayout guess = (LinearLayout) details.findViewById(R.id.guess_like);
		assertEquals(1, guess.getChildCount());
		assertEquals("仙剑奇缘", text(guess, R.id.guess_like_title));
		guess.findViewById(R.id.guess_like_img).performClick();
		Intent other = shadowOf(details).getNextStartedActivity();
		assertEquals(GameIntroduce.class.getName(), other.getComponent().getClassName());
		assertEquals("仙剑奇缘", ((GameList) other.getSerializableExtra("game")).getName());

		// the favourite is stored: More's favourites list it, the next visit offers to remove it
		details.findViewById(R.id.btn_favoriten).performClick();
		assertEquals("移除", text(screen, R.id.btn_favoriten));
		MainTabBar.group.findViewById(R.id.tab5).performClick();
		until(new Callable<View>() {
			public View call() {
				return MainTabBar.group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.favoriten_btn);
			}
		}).performClick();
		Activity favourites = MainTabBar.group.getLocalActivityManager().getCurrentActivity();
		row((ListView) favourites.findViewById(R.id.gamelist), R.id.name, "三国群英传");
		GameIntroduce again = Robolectric.buildActivity(GameIntroduce.class, details.getIntent()).setup().get();
		assertEquals("移除", text(again.getWindow().getDecorView(), R.id.btn_favoriten));
		again.findViewById(R.id.btn_favoriten).performClick();
		assertEquals("收藏", text(Robolectric.buildActivity(GameIntroduce.class, details.getIntent()).setup().get()
				.getWindow().getDecorView(), R.id.btn_favoriten));

		// the title's comment count leads to the comments
		TextView comments = (TextView) details.findViewById(R.id.public_titlebar_rightbtn);
		assertEquals(game.getCommentCount() + "条评论", comments.getText().toString());
		comments.performClick();
		Intent list = shadowOf(details).getNextStartedActivity();
		assertEquals(GameCommentList.class.getName(), list.getComponent().getClassName());
		assertEquals(game.getId(), ((GameList) list.getSerializableExtra("game")).getId());
	}

	@Test
	public void aDownloadLinkWithoutTheApkSuffixStartsTheDownload() throws Exception {
		GameIntroduce details = openFromHome("三国群英传");
		GameList game = (GameList) details.getIntent().getSerializableExtra("game");
		game.setDirect_url("http://www.gamecenter.example/download?id=" + game.getId());
		GameIntroduce redirect = Robolectric.buildActivity(GameIntroduce.class,
				new Intent(details.getIntent()).putExtra("game", game)).setup().get();
		redirect.findViewById(R.id.btn_download).performClick();
		assertEquals("应用开始下载…", ShadowToast.getTextOfLatestToast());
		// the stand-in has no such file: the download fails, and its end is awaited here, not in the next test
		final String file = Consts.FILE_DOWNLOAD_SAVE_PATH + game.getName();
		StoreStart.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !GameDownloadService.isDownLoadingFile(file);
			}
		});
	}
}
