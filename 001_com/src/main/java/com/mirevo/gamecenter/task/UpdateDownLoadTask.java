/*
 * Downloads a file over HTTP on a background thread into a ".tmp" file, optionally resuming a
 * partial one, and renames it to ".apk" once all bytes arrive. doInBackground asks the listener
 * whether to resume, sends a byte range if so, and hands the stream to one of two copy loops: a
 * fresh write for status 200, or a seek-and-append for 206. The copy loops set the shared fields
 * filesize, speed and isFailed, which the UI-thread callbacks read when reporting progress and the
 * outcome. The static runningMap tracks live tasks by file name so other code can test for or
 * cancel a download.
 */
package com.mirevo.gamecenter.task;

import android.content.Context;
import android.os.AsyncTask;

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

public class UpdateDownLoadTask extends AsyncTask<GameDownloadParams, Integer, Void>
{
	/**
	 * 512 KB, used for both buffered streams and the copy buffer.
	 */
	public static final int bufferSize = 1024*512;
	
	/**
	 * Static registry keyed by the file name without the ".tmp" suffix; entries are added in
	 * doInBackground and removed in onPostExecute or onCancelled, so isDownLoadingFile and
	 * cancelDownload only see tasks between those points.
	 */
	public static HashMap<String,UpdateDownLoadTask> runningMap=new HashMap<String,UpdateDownLoadTask>();
	
	private GameDownloadParams downloadParams=null;
	
	private Context mContext;
	
	private boolean isFailed;
	
	/**
	 * Set by cancelDownload and polled once per read in the copy loops, which stop at the next
	 * chunk.
	 */
	private boolean isCancel=false;
	
	/**
	 * Total expected bytes; for a resumed download it is the bytes already on disk plus the
	 * remaining content length.
	 */
	private int filesize;
	
	/**
	 * Latest rate in KB per second, reported alongside progress.
	 */
	private int speed;
	
	private UpdateDownLoadTaskListener listener;
	
	private File saveFile;
	
	private String filePath;
	
	/**
	 * HTTP status for an unexpected response; stays 0 when failure came from an exception or a
	 * short stream.
	 */
	private int errCode=0;
	
	public UpdateDownLoadTask(Context context,UpdateDownLoadTaskListener lsn)
	{
		this.mContext = context;
		listener=lsn;
	}
	
	public interface UpdateDownLoadTaskListener
	{
		/**
		 * 文件已经存在
		 * @param context
		 * @param downloadParams
		 * @return 返回true，启动断点续传，否则删除文件重新下载
		 */
		public boolean onLoadFileExisting(Context context,GameDownloadParams downloadParams);
		
		public void onLoadProgress(Context context,GameDownloadParams downloadParams, int progress,long size,int speed);
		
		public void onLoadCancel(Context context,GameDownloadParams downloadParams);
		
		public void onLoadFailed(Context context,GameDownloadParams downloadParams,int errCode);
		
		public void onLoadFinish(Context context,GameDownloadParams downloadParams);
	}

