/*
 * Keeps search keywords in T_SearchHistory of the same 51gamecenter.db file used for favourites,
 * one row per distinct keyword, ordered by the autoincrement _id. Both adapters open that file at
 * version 1, so whichever opens it first runs only its own onCreate, and each helper's onOpen then
 * adds its own table if it is missing. saveSearchKey moves a repeated key to the top, delSearchKey
 * removes one, and queryAllSearchKey lists them newest first. Each call opens and closes the
 * database and reports failure as false or null.
 */
package com.mirevo.gamecenter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class SearchHisoryDataBaseAdapter {
	private static final int GLOBAL_DATABASE_VERSION = 1;
	private static final String DB_NAME = "51gamecenter.db";
	private static final String SEARCH_HISTORY_TABLE_NAME = "T_SearchHistory";
	private DatabaseHelper mDBHelper = null;
	private final Context mContext;

	/**
	 * _searchkey is column index 1, which the readers fetch with getString(1).
	 */
	private static final String CREATE_SEARCH_HISTORY_TABLE = "create table if not exists T_SearchHistory (_id integer primary key autoincrement,_searchkey text not null)";

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context, String dbName) {
			super(context, dbName, null, GLOBAL_DATABASE_VERSION);
		}

		/** The other adapter may have created 51gamecenter.db: make sure this table is there too. */
		@Override
		public void onOpen(SQLiteDatabase db) {
			if (!db.isReadOnly()) {
				db.execSQL(CREATE_SEARCH_HISTORY_TABLE);
			}
		}

		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(CREATE_SEARCH_HISTORY_TABLE);
			} catch (Exception err) {
				Log.i("db", err.getMessage());
			}
		}

		/**
		 * Reads keys newest first, then the loop walks the list backwards so the oldest is
		 * reinserted first. Example: keys saved as a, b, c are read as c, b, a and reinserted a,
		 * b, c, keeping their relative order.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				if (oldVersion < newVersion) {
					Cursor result;
					String sql = "select * from " + SEARCH_HISTORY_TABLE_NAME
							+ " order by _id desc";
					result = db.rawQuery(sql, null);
					ArrayList<String> list = null;
					if (result != null) {
						list = new ArrayList<String>();
						if (result.moveToFirst()) {
							do {
								list.add(result.getString(1));
							} while (result.moveToNext());
						}
						result.close();
					}
					db.execSQL("drop table if exists " + SEARCH_HISTORY_TABLE_NAME);
					db.execSQL(CREATE_SEARCH_HISTORY_TABLE);
					if (list != null && list.size() > 0) {
						int nSize = list.size();
						for (int i = nSize - 1; i >= 0; i--) {
							String searchKey = list.get(i);
							ContentValues values = new ContentValues();
							values.put("_searchkey", searchKey);
							db.insert(SEARCH_HISTORY_TABLE_NAME, null, values);
						}
					}
				}
			} catch (Exception err) {
				Log.e("yaoj", err.getMessage());
			}
		}
	}

	public SearchHisoryDataBaseAdapter(Context ctx) {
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
	 * Deleting the key before inserting it keeps keywords unique and gives the new row the largest
	 * _id. Example: save "a", "b", then "a" again; queryAllSearchKey returns ["a", "b"].
	 */
	public boolean saveSearchKey(String searchkey) {
		boolean bResult = false;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "delete from " + SEARCH_HISTORY_TABLE_NAME + " where "
					+ "_searchkey=?";
			db.execSQL(sql, new Object[] { searchkey });
			ContentValues values = new ContentValues();
			values.put("_searchkey", searchkey);
			boolean ret = !(-1 == db.insert(SEARCH_HISTORY_TABLE_NAME, null, values));
			db.close();
			bResult = ret;
		} catch (Exception e) {
			Log.e("db", e.getMessage());
		}
		return bResult;
	}

	/**
	 * Returns true whenever the delete ran, whether or not the key existed.
	 */
	public boolean delSearchKey(String delkey) {
		boolean bResult = false;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "delete from " + SEARCH_HISTORY_TABLE_NAME + " where "
					+ "_searchkey=?";
			db.execSQL(sql, new Object[] { delkey });
			db.close();
			bResult = true;
		} catch (Exception e) {
			Log.e("db", e.getMessage());
		}
		return bResult;
	}

	/**
	 * Returns null both when there is no history and when any step throws; otherwise keys newest
	 * first.
	 */
	public ArrayList<String> queryAllSearchKey() {
		ArrayList<String> list = null;
		ArrayList<String> list1 = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "select * from " + SEARCH_HISTORY_TABLE_NAME
					+ " order by _id desc";
			Cursor result = db.rawQuery(sql, null);
			if (result != null) {
				if (result.moveToFirst()) {
					list1 = new ArrayList<String>();
					do {
						list1.add(result.getString(1));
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
}
