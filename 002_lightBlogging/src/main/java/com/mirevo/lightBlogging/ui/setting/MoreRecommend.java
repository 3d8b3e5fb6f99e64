/*
 * Lists recommended apps fetched from the lightBlogging service and downloads a chosen app's
 * package to external storage, then opens the system installer on it. onCreate builds the adapter
 * and calls LoadMore, which requests the list and stores the returned task id; the handler from
 * handleHttp accepts only replies carrying that id and appends their entries to
 * m_arrRecommendInfo, the list the adapter also reads. Confirming a tapped item makes
 * downloadprogram queue a download thread in downloadTaskMap under a fresh notification id, and
 * one thread is started only when the map was empty. A thread that finishes or fails removes
 * itself and starts a queued one, while progress flows through count, currentNotificationId and
 * currentNotificationName into the single shared Notification that notificationHandler re-posts.
 */
package com.mirevo.lightBlogging.ui.setting;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.RecommendBaseInfo;
import com.mirevo.lightBlogging.beans.RecommendBaseInfoArray;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.CacheViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class MoreRecommend extends BaseActivity {

	MySimpleAdapter m_listAdapter = null;
	/**
	 * The same list object is handed to the adapter as its data, so entries appended here by the
	 * reply handler show up once notifyDataSetChanged is called.
	 */
	ArrayList<RecommendBaseInfo> m_arrRecommendInfo = new ArrayList<RecommendBaseInfo>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_only_list);
		setTitle("精品应用推荐");
		hiddenRight();
		showLeft();
		setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_listAdapter = new MySimpleAdapter(MoreRecommend.this, m_arrRecommendInfo, handleHttp());
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(m_listAdapter);
		// Set before loading so the single placeholder row, which getCount adds while the list is
		// empty, shows the loading view.
		m_listAdapter.bLoading = true;
		// 然后load数据
		m_listAdapter.LoadMore();
		Intent intent = new Intent(MoreRecommend.this, MoreRecommend.class);
		PendingIntent pendingintent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		// One Notification is built here and reused for every download; the ongoing flag keeps it
		// from being cleared by the user, and tapping it reopens this activity.
		notification = new Notification(R.drawable.icon, "开始下载", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_progress);
		notification.contentIntent = pendingintent;
		notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.ic_menu_save);
		nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, final int position, long id) {
				// position is captured as final so the positive button can pass it to
				// downloadprogram after the dialog closes.
				AlertDialog alertdialog = new AlertDialog.Builder(MoreRecommend.this).setTitle("欢迎使用51精品推荐！").setMessage("是否下载？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// 下载程序
								downloadprogram(position);
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				alertdialog.show();
			}
		});
	}

	NotificationManager nManager;
	Notification notification;

	/**
	 * nPosition indexes m_arrRecommendInfo. The notification is posted at 0 of 100 right away,
	 * even when the download only waits in the queue.
	 */
	private void downloadprogram(int nPosition) {
		final RecommendBaseInfo info = this.m_arrRecommendInfo.get(nPosition);
		notification.tickerText = info.getName() + "开始下载";
		notification.contentView.setTextViewText(R.id.status_text, info.getName());
		notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		// Bumped before use, so the first download gets id 101, the next 102, and so on; each id
		// is both the notification id and the queue key.
		notificationId++;
		nManager.notify(notificationId, notification);
		Thread download = new Thread() {
			int fileSize;
			int mDownLoadFileSize;

			public void run() {
				String _path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
				String _url = info.getUrl();
				try {
					downloadFile(_url, _path);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			void downloadFile(String url, String path) throws IOException {
				// The file name is the text after the last '/', e.g. ".../apps/foo.apk" gives
				// "foo.apk"; with no '/', lastIndexOf returns -1 and the whole url is used.
				String filename = url.substring(url.lastIndexOf("/") + 1);
				String sdCardPath = path + filename;
				AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
				HttpGet getRequest = new HttpGet(url);
				try {
					HttpResponse hr = client.execute(getRequest);
					int statusCode = hr.getStatusLine().getStatusCode();

					// A non-200 status or a null entity skips writing and falls through to the
					// cleanup after the try, which dequeues this task.
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = hr.getEntity();
						if (entity != null) {
							InputStream inputStream = entity.getContent();
							FileOutputStream fos = new FileOutputStream(sdCardPath);
							byte[] buf = new byte[10240];
							mDownLoadFileSize = 0;
							int last = 0;
							// getContentLength returns -1 when the length is unknown, and the
							// checks below treat any value of 0 or less as unknown.
							fileSize = (int) entity.getContentLength();
							for (;;) {
								int numread = inputStream.read(buf);
								if (numread == -1) {
									// With a known length and fewer bytes received, the exception
									// is caught below, logged, and the cleanup then cancels this
									// notification and starts the next task.
									if (fileSize > 0 && mDownLoadFileSize < fileSize) {
										// 数据流提前结束，文件不完整：按下载失败处理
										fos.close();
										throw new IOException("下载不完整");
									}
									notification.tickerText = "下载成功";
									nManager.notify(currentNotificationId, notification);
									fos.close();
									inputStream.close();
									nManager.cancel(currentNotificationId);
									// 删除current
									downloadTaskMap.remove(new Integer(currentNotificationId));
									if (downloadTaskMap.size() > 0) {
										// The next task is whichever key the HashMap iterator
										// yields first, not necessarily the one added earliest.
										Iterator<Integer> iter = downloadTaskMap.keySet().iterator();
										Integer iKey = iter.next();
										Thread downlaod = downloadTaskMap.get(iKey);
										// 开始
										currentNotificationId = iKey.intValue();
										downlaod.start();
									}
									// installApk
									installApk(sdCardPath);
									break;
								} else {
									fos.write(buf, 0, numread);
									fos.flush();
									mDownLoadFileSize += numread;
									// the content length is unknown (-1) for chunked responses
									if (fileSize > 0) {
										// The long cast keeps the product from overflowing int:
										// 30,000,000 bytes times 100 exceeds the int maximum.
										// Example: 5,120,000 of 10,240,000 bytes gives 50.
										count = (int) ((long) mDownLoadFileSize * 100 / fileSize);
									}
									currentNotificationName = info.getName();
									// The notification is refreshed only once the percent exceeds
									// the last reported one by 2 or more: from last 0, count 1 is
									// skipped and count 2 triggers. dispatchMessage runs
									// handleMessage directly on this download thread rather than
									// queuing it.
									if (count > last + 1) {
										try {
											Thread.sleep(800);
										} catch (Exception e) {
										}
										notificationHandler.dispatchMessage(Message.obtain());
										last = count;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Log.e("MoreRecommend", e.toString());
				}
				// Reached on every path out of the try, success or failure.
				client.close();
				// 下载失败时也删除current，取消它的通知，开始下一个
				if (downloadTaskMap.values().remove(this)) {
					nManager.cancel(currentNotificationId);
					if (downloadTaskMap.size() > 0) {
						Integer iKey = downloadTaskMap.keySet().iterator().next();
						currentNotificationId = iKey.intValue();
						downloadTaskMap.get(iKey).start();
					}
				}
			}
		};
		// 加入map
		downloadTaskMap.put(new Integer(notificationId), download);
		if (downloadTaskMap.size() == 1) {
			Iterator<Integer> iter = downloadTaskMap.keySet().iterator();
			Integer iKey = iter.next();
			Thread downlaod = downloadTaskMap.get(iKey);
			// 开始
			currentNotificationId = iKey.intValue();
			downlaod.start();
		}
	}

	/**
	 * Latest download percent, written by the running thread and read by notificationHandler; it
	 * keeps its previous value while the content length is unknown.
	 */
	int count = 0;
	int notificationId = 100;
	/**
	 * Pending and running downloads keyed by notification id; the running one's key is held in
	 * currentNotificationId.
	 */
	HashMap<Integer, Thread> downloadTaskMap = new HashMap<Integer, Thread>();

	/**
	 * An ACTION_VIEW intent with the APK MIME type hands the saved file to the system package
	 * installer; NEW_TASK lets it start as a separate task.
	 */
	private void installApk(String filename) {
		File file = new File(filename);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	Handler progressBarHandler = new Handler();

	/**
	 * Copies the shared count and current app name into the notification and re-posts it under the
	 * running task's id.
	 */
	private Handler notificationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notification.contentView.setProgressBar(R.id.status_progress, 100, count, false);
			notification.contentView.setTextViewText(R.id.status_text, currentNotificationName);
			nManager.notify(currentNotificationId, notification);
			super.handleMessage(msg);
		}
	};
	int currentNotificationId;
	String currentNotificationName;

	/**
	 * Only messages whose bundle carries a task id equal to taskID4Follow are handled, so replies
	 * to other requests are ignored. When errNo_ is nonzero, bLoading stays true and the empty
	 * list keeps showing its loading row.
	 */
	private Handler handleHttp() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				if (data == null) {
					return;
				}
				if (data.getString("apache.httputil.async.task.id") == null)
					return;
				if (!data.getString("apache.httputil.async.task.id").equals(m_listAdapter.taskID4Follow)) {
					return;
				}
				HttpResponseCommon rsp = (HttpResponseCommon) data.getParcelable("apache.httputil.async.result");
				if (rsp.errNo_ == 0) {
					m_listAdapter.bLoading = false;
					RecommendBaseInfoArray info = (RecommendBaseInfoArray) rsp.additionPart_;
					if (info == null) {
						return;
					}
					if (info.arrRecommendBaseInfo == null) {
						return;
					}
					// Every returned entry is appended to the shared list, then the adapter is
					// told to redraw.
					for (final RecommendBaseInfo basic : info.arrRecommendBaseInfo) {
						m_arrRecommendInfo.add(basic);
					}
					m_listAdapter.bLoading = false;
					m_listAdapter.notifyDataSetChanged();
				}
				super.handleMessage(msg);
			}
		};
		return handler;
	}

	/**
	 * getView is fully overridden and null from/to arrays are passed, so SimpleAdapter's own
	 * binding is never used; rows come from the shared RecommendBaseInfo list.
	 */
	class MySimpleAdapter extends SimpleAdapter {
		String taskID4Follow;
		boolean bLoading = false;
		Handler handler = null;
		Context context = null;
		ArrayList<RecommendBaseInfo> data;
		CacheViewHelper helper = new CacheViewHelper();

		/**
		 * data must be the activity's m_arrRecommendInfo so that appended entries become visible
		 * rows.
		 */
		public MySimpleAdapter(Context context, ArrayList data, Handler handler) {
			super(context, data, R.layout.morerecommend_item, null, null);
			this.handler = handler;
			this.context = context;
			this.data = data;
		}

		/**
		 * Sends the UMENG_CHANNEL meta-data value with the request; if the package lookup throws
		 * NameNotFoundException, value stays the empty string. The returned string is stored as
		 * the id that the reply handler matches.
		 */
		public void LoadMore() {
			String value = "";
			try {
				ApplicationInfo appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				value = (String) appi.metaData.get("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
			}
			String uri = lightBloggingServices.getInstance().fetchMoreRecommendList(value, handler);
			taskID4Follow = uri;
		}

		@Override
		public int getCount() {
			// An empty list still yields one row for the loading placeholder: 0 entries give 1
			// row, 3 entries give 3.
			return data.size() != 0 ? data.size() : data.size() + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cache = convertView;
			TextView name, description;
			ImageView image;
			View content, loading;
			// Child views are looked up once per inflated row and stored through CacheViewHelper;
			// recycled rows read them back. The tag keys only need to match between setTag and
			// getTag.
			if (convertView == null) {
				cache = LayoutInflater.from(context).inflate(R.layout.morerecommend_item, null);
				name = (TextView) cache.findViewById(R.id.name);
				description = (TextView) cache.findViewById(R.id.description);
				image = (ImageView) cache.findViewById(R.id.head);
				content = cache.findViewById(R.id.app1);
				loading = cache.findViewById(R.id.loading);
				helper.setTag(cache, R.id.followlist_name, name);
				helper.setTag(cache, R.id.followlist_area, description);
				helper.setTag(cache, R.id.head, image);
				helper.setTag(cache, R.id.content, content);
				helper.setTag(cache, R.id.loading, loading);
			} else {
				name = (TextView) helper.getTag(cache, R.id.followlist_name);
				description = (TextView) helper.getTag(cache, R.id.followlist_area);
				image = (ImageView) helper.getTag(cache, R.id.head);
				content = (View) helper.getTag(cache, R.id.content);
				loading = (View) helper.getTag(cache, R.id.loading);
			}
			// Real entries show the content area; the only position past the data is the
			// placeholder row of an empty list, which shows the loading view while bLoading is
			// true.
			if (position < data.size()) {
				RecommendBaseInfo info = data.get(position);
				name.setText(info.getName());
				description.setText(info.getDescription());
				Bitmap bitmap = aq.getCachedImage(info.getFace());
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
				} else {
					aq.id(image).image(info.getFace(), true, true, 0, R.drawable.photo_love_full, new BitmapAjaxCallback() {
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
							iv.setImageBitmap(bm);
						}
					});
				}
				// Reset on every bind so a recycled placeholder row does not keep its loading
				// state.
				content.setVisibility(View.VISIBLE);
				loading.setVisibility(View.INVISIBLE);
			} else {
				if (bLoading) {
					content.setVisibility(View.INVISIBLE);
					loading.setVisibility(View.VISIBLE);
				}
			}
			return cache;
		}
	}
}
