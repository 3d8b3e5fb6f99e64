package com.mirevo.gamecenter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.customview.GalDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务记录（下载中、暂停的游戏），应用重启后管理界面据此恢复
 */
public class DownloadStatusDBHelper {

	private static DownloadStatusDBHelper instance;
	private final Context mContext;

	private DownloadStatusDBHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DownloadStatusDBHelper getInstance(Context context) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new DownloadStatusDBHelper(context);
		}
		return instance;
	}

	private SQLiteDatabase getDatabase() {
		return GalDBHelper.getInstance(mContext).getWritableDatabase();
	}

	/** Adds the game, or replaces the row of the same id. */
	public synchronized void insertGameList(GameList game) {
		getDatabase().insertWithOnConflict(GalDBHelper.DOWNLOAD_TABLE_NAME, null, toValues(game),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void updateGameList(GameList game) {
		getDatabase().update(GalDBHelper.DOWNLOAD_TABLE_NAME, toValues(game), "id=?", new String[] { game.getId() });
	}

	/** Deletes the rows whose column (e.g. "id") holds value. */
	public synchronized void deleteGameList(String column, String value) {
		getDatabase().delete(GalDBHelper.DOWNLOAD_TABLE_NAME, column + "=?", new String[] { value });
	}

	/** All recorded games in the order they were added; empty, never null. */
	public synchronized List<GameList> getAllGameList() {
		List<GameList> list = new ArrayList<GameList>();
		Cursor c = getDatabase().query(GalDBHelper.DOWNLOAD_TABLE_NAME, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				GameList game = new GameList();
				game.setId(c.getString(c.getColumnIndex("id")));
				game.setName(c.getString(c.getColumnIndex("name")));
				game.setIcon(c.getString(c.getColumnIndex("icon")));
				game.setVersion(c.getString(c.getColumnIndex("version")));
				game.setDirect_url(c.getString(c.getColumnIndex("direct_url")));
				game.setNotifyId(c.getString(c.getColumnIndex("notifyId")));
				game.saveFilePath = c.getString(c.getColumnIndex("saveFilePath"));
				game.allsize = c.getLong(c.getColumnIndex("allsize"));
				game.setSize(c.getString(c.getColumnIndex("size")));
				game.setCategoryName(c.getString(c.getColumnIndex("categoryName")));
				game.setRank(c.getString(c.getColumnIndex("rank")));
				game.setCommentCount(c.getString(c.getColumnIndex("commentCount")));
				game.setPackageName(c.getString(c.getColumnIndex("packageName")));
				list.add(game);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static ContentValues toValues(GameList game) {
		ContentValues values = new ContentValues();
		values.put("id", game.getId());
		values.put("name", game.getName());
		values.put("icon", game.getIcon());
		values.put("version", game.getVersion());
		values.put("direct_url", game.getDirect_url());
		values.put("notifyId", game.getNotifyId());
		values.put("saveFilePath", game.saveFilePath);
		values.put("allsize", game.allsize);
		values.put("size", game.getSize());
		values.put("categoryName", game.getCategoryName());
		values.put("rank", game.getRank());
		values.put("commentCount", game.getCommentCount());
		values.put("packageName", game.getPackageName());
		return values;
	}
}
