package com.mirevo.lightBlogging.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一张图片: 字节先存入本地文件 (缓存, GIF动画也从这个文件读), 再解码交给监听者.
 * 下载中按百分比报告进度; 取消后不再回调.
 */
public class AsyncImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {

	public interface ImageDownloadListener {
		void imageDownloadFailed(String imageUrl);

		/** 返回不为null时显示在下载的ImageView上 */
		Bitmap imageDownloaded(String imageUrl, Bitmap downloadedImage);

		void imageDownloading(ImageView imageView, int iProgress);
	}

	private final ImageDownloadListener mListener;
	private ImageView mImageView;
	private String mUrl;

	/**
	 * handler: 调用者的形式里有 (FinalPhotoShower传null); 结果都交给监听者
	 */
	public AsyncImageDownloadTask(Handler handler, ImageDownloadListener listener) {
		mListener = listener;
	}

	public void download(String url, ImageView imageView, String savePath) {
		mUrl = url;
		mImageView = imageView;
		execute(url, savePath);
	}

	@Override
	protected Bitmap doInBackground(String... args) {
		File file = new File(args[1]);
		File temp = new File(args[1] + ".tmp");
		HttpURLConnection conn = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(args[0]).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			int len;
			int done = 0;
			int percent = 0;
			try {
				while ((len = is.read(buf)) != -1) {
					if (isCancelled()) {
						return null;
					}
					fos.write(buf, 0, len);
					done += len;
					if (total > 0 && done * 100L / total > percent) {
						percent = (int) (done * 100L / total);
						publishProgress(percent);
					}
				}
			} finally {
				fos.close();
				is.close();
			}
			// 数据流提前结束（不足总长度）时不留下文件
			if (total > 0 && done < total || !temp.renameTo(file)) {
				return null;
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			return null;
		} finally {
			temp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (!isCancelled()) {
			mListener.imageDownloading(mImageView, progress[0]);
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			mListener.imageDownloadFailed(mUrl);
			return;
		}
		Bitmap shown = mListener.imageDownloaded(mUrl, bitmap);
		if (shown != null && mImageView != null) {
			mImageView.setImageBitmap(shown);
		}
	}
}
