package com.mirevo.gamecenter.ui.customview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirevo.gamecenter.util.DownloadStatusDBHelper;

/**
 * The download-status database (its own file, so the favourites and search history of
 * 51gamecenter.db keep their tables). One helper per application; after close() the next
 * getWritableDatabase() opens it again.
 */
public class GalDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "gamedownload.db";
	private static final int DB_VERSION = 1;
	public static final String DOWNLOAD_TABLE_NAME = "T_DownloadStatus";

	private static GalDBHelper instance;
	private final Context mContext;

	private GalDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/** The helper of the application that context belongs to. */
	public static synchronized GalDBHelper getInstance(Context context) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new GalDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Closes once a read or write of DownloadStatusDBHelper that runs on a download's thread is
	 * done (the screens close right after they start a download).
	 */
	@Override
	public void close() {
		synchronized (DownloadStatusDBHelper.getInstance(mContext)) {
			super.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + DOWNLOAD_TABLE_NAME
				+ " (_id integer primary key autoincrement, id text not null unique, name text, icon text,"
				+ " version text, direct_url text, notifyId text, saveFilePath text, allsize integer,"
				+ " size text, categoryName text, rank text, commentCount text, packageName text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
