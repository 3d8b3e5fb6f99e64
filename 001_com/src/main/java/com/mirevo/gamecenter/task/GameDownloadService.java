/*
 * Coordinates game APK downloads. doNotificationDownload rejects a file path that is already
 * running or queued, gives the GameList a notification id and, when the wifi-only setting applies,
 * asks before going on. startDownload then either launches a GameDownLoadTask or parks the request
 * in waitForRunTaskList once the configured task limit is reached. Static state ties the steps
 * together: runDownloadMap maps notification ids to GameList entries, GameDownLoadTask.runningMap
 * holds running tasks keyed by file path, and the download-status database backs the badge count.
 * Each task's listener refreshes the progress notification and UI, drops ended entries and starts
 * the head of the waiting queue; afterDownload handles install, the completion tip and an
 * analytics event.
 */
package com.mirevo.gamecenter.task;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.AppInfoData;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.management.Management;
import com.mirevo.gamecenter.ui.management.TempToManagement;
import com.mirevo.gamecenter.util.DownloadStatusDBHelper;
import com.mirevo.gamecenter.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 游戏下载任务管理类，提供发送游戏下载任务
 */
public class GameDownloadService {
	/**
	 * Created lazily by doNotificationDownload; the listener callbacks call it without a null
	 * check, so a download must go through doNotificationDownload before any callback fires.
	 */
	private static NotificationManager manager= null;
	private static RemoteViews remoteView= null;
	private static PendingIntent pIntent= null;
	/**
	 * One timestamp shared by every task, so throttling is global: if task A refreshes at t=0, a
	 * progress call from task B at t=300 ms is skipped until more than 500 ms have passed.
	 */
	private static long updateTime;

	/**
	 * Keyed by notifyId and filled in startDownload before the capacity check, so it holds queued
	 * entries as well as running ones; startNextWaitingTask relies on finding queued entries here.
	 */
	public static Map<Integer, GameList> runDownloadMap = new HashMap<Integer, GameList>();
	/**
	 * First-in first-out list of requests waiting for a free slot; entries are unique by download
	 * URL.
	 */
	public static List<GameDownloadParams> waitForRunTaskList = new ArrayList<GameDownloadParams>();

	/**
	 * 开始通知栏显示下载任务
	 * @param context - 上下文，显示toast需要
	 * @param gamelist - 下载的游戏条目信息
	 * @param downloadUrl - 下载url
	 * @param titleName - 通知的名称
	 * @param fileName - 下载的文件路径
	 */
	public static void doNotificationDownload(final Context context,
			final GameList gamelist, String downloadUrl, final String titleName,
			final String fileName) {

		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (remoteView == null) {
			remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_progress_view);
		}
		if(pIntent == null){
			final Intent mIntent = new Intent(context, GameIntroduce.class);
			pIntent = PendingIntent.getActivity(context, 0, mIntent, 0x08000000);
		}

