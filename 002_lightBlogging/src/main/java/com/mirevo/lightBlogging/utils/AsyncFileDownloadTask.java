/*
 * Downloads the URL in args[0] to the file path in args[1] on a background thread and reports to a
 * Handler. Each message's arg1 holds one of three codes and obj the payload: total size (Long),
 * percent done (Integer) or the final result (Boolean). A size message comes first, then progress
 * messages, then the completion message from onPostExecute. When the content length is unknown, an
 * extra completion message with false is sent before reading.
 */
package com.mirevo.lightBlogging.utils;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class AsyncFileDownloadTask extends
		AsyncTask<String, Integer, Boolean> {

	private Handler mHandler = null;

	/**
	 * Codes put in Message.arg1 to say which payload obj holds.
	 */
	static final int ASYNCFILEDOWNLOADTAST_MSG_GETSIZE = 0;
	static final int ASYNCFILEDOWNLOADTAST_MSG_PROGRESS = 1;
	static final int ASYNCFILEDOWNLOADTAST_MSG_COMPLETE = 2;

	public AsyncFileDownloadTask(Handler handler) {
		super();
		mHandler = handler;
	}

	protected Boolean doInBackground(String... args) {
		String mUrl = args[0];
		String mPath = args[1];

		boolean success = false;
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet getRequest = new HttpGet(mUrl);

		try {
			long mDownLoadFileSize = 0;
			long mTotalFileSize = 0;
			HttpResponse response = client.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				// On a non-200 status, the finally block still closes the client, and
				// onPostExecute reports false.
				return false;
			}

			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return false;
			}

			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = entity.getContent();
				if (is == null)
					return false;
				fos = new FileOutputStream(mPath);
				mDownLoadFileSize = 0;
				mTotalFileSize = entity.getContentLength();
				int streamReadSize = 0;
				int percent = 0;
				Message msg = Message.obtain();
				// A non-positive length, such as an unknown length, also makes success false at
				// the end.
				if (mTotalFileSize > 0) {
					msg.arg1 = ASYNCFILEDOWNLOADTAST_MSG_GETSIZE;
					msg.obj = mTotalFileSize;

				} else {
					msg.arg1 = ASYNCFILEDOWNLOADTAST_MSG_COMPLETE;
					msg.obj = false;
				}

				mHandler.sendMessage(msg);

				byte[] buf = new byte[1024 * 10];
				long lastNotifyTime = System.currentTimeMillis();
				do {
					streamReadSize = is.read(buf);
					if (streamReadSize == -1) {
						break;

					}

					fos.write(buf, 0, streamReadSize);
					fos.flush();
					mDownLoadFileSize += streamReadSize;
					Log.e("plushua", "download progress " + mDownLoadFileSize);

					// Example: 51200 of 204800 bytes gives 25.
					int newPercent = (int) (mDownLoadFileSize * 100 / mTotalFileSize);
					if (newPercent > percent) {
						// publish at most once per second
						long newNotifyTime = System.currentTimeMillis();
						// percent is advanced even when nothing is published, so a rise from 10 to
						// 11 within a second is never sent.
						if (newNotifyTime > 1000 + lastNotifyTime) {
							lastNotifyTime = newNotifyTime;
							publishProgress(new Integer[] { new Integer(newPercent) });
						}
						percent = newPercent;

						try {
							// Pauses 200 ms only when the percentage goes up.
							Thread.sleep(200);
						} catch (Exception e) {

						}
					}

				} while (true);

			} catch (Exception e) {
				// After a read or write failure, success is still computed from the bytes written
				// so far.
				e.printStackTrace();

			} finally {
				// a failure while closing makes the download fail
				try {
					if (is != null)
						is.close();
				} finally {
					if (fos != null)
						fos.close();
				}
				entity.consumeContent();

			}

			// Example: 20480 of 20480 bytes gives true, and 10240 of 20480 gives false.
			success = mDownLoadFileSize > 0 && mTotalFileSize > 0
					&& mDownLoadFileSize == mTotalFileSize ? true : false;

		} catch (Exception e) {

		} finally {
			if (client != null) {
				client.close();
			}
		}

		return success;
	}

	protected void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread and forwards the percentage as a progress message.
		Message msg = Message.obtain();
		msg.arg1 = ASYNCFILEDOWNLOADTAST_MSG_PROGRESS;
		msg.obj = progress[0];
		mHandler.sendMessage(msg);
	}

	protected void onPostExecute(Boolean result) {
		Message msg = Message.obtain();
		msg.arg1 = ASYNCFILEDOWNLOADTAST_MSG_COMPLETE;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

}
