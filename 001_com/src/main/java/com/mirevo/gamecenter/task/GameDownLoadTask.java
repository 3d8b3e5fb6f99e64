package com.mirevo.gamecenter.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.util.DownloadStatusDBHelper;
import com.mirevo.gamecenter.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class GameDownLoadTask extends AsyncTask<GameDownloadParams, Integer, Void> {

	private GameDownloadParams downloadParams = null;

	private String filePath;

	private boolean isFailed;
	private boolean isCancel = false;
	private int errCode = 0;
	private File saveFile;
	private GalDownLoadTaskListener listener;

	private int filesize;
	public final static int bufferSize = 512 * 1024;

	private Context mContext;

	public static HashMap<String, GameDownLoadTask> runningMap = new HashMap<String, GameDownLoadTask>();

	public GameDownLoadTask(Context context, GalDownLoadTaskListener l) {
		mContext = context;
		listener = l;
	}

	@Override
	protected Void doInBackground(GameDownloadParams... params) {
		downloadParams = params[0];
		URL downloadURL = downloadParams.getDownLoadUrl();
		mContext = downloadParams.mContext;
		filePath = downloadParams.getFileName();

		/** 写临时文件 **/
		File saveTmpFile = new File(filePath + ".tmp");

		if (!saveTmpFile.getParentFile().exists()) {
			saveTmpFile.getParentFile().mkdirs();
		}
		saveFile = saveTmpFile;

		boolean isBreakpointConn = false; // 是否是续点下载
		if (saveFile.exists()) {
			if (listener != null) {
				boolean isContinue = listener.onLoadFileExisting(mContext, downloadParams);
				if (isContinue) {
					isBreakpointConn = true;
				}
			}
		}

		HttpURLConnection conn = null;
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		RandomAccessFile output = null;
		int statusCode;
		try {
			conn = (HttpURLConnection) downloadURL.openConnection();

			if (isBreakpointConn) {
				/** 续点下载 **/
				conn.setAllowUserInteraction(true);
				conn.setRequestProperty("Range", "bytes=" + saveFile.length() + "-");
			}
			statusCode = conn.getResponseCode();

			switch (statusCode) {
			case 200: // 200成功，返回整个文件，并删除原先的（如果存在）
				if (saveFile.exists()) {
					saveFile.delete();
					saveFile.createNewFile();
				}
				inputStream = new BufferedInputStream(conn.getInputStream(), bufferSize);
				outputStream = new BufferedOutputStream(new FileOutputStream(saveFile), bufferSize);

				filesize = conn.getContentLength();
				if (downloadParams.totalFileLengh == -1) {
					GameList gameList = GameDownloadService.runDownloadMap.get(downloadParams.notifyId);
					if (gameList != null) {
						downloadParams.totalFileLengh = filesize;
						gameList.allsize = downloadParams.totalFileLengh;
						DownloadStatusDBHelper.getInstance(mContext).updateGameList(gameList);
					}
				}
				readFromInputStream(inputStream, outputStream);
				break;
			case 206: // 206断点续传，
				inputStream = new BufferedInputStream(conn.getInputStream(), bufferSize);
				output = new RandomAccessFile(saveFile, "rw");

				filesize = (int) saveFile.length() + conn.getContentLength();
				readFromInputStream(inputStream, output, (int) saveFile.length());
				break;
			default:
				isFailed = true;
				errCode = statusCode;
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			isFailed = true;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
				if (output != null) {
					output.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	 * readFromInputStream: 写文件不断点续传
	 * 
	 * @param inputStream
	 *            网络数据流
	 * @param outputStream
	 *            写入文件流
	 * @throws IOException
	 */
	private void readFromInputStream(BufferedInputStream inputStream, BufferedOutputStream outputStream) throws IOException {
		int len = 0;
		byte[] buffer = new byte[bufferSize];
		int currentPosition = 0;
		int oldPercent = 0;
		int newPercent = 0;

		long curTime = System.currentTimeMillis();
		long oldTime = curTime;
		int lencount = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			if (isCancel) {
				break;
			}

			outputStream.write(buffer, 0, len);
			currentPosition += len;
			lencount += len;

			newPercent = (int) ((double) currentPosition / filesize * 100);
			curTime = System.currentTimeMillis();
			if ((newPercent - oldPercent) > 0) {
				if (curTime - oldTime > 1000) {
					// 计算速度
					speed = (int) ((lencount * 1000L >> 10) / (curTime - oldTime));
					lencount = 0;
					oldTime = curTime;
				}
				publishProgress(newPercent);
			}
			oldPercent = newPercent;
		}

		if (!isCancel && currentPosition < filesize) {
			// 数据流提前结束，文件不完整：算作下载失败
			isFailed = true;
		} else if (!(isCancel && currentPosition != filesize)) {
			publishProgress(100);
			// 去掉.tmp
			saveFile.renameTo(new File(saveFile.getAbsolutePath().replace(".tmp", ".apk")));
		}
	}

	private int speed;

	/**
	 * 
	 * readFromInputStream:随机写文件，续点下载
	 * 
	 * @param inputStream
	 * @param outputStream
	 * @param position
	 * @throws IOException
	 */
	private void readFromInputStream(BufferedInputStream inputStream, RandomAccessFile outputStream, int position) throws IOException {
		int len = 0;
		byte[] buffer = new byte[bufferSize];
		int currentPosition = position;
		int oldPercent = 0;
		int newPercent = 0;
		long curTime = System.currentTimeMillis();
		long oldTime = curTime;
		int lencount = 0;
		outputStream.seek(position);
		while ((len = inputStream.read(buffer)) != -1) {
			if (isCancel) {
				break;
			}

			outputStream.write(buffer, 0, len);
			currentPosition += len;
			lencount += len;

			newPercent = (int) ((double) currentPosition / filesize * 100);
			curTime = System.currentTimeMillis();
			if ((newPercent - oldPercent) > 0) {
				if (curTime - oldTime > 1000) {
					// 计算速度
					speed = (int) ((lencount * 1000L >> 10) / (curTime - oldTime));
					lencount = 0;
					oldTime = curTime;
				}
				publishProgress(newPercent);
			}
			oldPercent = newPercent;
		}

		if (!isCancel && currentPosition < filesize) {
			// 数据流提前结束，文件不完整：算作下载失败
			isFailed = true;
		} else if (!(isCancel && currentPosition != filesize)) {
			publishProgress(100);
			// 去掉.tmp
			saveFile.renameTo(new File(saveFile.getAbsolutePath().replace(".tmp", ".apk")));
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (runningMap != null) {
			runningMap.remove(filePath);
		}
		if (isFailed) {
			if (listener != null) {
				listener.onLoadFailed(mContext,downloadParams, errCode);
			}

		} else if (isCancel) {
			if (listener != null) {
				listener.onLoadCancel(mContext,downloadParams);
			}
		} else {
			if (listener != null) {
				listener.onLoadFinish(mContext,downloadParams);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int percent = values[0];
		if (listener != null) {
			listener.onLoadProgress(mContext,downloadParams, percent, filesize, speed);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		if (runningMap != null) {
			runningMap.remove(filePath);
		}

		if (listener != null) {
			listener.onLoadCancel(mContext,downloadParams);
		}
		super.onCancelled();
	}

	/**
	 * 
	 * isDownLoadingFile: 文件是否正在下载
	 * 
	 * @param filename
	 * @return 是否正在下载
	 */
	public static boolean isDownLoadingFile(String filename) {
		return runningMap.containsKey(filename);
	}

	/**
	 * 
	 * cancelDownload:取消下载
	 * 
	 * @param filename
	 *            目标文件名
	 */
	public static void cancelDownload(String filename) {
		try {
			if (isDownLoadingFile(filename)) {
				runningMap.get(filename).isCancel = true;
			}
		} catch (Exception ex) {
			LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", ex);
		}
	}

	public interface GalDownLoadTaskListener {

		public void onLoadFailed(Context context,GameDownloadParams dParams, int errCode);

		public void onLoadFinish(Context context,GameDownloadParams dParams);

		public boolean onLoadFileExisting(Context context,GameDownloadParams dParams);

		public void onLoadCancel(Context context,GameDownloadParams dParams);

		public void onLoadProgress(Context context,GameDownloadParams dParams, int percent, long allsize, int speed);

	}
}
