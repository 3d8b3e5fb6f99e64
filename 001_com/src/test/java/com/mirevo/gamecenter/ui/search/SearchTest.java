package com.mirevo.gamecenter.ui.search;

import static com.mirevo.gamecenter.StoreStart.idle;
import static com.mirevo.gamecenter.StoreStart.idleUntil;
import static com.mirevo.gamecenter.StoreStart.open;
import static com.mirevo.gamecenter.StoreStart.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.StoreStart;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.gamehall.GameHall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Search, from the game hall's title button: keyword cloud, guess-you-like, results and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** the texts of the views in a group, each of them found by id where one is given */
	private static List<String> texts(ViewGroup group, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView text = (TextView) (id == 0 ? group.getChildAt(i) : group.getChildAt(i).findViewById(id));
			texts.add(text.getText().toString());
		}
		return texts;
	}

	private static Search openSearch(Activity from, int buttonId) throws Exception {
		from.findViewById(buttonId).performClick();
		Search search = open(Search.class, shadowOf(from).getNextStartedActivity());
		final ViewGroup keywords = (ViewGroup) search.findViewById(R.id.keywordsflow);
		final ViewGroup guess = (ViewGroup) search.findViewById(R.id.guess_like);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return keywords.getChildCount() > 0 && guess.getChildCount() > 0;
			}
		});
		return search;
	}

	private static SearchResult results(Activity from) throws Exception {
		final SearchResult result = open(SearchResult.class, shadowOf(from).getNextStartedActivity());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result.findViewById(R.id.nodata).isShown();
			}
		});
		return result;
	}

	@Test
	public void keywordsAndGuessesLeadToResultsAndTheHistoryIsKeptAndDeletable() throws Exception {
		GameHall hall = (GameHall) StoreStart.tab(StoreStart.tabBar(), R.id.tab2);
		Search search = openSearch(hall, R.id.public_titlebar_rightbtn);
		// the first visit's guide is tapped away
		ViewGroup content = (ViewGroup) search.findViewById(android.R.id.content);
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertEquals(1, content.getChildCount());

		ViewGroup keywords = (ViewGroup) search.findViewById(R.id.keywordsflow);
		assertEquals(Arrays.asList("小鸟", "僵尸", "飞车", "斗地主", "象棋", "农场", "篮球", "足球", "坦克", "消除"), texts(keywords, 0));
		// no history yet: guessed from 小鸟, 僵尸 and 飞车
		assertEquals(Arrays.asList("疯狂小鸟", "僵尸花园", "极速飞车", "狂野飞车2", "愤怒小鸟太空版", "僵尸射手", "摩托飞车"),
				texts((ViewGroup) search.findViewById(R.id.guess_like), R.id.guess_like_title));

		keywords.getChildAt(4).performClick();
		SearchResult result = results(search);
		ListView list = (ListView) result.findViewById(R.id.gamelist);
		assertEquals("象棋", ((EditText) result.findViewById(R.id.inputtext)).getText().toString());
		assertEquals(Arrays.asList("中国象棋"), rows(list, R.id.name));
		assertEquals(Arrays.asList("版本:2.6.1"), rows(list, R.id.version));

		// a keyword typed into the box
		((EditText) result.findViewById(R.id.inputtext)).setText("飞车");
		result.findViewById(R.id.search_btn).performClick();
		final ListView found = list;
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return found.getCount() > 2;
			}
		});
		idle();
		assertEquals(Arrays.asList("极速飞车", "狂野飞车2", "摩托飞车"), rows(list, R.id.name));
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
		Intent details = shadowOf(result).getNextStartedActivity();
		assertEquals(GameIntroduce.class.getName(), details.getComponent().getClassName());
		assertEquals("狂野飞车2", ((GameList) details.getSerializableExtra("game")).getName());

		// the next search page guesses from the history (飞车, 象棋) and its button lists the history
		search = openSearch(hall, R.id.public_titlebar_rightbtn);
		assertTrue(texts((ViewGroup) search.findViewById(R.id.guess_like), R.id.guess_like_title).contains("中国象棋"));
		search.findViewById(R.id.search_btn).performClick();
		SearchResult history = open(SearchResult.class, shadowOf(search).getNextStartedActivity());
		list = (ListView) history.findViewById(R.id.gamelist);
		idle();
		assertEquals(Arrays.asList("飞车", "象棋"), rows(list, R.id.name));
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.delImage).performClick();
		idle();
		assertEquals(Arrays.asList("飞车"), rows(list, R.id.name));
		search.findViewById(R.id.search_btn).performClick();
		history = open(SearchResult.class, shadowOf(search).getNextStartedActivity());
		idle();
		assertEquals(Arrays.asList("飞车"), rows((ListView) history.findViewById(R.id.gamelist), R.id.name));
	}
}
