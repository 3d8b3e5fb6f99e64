/*
 * Keeps a user's favourite games as rows of T_GameFavoriten in the shared 51gamecenter.db SQLite
 * file, copying each GameList field into a text column and back. A nested SQLiteOpenHelper creates
 * the table on first create and again, if missing, on each writable open. On a version upgrade it
 * copies the rows out, drops and recreates the table, and reinserts them. Each public method gets
 * a writable database, runs one operation, closes it and turns any exception into false or null.
 * After Close sets mDBHelper to null, later calls fail inside their try blocks and return false or
 * null.
 */
package com.mirevo.gamecenter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mirevo.gamecenter.bean.GameList;

import java.util.ArrayList;

public class MyFavoritenDataBaseAdapter {
	private static final int GLOBAL_DATABASE_VERSION = 1;
	private static final String DB_NAME = "51gamecenter.db";
	private static final String MY_FAVORITEN_TABLE_NAME = "T_GameFavoriten";
	private DatabaseHelper mDBHelper = null;
	private final Context mContext;

	/**
	 * Column order is relied on: queryFavoriten reads by index, with _gameid at 1 through _version
	 * at 12, so reordering or inserting columns here shifts that mapping.
	 */
	private static final String CREATE_MY_FAVORITEN_TABLE = "create table if not exists T_GameFavoriten (_id integer primary key autoincrement,_gameid text not null,"
			+ "_add_date text, _categoryName text,_commentCount text,_direct_url text,_home_url text,_icon text,_intro text,_name text,_rank text,_size text,_version text)";

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context, String dbName) {
			super(context, dbName, null, GLOBAL_DATABASE_VERSION);
		}

		/** The other adapter may have created 51gamecenter.db: make sure this table is there too. */
		@Override
		public void onOpen(SQLiteDatabase db) {
			// CREATE cannot run on a read-only handle, so the check is only made when the database
			// is writable.
			if (!db.isReadOnly()) {
				db.execSQL(CREATE_MY_FAVORITEN_TABLE);
			}
		}

		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(CREATE_MY_FAVORITEN_TABLE);
			} catch (Exception err) {
				Log.i("db", err.getMessage());
			}
		}

		/**
		 * Runs only once GLOBAL_DATABASE_VERSION is raised above the stored version. Rows are
		 * copied with cursorRowToContentValues, _id included, so reinsertion keeps the original
		 * ids and with them the newest-first order.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				if (oldVersion < newVersion) {
					Cursor result;
					String sql = "select * from " + MY_FAVORITEN_TABLE_NAME + " order by _id desc";
					result = db.rawQuery(sql, null);
					ArrayList<ContentValues> list = null;
					if (result != null) {
						list = new ArrayList<ContentValues>();
						if (result.moveToFirst()) {
							do {
								ContentValues row = new ContentValues();
								DatabaseUtils.cursorRowToContentValues(result, row);
								list.add(row);
							} while (result.moveToNext());
						}
						result.close();
					}
					// The table is rebuilt from CREATE_MY_FAVORITEN_TABLE, so any schema change
					// for the upgrade must be made in that constant.
					db.execSQL("drop table if exists " + MY_FAVORITEN_TABLE_NAME);
					db.execSQL(CREATE_MY_FAVORITEN_TABLE);
					if (list != null && list.size() > 0) {
						int nSize = list.size();
						for (int i = 0; i < nSize; i++) {
							ContentValues values = list.get(i);
							db.insert(MY_FAVORITEN_TABLE_NAME, null, values);
						}
					}
				}
			} catch (Exception err) {
				Log.e("yaoj",err.getMessage());
			}
		}
	}

	public MyFavoritenDataBaseAdapter(Context ctx) {
		mContext = ctx;
		mDBHelper = new DatabaseHelper(mContext, DB_NAME);
	}

	public void Close() {
		if (mDBHelper != null) {
			try {
				mDBHelper.close();
				mDBHelper = null;
			} catch (Exception e) {
				mDBHelper = null;
			}
		}
	}

	/**
	 * Deleting any row with the same game id first keeps one row per game, and the reinsert gets a
	 * larger _id, so re-saving moves the game to the top. Example: save A, then B, then A again;
	 * queryFavoriten returns [A, B]. Returns true only when insert gives a row id rather than -1.
	 */
	public boolean saveToFavoriten(GameList game) {
		boolean bResult = false;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "delete from " + MY_FAVORITEN_TABLE_NAME + " where "
					+ "_gameid=?";
			db.execSQL(sql, new Object[] { game.getId() });
			ContentValues values = new ContentValues();
			values.put("_add_date", game.getAdd_date());
			values.put("_categoryName", game.getCategoryName());
			values.put("_commentCount", game.getCommentCount());
			values.put("_direct_url", game.getDirect_url());
			values.put("_home_url", game.getHome_url());
			values.put("_icon", game.getIcon());
			values.put("_gameid", game.getId());
			values.put("_intro", game.getIntro());
			values.put("_name", game.getName());
			values.put("_rank", game.getRank());
			values.put("_size", game.getSize());
			values.put("_version", game.getVersion());
			boolean ret = !(-1 == db.insert(MY_FAVORITEN_TABLE_NAME, null, values));
			// Closing after each call means the next call reopens the database through the helper,
			// which reruns onOpen.
			db.close();
			bResult = ret;
		} catch (Exception e) {
			Log.e("db", e.getMessage());
		}
		return bResult;
	}

	/**
	 * Returns true whenever the delete ran, even if no row matched the id.
	 */
	public boolean removeFromFavoriten(String id) {
		boolean bResult = false;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "delete from " + MY_FAVORITEN_TABLE_NAME + " where "
					+ "_gameid=?";
			db.execSQL(sql, new Object[] { id });
			db.close();
			bResult = true;
		} catch (Exception e) {
			Log.e("db", e.getMessage());
		}
		return bResult;
	}

	/**
	 * Returns null both when the table has no rows and when any step throws; otherwise games
	 * newest first by _id.
	 */
	public ArrayList<GameList> queryFavoriten() {
		ArrayList<GameList> list = null;
		ArrayList<GameList> list1 = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "select * from " + MY_FAVORITEN_TABLE_NAME
					+ " order by _id desc";
			Cursor result = db.rawQuery(sql, null);
			if (result != null) {
				if (result.moveToFirst()) {
					list1 = new ArrayList<GameList>();
					do {
						GameList game = new GameList();
						game.setId(result.getString(1));
						game.setAdd_date(result.getString(2));
						game.setCategoryName(result.getString(3));
						game.setCommentCount(result.getString(4));
						game.setDirect_url(result.getString(5));
						game.setHome_url(result.getString(6));
						game.setIcon(result.getString(7));
						game.setIntro(result.getString(8));
						game.setName(result.getString(9));
						game.setRank(result.getString(10));
						game.setSize(result.getString(11));
						game.setVersion(result.getString(12));
						list1.add(game);
					} while (result.moveToNext());
				}
				result.close();
			}
			db.close();
			// only hand out the list once the whole read succeeded
			list = list1;
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * True when at least one row has this game id; any exception yields false.
	 */
	public boolean isFavoritenExist(String id) {
		boolean bResult = false;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "select * from " + MY_FAVORITEN_TABLE_NAME
					+ " where _gameid=?";
			Cursor result = db.rawQuery(sql, new String[] { id });
			bResult = 0 != result.getCount();			
			result.close();
			db.close();
		} catch (Exception e) {
		}
		return bResult;
	}
}
