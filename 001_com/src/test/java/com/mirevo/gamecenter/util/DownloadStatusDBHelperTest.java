package com.mirevo.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.customview.GalDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadStatusDBHelperTest {

	@Test
	public void aResumedDownloadKeepsOneRowThatRestoresWhatTheManagerNeeds() {
		DownloadStatusDBHelper db = DownloadStatusDBHelper.getInstance(RuntimeEnvironment.getApplication());
		GameList game = new GameList();
		game.setId("103");
		game.setNotifyId("42");
		game.saveFilePath = "/sdcard/gamecenter/download/speedcar";
		db.insertGameList(game);
		GalDBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		game.allsize = 4096;
		db.insertGameList(game);

		assertEquals(1, db.getAllGameList().size());
		GameList restored = db.getAllGameList().get(0);
		assertEquals("42", restored.getNotifyId());
		assertEquals(game.saveFilePath, restored.saveFilePath);
		assertEquals(4096, restored.allsize);

		db.deleteGameList("id", "103");
		assertTrue(db.getAllGameList().isEmpty());
	}
}
