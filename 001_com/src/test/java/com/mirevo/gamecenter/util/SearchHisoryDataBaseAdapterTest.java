package com.mirevo.gamecenter.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHisoryDataBaseAdapterTest {

	@Test
	public void keywordsComeBackNewestFirstAndMoveToTheTopWhenSavedAgain() {
		SearchHisoryDataBaseAdapter history = new SearchHisoryDataBaseAdapter(
				RuntimeEnvironment.getApplication());
		history.saveSearchKey("chess");
		history.saveSearchKey("racing");
		history.saveSearchKey("puzzle");
		assertEquals(Arrays.asList("puzzle", "racing", "chess"), history.queryAllSearchKey());

		history.saveSearchKey("chess");
		assertEquals(Arrays.asList("chess", "puzzle", "racing"), history.queryAllSearchKey());

		history.delSearchKey("puzzle");
		assertEquals(Arrays.asList("chess", "racing"), history.queryAllSearchKey());
	}
}
