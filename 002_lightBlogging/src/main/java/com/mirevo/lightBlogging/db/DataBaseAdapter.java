/*
 * Stores logged-in user records in one SQLite table and reads them back. Each stored user is one
 * row keyed by _uin, and the highest _id marks the most recent save. The nested helper creates the
 * table and migrates a version-1 database by copying its rows out, rebuilding the table and
 * inserting them again. Every public method gets the writable database, runs one statement or
 * query, closes it, and on any exception returns false or null instead of throwing.
 */
package com.mirevo.lightBlogging.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.common.DataCenter;

import java.util.ArrayList;

public class DataBaseAdapter
{
	private static final String DB_NAME = "51lightBloggin.db";
	/**
	 * A database still at version 1 reaches onUpgrade with oldVersion 1, which is the only case
	 * the helper migrates.
	 */
	private static final int GLOBAL_DATABASE_VERSION = 2;
	private static final String LOGINEDUSERINFO_TABLE_NAME = "T_LoginedUserInfo";
	/**
	 * Queries read results by position, so column order matters: 0 is _id, 1 _uin, 2 _username, 3
	 * _pwsmd5, 4 _consumerKey and 5 _accessToken.
	 */
	private static final String CREATE_LOGINEDUSERINFO_TABLE = "Create Table T_LoginedUserInfo " +
																"(_id integer primary key autoincrement," +
																"_uin integer not null," +
																"_username text not null," +
																"_pwsmd5 text not null," +
																"_consumerKey text," +
																"_accessToken text)";
	private final Context mContext;
	private DatabaseHelper mDBHelper = null;

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context, String strDbName)
		{
			super(context, strDbName, null, GLOBAL_DATABASE_VERSION);
		}

		@Override
        public void onCreate(SQLiteDatabase db)
        {
			try
            {
				// If this fails the error is only logged, the table is missing, and each later
				// adapter call catches the failure and returns its default.
				db.execSQL(CREATE_LOGINEDUSERINFO_TABLE);
            }
			catch (Exception e)
            {
	            Log.i("db", e.getMessage());
            }
        }

		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
			try
			{
				if (oldVersion == 1)
				{
					// Keep the old rows, recreate the table with the new columns, then restore them
					ArrayList<LoginedUserInfo> aryInfo = null;
					String strSql = "select * from " + LOGINEDUSERINFO_TABLE_NAME +
									" order by _id desc";
					Cursor result = db.rawQuery(strSql, null);
					if (result != null)
					{
						aryInfo = new ArrayList<LoginedUserInfo>();
						if (result.moveToFirst())
						{
							do
							{
								LoginedUserInfo loginedUserInfo = new LoginedUserInfo();
								// Only the first three data columns are read from the old table,
								// so the two newer columns are inserted back from whatever a fresh
								// LoginedUserInfo holds.
								loginedUserInfo.iUin_ = result.getInt(1);
								loginedUserInfo.strLoginName_ = result.getString(2);
								loginedUserInfo.strPwdMd5_ = result.getString(3);
								DataCenter dataCenter = DataCenter.GetInstance();
								// Rows arrive newest first, so when DataCenter has no user yet it
								// takes the newest pre-migration user.
								if (dataCenter.mInfo == null)
								{
									dataCenter.mInfo = loginedUserInfo;
								}
								aryInfo.add(loginedUserInfo);
							}
							while (result.moveToNext());
						}

						result.close();
					}

					// The table is dropped and recreated with the version-2 schema; the copied
					// rows are the only data that survives.
					db.execSQL("drop table if exists " + LOGINEDUSERINFO_TABLE_NAME);
					db.execSQL(CREATE_LOGINEDUSERINFO_TABLE);
					if (aryInfo != null && aryInfo.size() > 0)
					{
						int iCount = aryInfo.size();
						// Rows go back in oldest-first order, so the row that was newest before
						// the migration gets the highest new _id.
						for (int i = iCount - 1; i >= 0; i--)
						{
							LoginedUserInfo loginedUserInfo = aryInfo.get(i);
							ContentValues initialValues = new ContentValues();
							initialValues.put("_uin", loginedUserInfo.iUin_);
							initialValues.put("_username", loginedUserInfo.strLoginName_);
							initialValues.put("_pwsmd5", loginedUserInfo.strPwdMd5_);
							initialValues.put("_consumerKey", loginedUserInfo.strConsumerKey);
							initialValues.put("_accessToken", loginedUserInfo.strAccessToken);
							db.insert(LOGINEDUSERINFO_TABLE_NAME, null, initialValues);
						}
					}
				}
			}
			catch (Exception e)
			{
				Log.e("dbUpgrade", e.getMessage());
			}
        }
	}

	/**
	 * No database is opened here; each method opens it through the helper when it runs.
	 */
	public DataBaseAdapter(Context ctx)
	{
		mContext = ctx;
		mDBHelper = new DatabaseHelper(mContext, DB_NAME);
	}

	public void Close()
	{
		// The helper is set to null even if closing throws, so later calls fail inside their try
		// blocks and return false or null.
		if (mDBHelper != null)
		{
			try
            {
	            mDBHelper.close();
	            mDBHelper = null;
            }
			catch (Exception e)
            {
				mDBHelper = null;
            }
		}
	}

	public boolean SaveLoginedUserInfo(LoginedUserInfo info)
	{
		boolean bResult = false;
		try
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Deleting by _uin before inserting keeps one row per user and gives the re-saved user
			// the highest _id, which QueryLastLoginedUserInfo then returns.
			String strSql = "delete from " + LOGINEDUSERINFO_TABLE_NAME + " where _uin=" + info.iUin_;
			db.execSQL(strSql);
			ContentValues initialValues = new ContentValues();
			initialValues.put("_uin", info.iUin_);
			initialValues.put("_username", info.strLoginName_);
			initialValues.put("_pwsmd5", info.strPwdMd5_);
			initialValues.put("_consumerKey", info.strConsumerKey);
			initialValues.put("_accessToken", info.strAccessToken);
			// True only when insert returns a row id; insert reports failure as -1.
			bResult = db.insert(LOGINEDUSERINFO_TABLE_NAME, null, initialValues) != -1;
			db.close();
		}
		catch (Exception e)
		{
			Log.i("db", e.getMessage());
		}

		return bResult;
	}

	public ArrayList<LoginedUserInfo> QueryAllLoginedUserInfo()
	{
		ArrayList<LoginedUserInfo> aryInfo = null;
		try
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Newest first: rows with _id 7, 4, 2 come back in that order.
			String strSql = "select * from " + LOGINEDUSERINFO_TABLE_NAME + " order by _id desc";
			Cursor result = db.rawQuery(strSql, null);
			if (result != null)
			{
				if (result.moveToFirst())
				{
					// The list is created only once a first row exists, so an empty table returns
					// null, not an empty list.
					aryInfo = new ArrayList<LoginedUserInfo>();
					do
					{
						LoginedUserInfo loginedUserInfo = new LoginedUserInfo();
						loginedUserInfo.iUin_ = result.getInt(1);
						loginedUserInfo.strLoginName_ = result.getString(2);
						loginedUserInfo.strPwdMd5_ = result.getString(3);
						loginedUserInfo.strConsumerKey = result.getString(4);
						loginedUserInfo.strAccessToken = result.getString(5);
						aryInfo.add(loginedUserInfo);
					}
					while (result.moveToNext());
				}

				result.close();
			}

			db.close();
		}
		catch (Exception e)
		{
		}

		return aryInfo;
	}

	public boolean QueryUserInfoLogined(int iUin)
	{
		boolean bResult = false;
		try
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Scans every row and compares _uin in Java, returning true at the first match.
			String strSql = "select * from " + LOGINEDUSERINFO_TABLE_NAME;
			Cursor result = db.rawQuery(strSql, null);
			if (result != null)
			{
				if (result.moveToFirst())
				{
					do
					{
						if (iUin == result.getInt(1))
						{
							bResult = true;
							break;
						}
					}
					while (result.moveToNext());
				}

				result.close();
			}

			db.close();
		}
		catch (Exception e)
		{
		}

		return bResult;
	}

	public boolean DeleteLoginedUserInfo(int uin)
	{
		boolean bResult = false;
		try
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String strSql = "delete from " + LOGINEDUSERINFO_TABLE_NAME + " where _uin=" + uin;
			db.execSQL(strSql);
			db.close();
			// True even when no row had that uin; false comes only from an exception.
			bResult = true;
		}
		catch (Exception e)
		{
			Log.i("db", e.getMessage());
		}

		return bResult;
	}

	public LoginedUserInfo QueryLastLoginedUserInfo()
	{
		LoginedUserInfo loginedUserInfo = null;
		try
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// "limit 0,1" means offset 0, count 1, so only the row with the highest _id is read;
			// an empty table leaves the result null.
			String strSql = "select * from " + LOGINEDUSERINFO_TABLE_NAME + " order by _id desc limit 0,1";
			Cursor result = db.rawQuery(strSql, null);
			if (result != null)
			{
				if (result.moveToFirst())
				{
					loginedUserInfo = new LoginedUserInfo();
					loginedUserInfo.iUin_ = result.getInt(1);
					loginedUserInfo.strLoginName_ = result.getString(2);
					loginedUserInfo.strPwdMd5_ = result.getString(3);
					loginedUserInfo.strConsumerKey = result.getString(4);
					loginedUserInfo.strAccessToken = result.getString(5);
				}

				result.close();
			}

			db.close();
		}
		catch (Exception e)
		{
		}

		return loginedUserInfo;
	}
}
