package com.mirevo.gamecenter.ui.gamehall;

import static com.mirevo.gamecenter.StoreStart.idle;
import static com.mirevo.gamecenter.StoreStart.idleUntil;
import static com.mirevo.gamecenter.StoreStart.page;
import static com.mirevo.gamecenter.StoreStart.rows;
import static com.mirevo.gamecenter.StoreStart.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.StoreStart;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The game hall (tab 2): its newest, recommended and rank pages, the categories and a category's games. */
@RunWith(RobolectricTestRunner.class)
public class GameHallTest {

	private static final List<String> NEWEST = Arrays.asList("狂野飞车2", "极速飞车", "仙剑奇缘", "疯狂小鸟", "僵尸射手",
			"神庙大逃亡", "愤怒小鸟太空版", "街头篮球", "僵尸花园", "宝石消消乐", "坦克大战", "开心农场", "水果忍者刀", "城堡守卫战",
			"摩托飞车", "欢乐斗地主", "三国群英传", "足球经理", "中国象棋", "连连看");

	private static List<String> numbered(List<String> names) {
		String[] rows = new String[names.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (i + 1) + ". " + names.get(i);
		}
		return Arrays.asList(rows);
	}

	/** taps a page's button; the first six rows of the page it shows once its first reply is in */
	private static List<String> firstRows(GameHall hall, int button) throws Exception {
		hall.findViewById(button).performClick();
		final ListView list = page((ViewPager) hall.findViewById(R.id.viewpagerLayout));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 2;
			}
		});
		return rows(list, R.id.name).subList(0, 6);
	}

	@Test
	public void hallPagesLoadAtTheLastRowRefreshAndLeadToCategoriesAndGames() throws Exception {
		MainTabBar tabBar = StoreStart.tabBar();
		GameHall hall = (GameHall) StoreStart.tab(tabBar, R.id.tab2);
		ViewPager pager = (ViewPager) hall.findViewById(R.id.viewpagerLayout);

		final ListView newest = page(pager);
		scrollToEnd(newest);
		assertEquals(numbered(NEWEST), rows(newest, R.id.name));

		// pulled down at its top and let go: page 1 again, then the next pages at the last row
		newest.setSelection(1);
		idle();
		newest.scrollListBy(-50); // up to the top, where the list's pull header is
		idle();
		long t = SystemClock.uptimeMillis();
		newest.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		newest.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		newest.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 400, 0));
		newest.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
		final TextView tips = (TextView) newest.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());

		// the recommended and rank pages are asked for while the refresh is on its way: each gets its own reply
		assertEquals(numbered(Arrays.asList("疯狂小鸟", "神庙大逃亡", "僵尸花园", "极速飞车", "仙剑奇缘", "欢乐斗地主")),
				firstRows(hall, R.id.recommend_btn));
		assertEquals(numbered(Arrays.asList("疯狂小鸟", "僵尸花园", "神庙大逃亡", "仙剑奇缘", "狂野飞车2", "极速飞车")),
				firstRows(hall, R.id.rank_btn));
		hall.findViewById(R.id.newest_btn).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tips.getText().toString().equals("下拉刷新");
			}
		});
		scrollToEnd(newest);
		assertEquals(numbered(NEWEST), rows(newest, R.id.name));

		// categories: a tap on a category's picture opens its games on this tab
		hall.findViewById(R.id.sort_btn).performClick();
		ListView categories = page(pager);
		scrollToEnd(categories);
		assertEquals(numbered(Arrays.asList("休闲益智", "动作射击", "赛车竞速", "棋牌桌游", "角色扮演", "体育运动", "经营策略")),
				rows(categories, R.id.name));
		assertEquals(Arrays.asList("共4个", "共4个", "共3个", "共2个", "共2个", "共2个", "共3个"), rows(categories, R.id.num));
		categories.setSelection(2);
		idle();
		StoreStart.tapInside(categories, categories.getChildAt(2 - categories.getFirstVisiblePosition()).findViewById(R.id.head));
		GameCategoryItemGameList category = (GameCategoryItemGameList) tabBar.getLocalActivityManager().getCurrentActivity();
		assertEquals("动作射击", ((TextView) category.findViewById(R.id.titleView)).getText().toString());

		ViewPager categoryPager = (ViewPager) category.findViewById(R.id.viewpagerLayout);
		ListView categoryNewest = page(categoryPager);
		scrollToEnd(categoryNewest);
		assertEquals(numbered(Arrays.asList("僵尸射手", "神庙大逃亡", "坦克大战", "水果忍者刀")), rows(categoryNewest, R.id.name));
		category.findViewById(R.id.recommend_btn).performClick();
		ListView categoryRecommended = page(categoryPager);
		scrollToEnd(categoryRecommended);
		assertEquals(numbered(Arrays.asList("神庙大逃亡", "水果忍者刀", "僵尸射手", "坦克大战")), rows(categoryRecommended, R.id.name));
		category.findViewById(R.id.rank_btn).performClick();
		ListView categoryRank = page(categoryPager);
		scrollToEnd(categoryRank);
		assertEquals("1. 神庙大逃亡", rows(categoryRank, R.id.name).get(0));

		// a game row opens the game's details
		categoryRank.setSelection(1);
		idle();
		categoryRank.performItemClick(categoryRank.getChildAt(1 - categoryRank.getFirstVisiblePosition()), 1, 0);
		Intent details = shadowOf(category).getNextStartedActivity();
		assertEquals(GameIntroduce.class.getName(), details.getComponent().getClassName());
		GameList game = (GameList) details.getSerializableExtra("game");
		assertEquals("神庙大逃亡", game.getName());
	}
}
