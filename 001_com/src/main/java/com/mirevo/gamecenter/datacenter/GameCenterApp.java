package com.mirevo.gamecenter.datacenter;

import android.app.Application;
import android.os.Environment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.mirevo.gamecenter.BuildConfig;
import com.mirevo.gamecenter.bean.UserLoginResponse;

import java.io.File;

public class GameCenterApp extends Application {

	public UserLoginResponse.UserLogin logined = null;

	public GameCenterApp() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		setAndroidQueryParams();

	}

	private void setAndroidQueryParams() {

		File ext = Environment.getExternalStorageDirectory();
		File cacheDir = new File(ext, "/gamecenter/image/");
		AQUtility.setCacheDir(cacheDir);
		AQUtility.setDebug(BuildConfig.DEBUG);
		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(50);
		BitmapAjaxCallback.setCacheLimit(200);
		BitmapAjaxCallback.setPixelLimit(400 * 400);
		BitmapAjaxCallback.setMaxPixelLimit(5000000);
		BitmapAjaxCallback.setTimeout(10 * 1000);
	}

}