		// 判断是否重复下载
		if (isDownLoadingFile(fileName)) {// 查看文件是否正在下载
			// The duplicate check is by target file path and covers both running tasks and the
			// waiting queue.
			Util.ShowTips(context, "已经在下载了，请不要重复点击");
		} else {
			final int notifyId;
			// 判断相应的notifyId；若已有下载过的任务，则不需生成新的id
			if (gamelist.getNotifyId() != null) {
				// Reusing a stored id keeps the same notification slot and runDownloadMap key when
				// an entry is downloaded again; a new id comes from the full int range and may be
				// negative.
				notifyId = Integer.parseInt(gamelist.getNotifyId());
			} else {
				// 否则使用随机数作为id
				notifyId = new Random().nextInt();
			}

			// Path and id are written before the request goes anywhere, so the row later inserted
			// into the database carries them.
			gamelist.saveFilePath = fileName;
			gamelist.setNotifyId(String.valueOf(notifyId));
			final GameDownloadParams params = new GameDownloadParams(
					downloadUrl, titleName, fileName, context, notifyId);

			// 设置了仅wifi下载且当前不在wifi网络时提示用户
			if (Util.getSettingItem(context, "setting.wifi.down", false)
					&& Util.getAPNType(context) != 1) {
				// Shown only when the wifi-only setting is on and getAPNType reports anything
				// other than 1.
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("您目前不在wifi网络下，是否要继续下载？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									// Cancelling just closes the dialog; the request is neither
									// started nor queued.
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								})
						.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int whichButton) {

										// Confirming turns the wifi-only setting off for good, so
										// later downloads start without asking.
										Util.setSettingItem(context, "setting.wifi.down",false);
										GameDownloadService.startDownload(context, gamelist, notifyId,params);

									}
								}).show();
			} else {
				startDownload(context, gamelist, notifyId, params);
			}
		}
	}

	/**
	 * 开始下载数据
	 */
	private static void startDownload(final Context context,
			final GameList gamelist, final int notifyId,final GameDownloadParams params) {

		Log.i("devtag", "startDownload:" + notifyId);
		// Registered and stored before the limit check so a queued entry is already tracked and
		// counted in the badge.
		runDownloadMap.put(notifyId, gamelist);
		DownloadStatusDBHelper.getInstance(context).insertGameList(gamelist);

		// Limit on simultaneous tasks, 3 if the setting is absent.
		int max_thread = Util.getMaxThreadSettingItem(context, "setting.max.download.thread", 3);

		// runningMap size stands for the number of active tasks, because doDownloadTask adds each
		// task to it before executing.
		if (GameDownLoadTask.runningMap.size() >= max_thread) {
			boolean isAdded = false;

			for (GameDownloadParams taskParams : waitForRunTaskList) {
				// Queue deduplication is by URL, while isDownLoadingFile deduplicates by file
				// path.
				if (params.getDownLoadUrl().equals(taskParams.getDownLoadUrl())) {//如果已经存在该下载任务，则不加入到等待队列中
					isAdded = true;
					break;
				}
			}

			// 等待下载
			gamelist.downloadStatus = -2;
			// The entry is marked waiting (-2) even when the same URL is already queued; only the
			// second queue entry is skipped.
			if (!isAdded) {
				waitForRunTaskList.add(params);
			}

		} else {
			doDownloadTask(params, context);
			// The start tip appears only for tasks launched at once; queued requests get no tip.
			Util.ShowTips(context, "应用开始下载…");
		}

		// The badge shows the number of database rows, which includes queued entries.
		List<GameList> allGameList = DownloadStatusDBHelper.getInstance(context).getAllGameList();
		MainTabBar.group.showDownloadNumTips(allGameList.size());

	}

	/**
	 * 判断文件是否正在下载或在等待下载
	 * @param fileName
	 * @return boolean
	 */
	public static boolean isDownLoadingFile(final String fileName) {
		if (GameDownLoadTask.isDownLoadingFile(fileName)) {
			return true;
		}

		for (GameDownloadParams taskParams : waitForRunTaskList) {
			if (taskParams.fileName.equals(fileName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 启动游戏下载任务
	 * @param params - 游戏下载任务所需参数
	 * @param context - 应用程序上下文
	 */
	private static void doDownloadTask(final GameDownloadParams params,final Context context) {

		// A fresh listener per task, but all callbacks work on the shared static state and find
		// their entry through params.notifyId.
		GameDownLoadTask.GalDownLoadTaskListener listener = new GameDownLoadTask.GalDownLoadTaskListener() {
			public void onLoadProgress(final Context context,
									   final GameDownloadParams params, int progress, long allsize,
									   int kbpersecond) {
				GameList gameInfo = runDownloadMap.get(params.notifyId);
				if (gameInfo != null) {
					gameInfo.progress = progress;
					gameInfo.allsize = allsize;
					gameInfo.kbpersecond = kbpersecond;
				}

				// 控制通知的刷新频率（已暂停、删除的任务不再刷新）
				if (gameInfo != null && System.currentTimeMillis() - updateTime > 500) {
					// 修改通知栏中的文字
					remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_progress_view);
					// Max 100 makes the bar a percentage, e.g. progress 42 fills 42 of 100.
					remoteView.setProgressBar(R.id.notification_pb, 100, progress,
							false);
					remoteView.setTextViewText(R.id.notification_tv, progress + "%");
					remoteView.setTextViewText(R.id.notification_name_tv, gameInfo.getName());

					final Intent mIntent = new Intent(context,
							TempToManagement.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The fixed request code with FLAG_UPDATE_CURRENT means every task's
					// notification shares one PendingIntent that opens TempToManagement.
					final PendingIntent contentIntent = PendingIntent
							.getActivity(context, R.string.app_name, mIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					final Notification notification = new Notification();
					notification.contentView = remoteView;
					notification.icon = R.drawable.notification_icon;
					notification.tickerText = gameInfo.getName() + "下载中";
					notification.contentIntent = contentIntent;

					// Reusing the task's id replaces its previous progress notification instead of
					// adding a new one.
					manager.notify(params.notifyId, notification);
					updateTime = System.currentTimeMillis();

					// 通知UI更新下载进度
					if (Management.downloadStatusListener != null) {
						Management.downloadStatusListener.onLoadProgress(params);
					}


				}
			}

			public void onLoadFinish(final Context context,
					final GameDownloadParams params) {
				// The notification is removed even if the entry has already left runDownloadMap;
				// the rest runs only for a tracked entry.
				manager.cancel(params.notifyId);
				GameList gameList = runDownloadMap.get(params.notifyId);
				if (gameList != null) {
					runDownloadMap.remove(params.notifyId);
					// Status is set on the removed object so any screen still holding it sees the
					// finished state.
					gameList.downloadStatus = 0;

					// 启动等待队列中的下一个任务
					startNextWaitingTask(context);

					// Runs after the next task is started, so the following count includes that
					// task's row, which startDownload already inserted.
					DownloadStatusDBHelper.getInstance(context).deleteGameList("id",gameList.getId());

					List<GameList> allGameList = DownloadStatusDBHelper.getInstance(context).getAllGameList();
					MainTabBar.group.showDownloadNumTips(allGameList.size());

					if (Management.downloadStatusListener != null) {
						Management.downloadStatusListener.onLoadFinish(params);
					} else {
						// With no management screen listening, install and tips run against the
						// main tab screen with a new Handler.
						afterDownload(MainTabBar.group, new Handler(), params);
					}

				}
			}

			public boolean onLoadFileExisting(final Context context,
					final GameDownloadParams params) {
				// Returns true whatever file already exists at the target path.
				return true;
			}

			public void onLoadFailed(final Context context,
					final GameDownloadParams params, int error) {
				GameList gameList = runDownloadMap.get(params.notifyId);
				if (gameList != null) {
					// Unlike a finish, a failure leaves downloadStatus unchanged and notifies the
					// management listener before the next queued task starts.
					manager.cancel(params.notifyId);
					runDownloadMap.remove(params.notifyId);

					DownloadStatusDBHelper.getInstance(context).deleteGameList("id",gameList.getId());

					List<GameList> allGameList = DownloadStatusDBHelper.getInstance(context).getAllGameList();
					MainTabBar.group.showDownloadNumTips(allGameList.size());

					if (Management.downloadStatusListener != null) {
						Management.downloadStatusListener.onLoadFailed(params);
					}

					// 启动等待队列中的下一个任务
					startNextWaitingTask(context);

				}
			}

			// Cancellation removes the map entry without checking it but keeps the database row,
			// so a cancelled download still counts toward the badge.
			public void onLoadCancel(final Context context,final GameDownloadParams params) {
				manager.cancel(params.notifyId);
				runDownloadMap.remove(params.notifyId);
				List<GameList> allGameList = DownloadStatusDBHelper.getInstance(context).getAllGameList();
				MainTabBar.group.showDownloadNumTips(allGameList.size());
				if (Management.downloadStatusListener != null) {
					Management.downloadStatusListener.onLoadCancel(params);
				}

				// 启动等待队列中的下一个任务
				startNextWaitingTask(context);

			}
		};

		GameDownLoadTask task = new GameDownLoadTask(context, listener);
		// Registered before execution so a repeat request for the same path, and the limit check
		// in startDownload, see the task at once.
		GameDownLoadTask.runningMap.put(params.getFileName(), task); // 交给线程池时即计入正在下载的任务（最大下载数、暂停）
		// Tasks run side by side on the shared pool; how many is bounded by the max_thread check
		// in startDownload.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params); // 各下载任务并行

	}

	/**
	 * 下载地址最后一个"/"之后、".apk"之前的部分（没有".apk"时取到末尾），作为通知栏显示的名称
	 */
	public static String getDownloadTitle(String url) {
		int start = url.lastIndexOf("/") + 1;
		int end = url.indexOf(".apk", start);
		return url.substring(start, end < 0 ? url.length() : end);
	}

	/**
	 * 启动等待队列中的第一个任务（有任务完成、失败或取消时调用）
	 */
	private static void startNextWaitingTask(final Context context) {
		if (waitForRunTaskList.size() > 0) {
			GameDownloadParams taskParams = waitForRunTaskList.get(0);
			waitForRunTaskList.remove(0);
			// The entry is present because startDownload put it into runDownloadMap before queuing
			// the request.
			GameList gameInfo = runDownloadMap.get(taskParams.notifyId);
			gameInfo.downloadStatus = 1;
			doDownloadTask(taskParams, context);
		}
	}

	/**
	 * 取消下载任务
	 *
	 * @param fileName
	 *            下载任务的唯一标记，使用下载路径.
	 */
	public static void cancelTask(final String fileName) {
		// Cancellation is keyed by file path, the same key runningMap uses.
		GameDownLoadTask.cancelDownload(fileName);
	}

	/**
	 * 关闭通知栏
	 *
	 * @param notifyId
	 *            通知栏唯一标记.
	 */
	public static void cancelNotify(final int notifyId) {
		if (manager != null) { // 重启后尚未开始过下载时没有通知
			manager.cancel(notifyId);
		}
	}

	/**
	 * 下载完成后的处理：自动安装（root手机静默安装，installHandler显示安装进度）、完成提示和统计事件。
	 * 管理界面存在时由它的downloadStatusListener调用，否则由onLoadFinish在主界面上调用
	 */
	public static void afterDownload(Context context, Handler installHandler, GameDownloadParams params) {
		// Auto-install defaults to on when the setting has never been saved.
		if(Util.getSettingItem(context, "setting.auto.install", true)){
			// The saved path is kept without an extension; ".apk" is appended here to reach the
			// downloaded file.
			File file = new File(params.getFileName() + ".apk");
			if(Util.isDeviceRooted()){
				List<AppInfoData> dataList = new ArrayList<AppInfoData>();
				AppInfoData info = new AppInfoData();
				// The display name is the last path segment of the saved path.
				info.setAppname(params.getFileName().substring(params.getFileName().lastIndexOf("/") + 1));
				info.setApppath(file.getPath());
				dataList.add(info);
				// On rooted devices installation runs in RootInstallTask, reporting progress
				// through installHandler.
				new RootInstallTask(context, installHandler, dataList).execute(null, null, null);
			} else {
				Management.installDownloadApps(context, file); // 一键安装
			}
		}
		// The completion tip defaults to on.
		if(Util.getSettingItem(context, "setting.down.sucess.notify", true)){
			Util.ShowTips(context, "应用下载完成");
		}
		// The success event is recorded on every call, whatever the two settings above say.
		MobclickAgent.onEvent(context.getApplicationContext(), "1007","下载成功");
	}

	/**
	 * Check if the file is downloading.
	 */
	public static boolean isDownloadingFile(final String fileName) {
		// Checks running tasks only, unlike isDownLoadingFile, which also looks at the waiting
		// queue.
		return GameDownLoadTask.isDownLoadingFile(fileName);
	}

}
