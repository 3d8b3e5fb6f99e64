/*
 * Runs an asynchronous login for activities that extend this class and handles the reply on the
 * main thread. StartLogin asks the services singleton to authorize, keeps the returned task id in
 * mStrLoginTask and shows a progress dialog. The handler matches a reply by that id, then either
 * stores the session, applies settings, resets cached blog and inbox data and calls
 * StartNewActivity, or reports a failure.
 */
package com.mirevo.lightBlogging.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.setting.SettingConfig;
import com.mirevo.lightBlogging.utils.Util;

public class LoginBaseActivity extends BaseActivity {
	/**
	 * Id of the pending login request, or null when none is pending. StartLogin sets it and the
	 * handler clears it after a matching reply.
	 */
	protected String mStrLoginTask = null;
	protected HttpLoginResultHandler mHttpLoginResultHandler;
	
	private class HttpLoginResultHandler extends Handler {
		public HttpLoginResultHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.getData() != null) {
				String strID = msg.getData().getString(
						"apache.httputil.async.task.id");
				// A reply whose id differs from the pending task goes to the else branch and is
				// reported as a login failure; mStrLoginTask is not cleared there.
				if (strID.equals(mStrLoginTask)) {
					HttpResponseCommon httpResult = 
						(HttpResponseCommon) msg.getData().getParcelable("apache.httputil.async.result");
					// errNo_ 0 means success; a null result or any other code takes the failure
					// path.
					if (httpResult != null && httpResult.errNo_ == 0) {
						lightBloggingServices.getInstance()
								.retrieveValuesAfterAuthorization(
										httpResult.dataPart_);
						DataCenter.userAccountId = httpResult.dataPart_.get("user_id");
						DataCenter.GetInstance().SaveCurLoginedUserInfoToDB();
						// apply the setting
						SettingConfig.checkSetting(LoginBaseActivity.this);
						((lightBloggingApp) getApplication()).mConnectionListener.onStateChanged(2, null);
						
						// clear the previous userinfo cache data
						DataCenter.GetInstance().ClearBlogList();
						DataCenter.GetInstance().ClearAllUserInfo();
						DataCenter.GetInstance().SetInboxNew(null);
						DataCenter.GetInstance().setAllInboxParmNum(0, 0, 0, 0, 0, 0);
						
						// for activity flow control
						StartNewActivity();
					} else {
						((lightBloggingApp) getApplication()).mConnectionListener.onStateChanged(0, "帐号登录异常，请重试");
						// When there is a result, the server's errInfo_ is shown only if it is
						// non-empty; when there is no result, a fixed message is shown.
						if (httpResult != null) {
							if (httpResult.errInfo_ != null
									&& !httpResult.errInfo_.equals(""))
								Util.ShowTips(LoginBaseActivity.this, httpResult.errInfo_);
						} else
							Util.ShowTips(LoginBaseActivity.this, "帐号登录异常，请重试");
					}
					mStrLoginTask = null;
				} else {
					Log.e("lightbloggingmain", "login error!");
					((lightBloggingApp) getApplication()).mConnectionListener.onStateChanged(0, "帐号登录异常，请重试");
					Util.ShowTips(LoginBaseActivity.this, "帐号登录异常，请重试");
				}
			}
			// This runs for every message, even one without data, so the dialog opened by
			// StartLogin is always closed.
			dismissProgressDialog();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpLoginResultHandler = new HttpLoginResultHandler();
	}
	
	public void StartLogin(String strAccount, String strMD5PWD){
		if (((lightBloggingApp) getApplication()).isLogging())
		{
			Log.w("BaseActivity", "StartLogin");
			// Only one login can be in flight: a second call while a task id is held does nothing.
			if (mStrLoginTask == null) {
				mStrLoginTask = lightBloggingServices
						.getInstance()
						.authorizeWithOAuthVerifier(mHttpLoginResultHandler, strAccount, strMD5PWD);
				ShowProgressDialog("51空间", "登录中，请等待...");
			}
		}
	}

}
