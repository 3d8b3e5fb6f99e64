package com.mirevo.gamecenter.task;

import android.content.Context;

import com.mirevo.gamecenter.bean.GameList;

/**
 * 资源站中的apk链接下载：与游戏下载相同，只是链接没有游戏id，以下载地址作为id
 */
public class SourceStationDownloadService {

	public static void doNotificationDownload(Context context, GameList gamelist, String downloadUrl,
			String titleName, String fileName) {
		if (gamelist.getId() == null) {
			gamelist.setId(downloadUrl);
		}
		GameDownloadService.doNotificationDownload(context, gamelist, downloadUrl, titleName, fileName);
	}
}
