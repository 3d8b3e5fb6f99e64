package com.mirevo.lightBlogging.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches the Game Center app's APK and, on a rooted device, installs it silently with
 * "su -c pm install -r". Reports to the handler: what 0 with the APK path when it is downloaded
 * (and, rooted, installed), what 2 with the path when the silent install failed, what 1 when the
 * download failed.
 */
public class RootInstallTask extends AsyncTask<Void, Void, Integer> {
	static final String GAMECENTER_APK_URL = "http://api.blog.example/apk/gamecenter.apk";

	private final Context mContext;
	private final Handler mHandler;
	private final boolean mRooted;
	private File mApk;

	public RootInstallTask(Context context, Handler handler, boolean rooted) {
		mContext = context;
		mHandler = handler;
		mRooted = rooted;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		File dir = mContext.getExternalFilesDir(null);
		mApk = new File(dir != null ? dir : mContext.getFilesDir(), "gamecenter.apk");
		try {
			download(GAMECENTER_APK_URL, mApk);
		} catch (IOException e) {
			return 1;
		}
		if (!mRooted) {
			return 0;
		}
		Process su = null;
		try {
			su = Runtime.getRuntime().exec(new String[] { "su", "-c", "pm install -r " + mApk.getAbsolutePath() });
			return su.waitFor() == 0 ? 0 : 2;
		} catch (IOException e) {
			return 2;
		} catch (InterruptedException e) {
			return 2;
		} finally {
			if (su != null) {
				su.destroy();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		mHandler.obtainMessage(result, mApk.getAbsolutePath()).sendToTarget();
	}

	private static void download(String url, File target) throws IOException {
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}
}
