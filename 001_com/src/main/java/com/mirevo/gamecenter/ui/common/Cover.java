/*
 * Start-up cover screen. Unless it is launched with a true "flag" extra, it waits one second and
 * then opens UserGuide on first launch or MainTabBar otherwise, closing itself afterwards.
 * onDestroy removes the pending task so that leaving early opens nothing.
 */
package com.mirevo.gamecenter.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.util.SharePreferenceUtil;

/**
 * 启动封面界面
 * 
 */
public class Cover extends BaseActivity{

	private Handler mTimerHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover);
		
		// 用于新浪WEIBOSDK初始化
		System.setProperty("weibo4j.oauth.consumerKey",
				"YOUR_CONSUMER_KEY");
		System.setProperty("weibo4j.oauth.consumerSecret",
				"YOUR_CONSUMER_SECRET");

		// With the flag set, no timer is posted and the cover stays until closed.
		bFlag_more = getIntent().getBooleanExtra("flag", false);
		if (!bFlag_more) {
			mTimerHandler = new Handler();
			mTimerHandler.postDelayed(mRunTask, 1000);
		}
	}

	@Override
	public void onDestroy() {
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacks(mRunTask);
		}
		super.onDestroy();
	}
	
	/**
	 * 1000ms后启动任务
	 */
	private boolean bFlag_more = false;
	private Runnable mRunTask = new Runnable(){
		 @Override
		    public void run() {
			Intent intent;
			// The default is true, so a missing preference is treated as a first launch.
			boolean bFirstLogin = SharePreferenceUtil.getPreferenceBoolean(getApplicationContext(), "setting.preference.b.frist.login", true);
			if (bFirstLogin) {
				intent = new Intent();
				intent.setClass(Cover.this,UserGuide.class);
			} else {
				intent = new Intent();
				intent.setClass(Cover.this,MainTabBar.class);
			}
			startActivity(intent); 
			finish();
		}
	};
}
