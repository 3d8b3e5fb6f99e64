/*
 * Session record for the signed-in user, holding credentials and tokens, and reading per-user
 * settings from default shared preferences.
 */
package com.mirevo.lightBlogging.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.utils.ContextUtil;

public class LoginedUserInfo {

	//用户UIN
	public int iUin_;
	//用户登录名
	public String strLoginName_;
	//用户密码MD5
	public String strPwdMd5_;
	public String strConsumerKey;
	public String strAccessToken;

	public LoginedUserInfo() {
		
	}

	public LoginedUserInfo(int uin, String loginName, String pwdMd5, String consumerKey, String accessToken) {
		iUin_ = uin;
		strLoginName_ = loginName;
		strPwdMd5_ = pwdMd5;
		strConsumerKey = consumerKey;
		strAccessToken = accessToken;
	}

	public boolean IfWifiNotify() {
		return false;
	}
	
	public boolean IfAutoLoad(){
		//获取设置中是否自动加载图片
		Context context = ContextUtil.GetInstance().GetApplicationContext();
		SharedPreferences mypreference = PreferenceManager.getDefaultSharedPreferences(context);
		String strKey = context.getResources().getString(R.string.system_setting_preference_key_load);
		// The preference key is the resource setting name with the UIN appended, so for iUin_ 1234
		// it is that name followed by 1234; an unset key yields false.
		return mypreference.getBoolean(strKey + iUin_, false);
	}
}