	  @Override
	protected Void doInBackground(GameDownloadParams... arg0) {
		downloadParams = arg0[0];
		URL downloadURL = downloadParams.getDownLoadUrl();
		// The context from the params replaces the constructor's and is the one passed to every
		// listener callback.
		mContext = downloadParams.mContext;
		filePath = downloadParams.getFileName();
		
		File file = new File(filePath+".tmp");
		runningMap.put(filePath, this);
		if(!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		
		saveFile = file;
		
		 boolean isBreakpointConn = false;
		
		// Resume only when a partial file exists and the listener agrees; otherwise no Range
		// header is sent.
		if(saveFile.exists())
			if(listener!=null)
				if(listener.onLoadFileExisting(mContext,downloadParams))
					isBreakpointConn = true;
				
		
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		HttpURLConnection conn;
		try
		{
			conn = (HttpURLConnection) downloadURL.openConnection();
			if(isBreakpointConn) // 断点续传
			{
				conn.setAllowUserInteraction(true);
				// Requests everything from the current file length on, e.g. a 300-byte partial
				// file sends "bytes=300-".
				conn.setRequestProperty("Range", "bytes=" + saveFile.length() + "-");
			}
			
			int response = conn.getResponseCode();
            switch(response) {
                // A 200 carries the full body, either for a fresh request or because the server
                // ignored the Range header, so any partial file is discarded before writing from
                // the start.
                case 200: // success
                	if(saveFile.exists())
                	{
                		saveFile.delete();
                		saveFile.createNewFile();
                	}
                	bis = new BufferedInputStream(conn.getInputStream(),bufferSize);
                	bos=new BufferedOutputStream(new FileOutputStream(saveFile),bufferSize);
                	filesize = conn.getContentLength();
                	readFromInputStream(bis,bos);
                    break;
                case 206: // partial content, resume at end of file
                	bis = new BufferedInputStream(conn.getInputStream(),bufferSize);
                	RandomAccessFile fos = new RandomAccessFile(saveFile, "rw");
                	// A 206 content length covers only the remaining bytes, so the partial length
                	// is added back: 300 on disk plus 700 remaining gives 1000, keeping
                	// percentages relative to the whole file.
                	filesize = (int) saveFile.length() + conn.getContentLength();
                	try {
                		readFromInputStream(bis,fos,(int) saveFile.length());
                	} finally {
                		fos.close();
                	}
                    break;
                default:
                	// Any other status marks failure and keeps the code for onLoadFailed.
                	isFailed=true;
                	errCode = response;
                    break;
            }
		} catch (Exception e) {
			e.printStackTrace();
			isFailed=true;
		}finally{
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if(bis!=null)
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return null;
	}
	
	private void readFromInputStream(BufferedInputStream input,BufferedOutputStream output) throws IOException
	{
		byte[] buffer = new byte[bufferSize];
		int len;
		
		int lastProgress = 0;
		int curProgress = 0;
		int finishedSize = 0;
		long lastTime = System.currentTimeMillis();
		int lencount = 0;
		
		while ((len = input.read(buffer)) != -1)
		{
			if(isCancel)
				break;
			
			output.write(buffer, 0, len);
			finishedSize +=len;
			
			lencount += len;
			// Percent of the whole file written so far, e.g. 262144 of 1048576 bytes gives 25.
			curProgress = (int)(((double)finishedSize/(double)filesize)*100.0);
			long time = System.currentTimeMillis();
			
			// Progress is published only when the whole percent rises, not on every chunk.
			if(curProgress-lastProgress>0)
			{
				if (time-lastTime>1000) {
					// Bytes since the last sample times 1000, shifted right 10 for KB, divided by
					// elapsed ms: 2097152 bytes over 2000 ms gives 2048000 / 2000 = 1024 KB/s;
					// sampled only after more than a second.
					speed = (int)(((long)lencount*1000>>10) / (time-lastTime));
					lencount = 0;
					lastTime = time;
				}
				publishProgress(curProgress);
			}
			
			
			lastProgress = curProgress;
		}
		// A stream that ends short of filesize without a cancel counts as failure, and the ".tmp"
		// file is left in place.
		if(!isCancel && finishedSize<filesize)
		{
			// 数据流提前结束，文件不完整：算作下载失败
			isFailed=true;
		}
		else if(!isCancel || finishedSize==filesize)
		{
			publishProgress(100);
			saveFile.renameTo(new File(saveFile.getAbsolutePath().replace(".tmp", ".apk")));
		}
		
	}
	  
	  
	private void readFromInputStream(BufferedInputStream input,RandomAccessFile output,int position) throws IOException
	{
		byte[] buffer = new byte[bufferSize];
		int len;
		
		int lastProgress = 0;
		int curProgress = 0;
		// Counting starts at the bytes already on disk so percentages match the full file.
		int finishedSize = position;
		long lastTime = System.currentTimeMillis();
		int lencount = 0;
		
		// Writes continue right after the existing partial data.
		output.seek(position);
		
		while ((len = input.read(buffer)) != -1)
		{
			if(isCancel)
				break;
			
			output.write(buffer, 0, len);
			finishedSize+=len;
			lencount += len;
			curProgress = (int)(((double)finishedSize/(double)filesize)*100.0);
			long time = System.currentTimeMillis();
			if(curProgress-lastProgress>0)
			{
				if (time-lastTime>1000) {
					speed = (int)(((long)lencount*1000>>10) / (time-lastTime));
					lencount = 0;
					lastTime = time;
				}
				publishProgress(curProgress);
			}
			
			
			lastProgress = curProgress;
		}
		if(!isCancel && finishedSize<filesize)
		{
			// 数据流提前结束，文件不完整：算作下载失败
			isFailed=true;
		}
		else if(!isCancel || finishedSize==filesize)
		{
			publishProgress(100);
			saveFile.renameTo(new File(saveFile.getAbsolutePath().replace(".tmp", ".apk")));
		}
		
	}
	
	
	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		if(runningMap!=null)
			runningMap.remove(filePath);
		
		// Failure takes precedence over cancel; a cancelled loop without failure reports
		// onLoadCancel, otherwise onLoadFinish.
		if(isFailed)
		{
			if(listener!=null)
				listener.onLoadFailed(mContext,downloadParams,errCode);
		}else{
			if(isCancel)
			{
				if(listener!=null)
					listener.onLoadCancel(mContext,downloadParams);
			}else if (listener!=null) {
				listener.onLoadFinish(mContext,downloadParams);
			}
		}
	}
	
	
	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		super.onProgressUpdate(progress);
	
		int cuProgress = (int) progress[0];
		if(listener!=null)
			listener.onLoadProgress(mContext,downloadParams, cuProgress,filesize,speed);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * Runs instead of onPostExecute when the task is cancelled through AsyncTask.cancel, so it
	 * does the same map cleanup and reports a cancel.
	 */
	@Override
	protected void onCancelled() 
	{
		if(runningMap!=null)
			runningMap.remove(filePath);
		
		if(listener!=null)
			listener.onLoadCancel(mContext,downloadParams);
		super.onCancelled();
	}
	
	
	public static boolean isDownLoadingFile(String fileName)
	{
		return runningMap.containsKey(fileName);
	}
	
	/**
	 * Only flags the running task; the copy loop notices at its next read and onPostExecute then
	 * reports the cancel.
	 */
	public static void cancelDownload(String filename) 
	{
		try {
			if(isDownLoadingFile(filename))
			{
				runningMap.get(filename).isCancel = true;
			}
		}catch (Exception e) {
			// If the entry is removed between the check and the get, the resulting exception is
			// caught and logged with the caller's frame.
			LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
		}
	}

}
