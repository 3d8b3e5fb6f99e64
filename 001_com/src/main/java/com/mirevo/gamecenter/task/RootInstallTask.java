package com.mirevo.gamecenter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.mirevo.gamecenter.bean.AppInfoData;
import com.mirevo.gamecenter.util.LogUtil;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已root的手机上静默安装（su + pm install -r）。
 * 开始时给handler发送what=50（obj为安装的应用名），全部结束后发送what=51
 */
public class RootInstallTask extends AsyncTask<Void, Void, Void> {

	private final Handler mHandler;
	private final List<AppInfoData> mApps;

	public RootInstallTask(Context context, Handler handler, List<AppInfoData> apps) {
		mHandler = handler;
		mApps = new ArrayList<AppInfoData>(apps);
	}

	@Override
	protected void onPreExecute() {
		StringBuilder names = new StringBuilder();
		for (AppInfoData app : mApps) {
			names.append(names.length() == 0 ? "" : "\n").append(app.getAppname());
		}
		mHandler.sendMessage(mHandler.obtainMessage(50, names.toString()));
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (AppInfoData app : mApps) {
			Process process = null;
			try {
				process = Runtime.getRuntime().exec("su");
				DataOutputStream out = new DataOutputStream(process.getOutputStream());
				out.writeBytes("pm install -r \"" + app.getApppath() + "\"\n");
				out.writeBytes("exit\n");
				out.flush();
				process.waitFor();
			} catch (Exception e) {
				LogUtil.e("root install " + app.getApppath(), e);
			} finally {
				if (process != null) {
					process.destroy();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mHandler.sendEmptyMessage(51);
	}
}
