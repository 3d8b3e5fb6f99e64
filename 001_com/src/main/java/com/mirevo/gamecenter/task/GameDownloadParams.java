package com.mirevo.gamecenter.task;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 一个下载任务的参数：下载地址、通知标题、保存路径（不含扩展名）和通知id
 */
public class GameDownloadParams {

	private final String downloadUrl;
	public final String titleName;
	/** Save path without extension: the task writes fileName + ".tmp", then renames it to ".apk". */
	public String fileName;
	public Context mContext;
	public int notifyId;
	/** Length of the whole file, -1 until the server has told it. */
	public int totalFileLengh = -1;

	public GameDownloadParams(String downloadUrl, String titleName, String fileName, Context context, int notifyId) {
		this.downloadUrl = downloadUrl;
		this.titleName = titleName;
		this.fileName = fileName;
		this.mContext = context;
		this.notifyId = notifyId;
	}

	/** @return the URL, or null when the address is no URL */
	public URL getDownLoadUrl() {
		try {
			return new URL(downloadUrl);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public String getFileName() {
		return fileName;
	}
}
