package com.mirevo.gamecenter.util;

import android.os.Environment;

public class Consts {

	/** 游戏下载保存目录（以"/"结尾），与图片缓存目录 /gamecenter/image/ 并列 */
	public static final String FILE_DOWNLOAD_SAVE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/gamecenter/download/";
}
