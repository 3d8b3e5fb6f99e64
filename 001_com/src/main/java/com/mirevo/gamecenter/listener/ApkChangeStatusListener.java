package com.mirevo.gamecenter.listener;

/**
 * 
 * ClassName: ApkChangeStatusListener <br/>
 * Function: 应用安装和删除公共接口<br/>
 *
 */
public interface ApkChangeStatusListener {

	public void onInstalled();
	public void onDeleted();
}
