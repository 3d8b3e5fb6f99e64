package com.mirevo.gamecenter.listener;

import com.mirevo.gamecenter.task.GameDownloadParams;

public interface DownloadStatusListener {

	public void onLoadFailed(GameDownloadParams dParams);
	public void onLoadFinish(GameDownloadParams dParams);
	public void onLoadCancel(GameDownloadParams dParams);
	public void onLoadProgress(GameDownloadParams dParams);
}
