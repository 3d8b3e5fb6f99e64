package com.mirevo.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirevo.gamecenter.bean.GameList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFavoritenDataBaseAdapterTest {

	@Test
	public void favouritesAreKeptInTheDatabaseFileTheSearchHistoryCreated() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(new SearchHisoryDataBaseAdapter(context).saveSearchKey("chess"));

		MyFavoritenDataBaseAdapter favourites = new MyFavoritenDataBaseAdapter(context);
		GameList game = new GameList();
		game.setId("101");
		game.setName("Crazy bird");
		assertTrue(favourites.saveToFavoriten(game));
		assertTrue(favourites.isFavoritenExist("101"));
		assertEquals("Crazy bird", favourites.queryFavoriten().get(0).getName());
	}
}
