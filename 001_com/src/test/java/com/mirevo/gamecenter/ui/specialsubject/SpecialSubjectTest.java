package com.mirevo.gamecenter.ui.specialsubject;

import static com.mirevo.gamecenter.StoreStart.idle;
import static com.mirevo.gamecenter.StoreStart.idleUntil;
import static com.mirevo.gamecenter.StoreStart.rows;
import static com.mirevo.gamecenter.StoreStart.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.RatingBar;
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
import java.util.concurrent.Callable;

/** Topics (tab 3): the list in week / month / older sections, page by page, and a topic's page. */
@RunWith(RobolectricTestRunner.class)
public class SpecialSubjectTest {

	/** a quick finger: the list scrolls to a row and shows it at once, before any reply can come in */
	private static void flick(ListView list, int position) {
		list.setSelection(position);
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	@Test
	public void topicsShowInSectionsAndATopicShowsItsHeaderAndGames() throws Exception {
		MainTabBar tabBar = StoreStart.tabBar();
		SpecialSubject topics = (SpecialSubject) StoreStart.tab(tabBar, R.id.tab3);
		final ListView list = (ListView) topics.findViewById(R.id.gamelist);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 2;
			}
		});
		// scrolled down row by row: the first row of each section has its title
		assertEquals(Arrays.asList("本周更新", "", "本月更新", "更早更新", "", "", "", "", "", ""),
				rows(list, R.id.item_list_title_tv).subList(0, 10));
		scrollToEnd(list);
		assertEquals(Arrays.asList("本周新游推荐", "僵尸来袭", "速度与激情", "经典棋牌", "策略经营精选", "编辑精选合集", "休闲小品",
				"动作合集", "体育竞技", "角色扮演精选", "塔防守卫", "双人同乐"), rows(list, R.id.name));

		list.setSelection(6);
		idle();
		list.performItemClick(list.getChildAt(6 - list.getFirstVisiblePosition()), 6, 0);
		idle();
		SpecialSubjectDetail topic = (SpecialSubjectDetail) tabBar.getLocalActivityManager().getCurrentActivity();
		assertEquals("编辑精选合集", ((TextView) topic.findViewById(R.id.titleView)).getText().toString());
		assertEquals("编辑们一年来最爱的十二款游戏。", ((TextView) topic.findViewById(R.id.intro_content)).getText().toString());
		final ListView games = (ListView) topic.findViewById(R.id.detail_content_list);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return games.getCount() > 2;
			}
		});
		// down to the last row, up and down again before the next page is in: that page comes once
		flick(games, 10);
		flick(games, 0);
		flick(games, 10);
		scrollToEnd(games);
		assertEquals(Arrays.asList("1. 疯狂小鸟", "2. 僵尸花园", "3. 极速飞车", "4. 水果忍者刀", "5. 欢乐斗地主", "6. 神庙大逃亡",
				"7. 宝石消消乐", "8. 三国群英传", "9. 街头篮球", "10. 中国象棋", "11. 僵尸射手", "12. 摩托飞车"), rows(games, R.id.name));

		// five stars, filled by half the rank (疯狂小鸟 has rank 9); the row opens the game
		games.setSelection(1);
		idle();
		RatingBar stars = (RatingBar) games.getChildAt(1 - games.getFirstVisiblePosition()).findViewById(R.id.star);
		assertEquals(5, stars.getNumStars());
		assertEquals(4.5f, stars.getRating(), 0);
		games.performItemClick(games.getChildAt(1 - games.getFirstVisiblePosition()), 1, 0);
		Intent details = shadowOf(topic).getNextStartedActivity();
		assertEquals(GameIntroduce.class.getName(), details.getComponent().getClassName());
		assertEquals("疯狂小鸟", ((GameList) details.getSerializableExtra("game")).getName());
	}
}
