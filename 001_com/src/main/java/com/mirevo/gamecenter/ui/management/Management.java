/*
 * Shows a three-page game-management screen in a ViewPager: downloads in progress, downloaded
 * packages, and installed apps. A radio group and the pager keep each other in sync, and the title
 * bar's right button acts on whichever page is current. The downloading page joins live tasks from
 * GameDownloadService.runDownloadMap with paused records from DownloadStatusDBHelper into
 * adapterList, which DownloadingAdapter draws. The static downloadStatusListener lets the download
 * service push progress, finish, failure and cancel events into this screen. HTTP task IDs are
 * kept in fields so that the update-check and recommendation callbacks act only on the latest
 * request, and static flags set elsewhere tell onResume which pages to rebuild.
 */
package com.mirevo.gamecenter.ui.management;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.ApkUpdateCheckData;
import com.mirevo.gamecenter.bean.AppInfoData;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.GameListResponse;
import com.mirevo.gamecenter.bean.RecommendGameResponse;
import com.mirevo.gamecenter.listener.DownloadStatusListener;
import com.mirevo.gamecenter.receiver.ApkChangeReceiver;
import com.mirevo.gamecenter.task.GameDownloadParams;
import com.mirevo.gamecenter.task.GameDownloadService;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.RootInstallTask;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.TabBaseActivity;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.customview.GalDBHelper;
import com.mirevo.gamecenter.ui.customview.RecommendTipsView;
import com.mirevo.gamecenter.ui.customview.RoundCornerImageView;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.gamecenter.util.DownloadStatusDBHelper;
import com.mirevo.gamecenter.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 应用管理
 */
public class Management extends TabBaseActivity{
	/**
	 * Loads network icons for the update rows and the download rows, and recycles download row
	 * views; it is created in init before any page is built.
	 */
	private AQuery aq;
	/**
	 * 下载中的列表
	 */
	private ListView downloadingList;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private RadioGroup radioBtnGroup;    
	/**
	 * Holds the three page roots in a fixed order: 0 downloading, 1 downloaded, 2 installed. The
	 * pager adapter, the handler and every refresh call index into this list by those positions.
	 */
	private List<View> mSubViews;
	/**
	 * Created lazily by the first initChildView1 call, which onResume makes; code that can run
	 * earlier must check it for null.
	 */
	private DownloadingAdapter downloadingAdapter;
	/**
	 * 用来标识安装应用程序时的回调标识
	 */
	public static boolean isApkInstall = false;
	/**
	 * 保存当前手机安装的程序列表
	 */
	private ArrayList<AppInfoData> installAppsList;
	/**
	 * 保存可更新的程序列表
	 */
	private ArrayList<GameList> updateAppsList = new ArrayList<GameList>();
	/**
	 * 保存已下载但未安装的程序列表
	 */
	private List<AppInfoData> appUnInstallList;
	/**
	 * 保存已下载和已安装的程序列表
	 */
	private List<AppInfoData> appInstalledList;
	/**
	 * 下载任务数据集
	 */
	private List<GameList> adapterList = new ArrayList<GameList>();
	/**
	 * 应用卸载回调标识
	 */
	public static boolean isApkUninstall = false;
	/**
	 * 下载列表右上角编辑即取消按钮状态
	 */
	private int downloadEditStyle = 1;
	/**
	 * 推荐提示信息显示界面
	 */
	private RecommendTipsView mRecommendTipsView1, mRecommendTipsView2;
	/**
	 * 更新检测任务
	 */
	private String apkUpdateCheckTaskID;
	/**
	 * Built once in init and reused for every update check, so init must run before
	 * checkApkUpdatePost is first called from onResume.
	 */
	private SimpleJsonHttpResponseHandler apkUpdateCheckHandler;
	/**
	 * 游戏推荐提示信息处理任务
	 */
	private String mRecommendTipsTaskID;
	private SimpleJsonHttpResponseHandler mRecommendHandler;
	/**
	 * 下载状态中心处理回调接口
	 */
	public static DownloadStatusListener downloadStatusListener = null;
	
	/**
	 * The title bar's right button. Each page sets whether it can be clicked and how it looks;
	 * init's click listener decides its action from the current page.
	 */
	private Button rightBtn;
	
	/**
	 * The button group of the installed-page row that was expanded last, so that expanding a
	 * different row can collapse it.
	 */
	private View preInstalledAppClickView;
	
	/**
	 * Created by handler message 50 and dismissed by message 51, so message 50 has to arrive
	 * before message 51.
	 */
	private ProgressDialog installDialog = null;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.management);
		// 初始化TitleBar相关控件
		setTitle("游戏管理");
		showRight();
		setRightTitle("编辑");
		rightBtn = (Button)findViewById(R.id.public_titlebar_rightbtn);
		hiddenLeft();
		// Each empty page gets its own tip view because a view can have only one parent at a time;
		// view 1 goes on the downloading page and view 2 on the downloaded page.
		mRecommendTipsView1 = new RecommendTipsView(Management.this);
		mRecommendTipsView2 = new RecommendTipsView(Management.this);
		// The returned ID is stored so that the recommendation callback can ignore responses that
		// belong to any other request.
		mRecommendTipsTaskID = loadRecommendTipsInfo();

		init();
	}

	/**
	 * 应用启动后就会从应用中心加载游戏推荐信息
	 * 
	 * @return 推荐信息响应处理器
	 */
	private SimpleJsonHttpResponseHandler getRecommendTipsHandler() {
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean updateInfo) {
				// Acts only on the response to the most recent recommendation request.
				if (getTaskID().equals(mRecommendTipsTaskID)) {
					// Tips are filled only when the response arrives while page 0 is showing; a
					// response that arrives on another page is dropped and both tip views stay
					// unfilled.
					if(viewPager.getCurrentItem() == 0){
						// Both tip views get the same detail; the cast expects the response bean
						// to be a RecommendGameResponse.
						mRecommendTipsView1.setRecommendTipsInfo(((RecommendGameResponse) updateInfo).getDetail());
						mRecommendTipsView2.setRecommendTipsInfo(((RecommendGameResponse) updateInfo).getDetail());
					}
				}
			}

			// A failed request is ignored; the tip views keep whatever they showed before.
			@Override
			public void onSimpleFailed(int errCode) {
			}
		};
		return handler;
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only the page being shown is rebuilt. Page 2 also rebuilds page 1 after an uninstall,
		// because an uninstall changes which downloaded packages count as installed.
		if (viewPager.getCurrentItem() == 0) {
			initChildView1(mSubViews.get(0));
		}else if(viewPager.getCurrentItem() == 1){
			initChildView2(mSubViews.get(1));
		}else if(viewPager.getCurrentItem() == 2){
			initChildView3(mSubViews.get(2));
			if (isApkUninstall){
				isApkUninstall = false;
				initChildView2(mSubViews.get(1));
			}
		}
		// After an install, a package moves from not-installed to installed, so the installed-app
		// list is reloaded and pages 1 and 2 are both rebuilt.
		if (isApkInstall) {
			isApkInstall = false;
			installAppsList = Util.getInstalledApps(this, false);
			apkUpdateCheckTaskID = checkApkUpdatePost(installAppsList);
			initChildView2(mSubViews.get(1));
			initChildView3(mSubViews.get(2));
		}
		// Every resume reloads the installed apps and starts a new update check. Storing the new
		// ID makes the update handler ignore responses to earlier checks; a matching response
		// rebuilds page 2.
		installAppsList = Util.getInstalledApps(this, false);
		apkUpdateCheckTaskID = checkApkUpdatePost(installAppsList);
	}

	@Override
	protected void onDestroy() {
		// Clearing the static field means it no longer refers to this activity's pages and adapter
		// after destroy.
		downloadStatusListener = null;
		super.onDestroy();
	}

	/**
	 * 初始化应用主体信息
	 */
	private void init() {
		aq = new AQuery(this);
		apkUpdateCheckHandler = getApkUpdateCheckHandler();
		// 初始化DownloadStatusDBHelper读取数据库中的下载历史记录
		List<GameList> dbList = DownloadStatusDBHelper.getInstance(this).getAllGameList();
		
		// Values of the shared map of running tasks are added first, so live tasks come before
		// paused records in the list.
		Collection<GameList> tmpList = GameDownloadService.runDownloadMap.values();	
		// 把当前手机存在的下载任务加入adapterList
		for (GameList gl : tmpList) {
			adapterList.add(gl);
		}
		
		// 对于暂停的任务 从db中取出 加入到adapterList中
		for (GameList db : dbList) {
			// A DB record is added only when no live task has the same id, and it is marked status
			// 2 (paused) because nothing is running it. Example: live {A} and DB {A, B} give
			// adapterList [A, B paused].
			boolean isFound = false;
			for(GameList gl : tmpList){
				if(db.getId().equals(gl.getId())){
					isFound = true;
					break;
				}
			}
			if(!isFound){
				db.downloadStatus = 2;
				adapterList.add(db);
			}
		}
		
		// Page 0 switches between normal (1) and edit (-1) mode and redraws, which swaps the row
		// buttons to delete icons; page 1 installs every not-installed package; page 2 downloads
		// every available update.
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() == 0) {
					// 编辑即取消
					if (downloadEditStyle == 1) {
						setRightTitle("完成");
						downloadEditStyle = -1;
					} else {
						setRightTitle("编辑");
						downloadEditStyle = 1;
					}
					downloadingAdapter.notifyDataSetChanged();
				} else if(viewPager.getCurrentItem() == 1){
					// 全部安装
					installAllDownloadApps();
				} else if (viewPager.getCurrentItem() == 2) {
					//全部升级
					downloadAllUpdateApps();
				}

			}
		};
		setRightClickListener(rightListener);

		downloadStatusListener = new DownloadStatusListener() {
			@Override
			public void onLoadProgress(GameDownloadParams params) {
				// Progress can arrive before the adapter has been created by the first
				// initChildView1 call, hence the null check.
				if (downloadingAdapter != null) {
					downloadingAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onLoadFinish(GameDownloadParams params) {
				// A finished task leaves the downloading list and its package appears among the
				// downloaded files, so both pages are rebuilt before control passes to
				// GameDownloadService.afterDownload with this activity's handler.
				initChildView1(mSubViews.get(0));
				initChildView2(mSubViews.get(1));
				GameDownloadService.afterDownload(Management.this, handler, params);
			}

			@Override
			public void onLoadFailed(GameDownloadParams params) {				
				// The service gives a numeric notifyId while GameList stores a string, so they are
				// compared as text; for example 7 matches "7". Only the first match is marked -1,
				// which the adapter shows as failed.
				for (GameList list : adapterList) {
					if (String.valueOf(params.notifyId).equals(list.getNotifyId())) {
						list.downloadStatus = -1;
						break;
					}
				}
				Util.ShowTips(Management.this, "下载失败，请检查网络是否通畅");
				downloadingAdapter.notifyDataSetChanged();
				MobclickAgent.onEvent(getApplicationContext(), "1007","下载失败");
			}

			@Override
			public void onLoadCancel(GameDownloadParams params) {
				// Cancel only redraws the rows; adapterList is left as it is.
				downloadingAdapter.notifyDataSetChanged();
				
			}

		};

		inflater = getLayoutInflater();

		// The radio buttons move the pager, and the pager's page listener below checks the
		// matching button, so either control keeps the other in step.
		radioBtnGroup = (RadioGroup) findViewById(R.id.radio_btn_group);
		radioBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_downloading:
					viewPager.setCurrentItem(0, true);
					break;

				case R.id.btn_downloaded:
					viewPager.setCurrentItem(1, true);
					break;
				case R.id.btn_installed:
					viewPager.setCurrentItem(2, true);
					break;
				default:
					break;
				}
			}
		});

		mSubViews = new ArrayList<View>();

		// Page 0 is not filled here; the first onResume fills it. Pages 1 and 2 are built now, and
		// updateAppsList is still empty, so every installed app appears in the plain list until an
		// update check returns.
		View view1 = inflater.inflate(R.layout.management_downloading, null); // 下载中
		View view2 = inflater.inflate(R.layout.management_downloaded, null); // 已下载(已安装||更新)
		initChildView2(view2);
		View view3 = inflater.inflate(R.layout.management_installed, null); // 已安装
		initChildView3(view3);
		mSubViews.add(view1);
		mSubViews.add(view2);
		mSubViews.add(view3);

		viewPager = (ViewPager) findViewById(R.id.management_viewpager);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// The edit button is disabled and greyed out when adapterList is empty, since
				// there is no download to edit.
				if (arg0 == 0) {
					radioBtnGroup.check(R.id.btn_downloading);
					setRightTitle("编辑");
					// clean管理下载列表
					if(adapterList.size() == 0){
						rightBtn.setClickable(false);
						rightBtn.setBackgroundResource(R.drawable.title_right_btn_unclick);
						rightBtn.setTextColor(getResources().getColor(R.color.text_black_color));
					} else {
						rightBtn.setClickable(true);
						rightBtn.setBackgroundResource(R.drawable.title_right_btn_bg);
						rightBtn.setTextColor(getResources().getColor(R.color.text_white_color));
					}
				} else if(arg0 == 1){
					// Reads the two lists made by the latest initChildView2; the button is
					// disabled only when both are empty.
					if(appInstalledList.size() == 0 && appUnInstallList.size() == 0){
						rightBtn.setClickable(false);
						rightBtn.setBackgroundResource(R.drawable.title_right_btn_unclick);
						rightBtn.setTextColor(getResources().getColor(R.color.text_black_color));
					} else {
						rightBtn.setClickable(true);
						rightBtn.setBackgroundResource(R.drawable.title_right_btn_bg);
						rightBtn.setTextColor(getResources().getColor(R.color.text_white_color));
					}
					
					radioBtnGroup.check(R.id.btn_downloaded);
					setRightTitle("全部安装");
				} else {
					// The button is always enabled here; when there are no updates, its click
					// shows a "nothing to upgrade" toast instead of doing anything.
					radioBtnGroup.check(R.id.btn_installed);
					setRightTitle("全部升级");
					rightBtn.setClickable(true);
					rightBtn.setBackgroundResource(R.drawable.title_right_btn_bg);
					rightBtn.setTextColor(getResources().getColor(R.color.text_white_color));
					
					if(updateAppsList.size() > 0){
						// When updates exist, asks the main tab group to show the management guide
						// image under the given preference key.
						MainTabBar.group.initUserGuideImage("management.preference.b.frist.login", R.drawable.userguide_game_management);
					}
				}
			}
		});
	}

	/**
	 * 加载下载界面的数据
	 * 
	 * @param view1 下载界面
	 */
	private void initChildView1(View view1) {
		// Any rebuild of page 0 leaves edit mode: the style goes back to 1 and the title back to
		// "edit".
		if(downloadEditStyle == -1){
			setRightTitle("编辑");
			downloadEditStyle = 1;
		}
		// 初始化ListView
		RelativeLayout child1RootView = (RelativeLayout)view1;
		// 如果没有初始化数据，就进行初始化
		if (downloadingAdapter == null) {
			downloadingList = (ListView) view1.findViewById(R.id.downloading_list);
			downloadingAdapter = new DownloadingAdapter();
			downloadingList.setAdapter(downloadingAdapter);
		}
		List<GameList> dbList = DownloadStatusDBHelper.getInstance(this).getAllGameList();
		Collection<GameList> tmpList = GameDownloadService.runDownloadMap.values();	
		// Clearing first lets this method run again and again without duplicating rows; the merge
		// below matches the one in init.
		adapterList.clear();
		// 把当前手机存在的下载任务加入adapterList
		for (GameList gl : tmpList) {
			adapterList.add(gl);
		}
		
		// 对于暂停的任务 从db中取出 加入到adapterList中
		for (GameList db : dbList) {
			boolean isFound = false;
			for(GameList gl : tmpList){
				if(db.getId().equals(gl.getId())){
					isFound = true;
					break;
				}
			}
			if(!isFound){
				db.downloadStatus = 2;
				adapterList.add(db);
			}
		}
		// With no downloads, the tip view is placed 150 px below the top. It is removed before
		// being added because adding a view that already has a parent throws, and the list is made
		// INVISIBLE so it keeps its layout space.
		if (adapterList.size() == 0) {
			rightBtn.setClickable(false);
			rightBtn.setBackgroundResource(R.drawable.title_right_btn_unclick);
			rightBtn.setTextColor(getResources().getColor(R.color.text_black_color));
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.setMargins(20, 150, 20, 20);
			child1RootView.removeView(mRecommendTipsView1);
			child1RootView.addView(mRecommendTipsView1, layoutParams);
			downloadingList.setVisibility(View.INVISIBLE); // 当适配数据为空的时候显示推荐提示信息，否则隐藏
		} else {
			rightBtn.setClickable(true);
			rightBtn.setBackgroundResource(R.drawable.title_right_btn_bg);
			rightBtn.setTextColor(getResources().getColor(R.color.text_white_color));
			
			// removeView does nothing when the tip view is not a child, so this is safe whether or
			// not the empty state was shown before.
			child1RootView.removeView(mRecommendTipsView1);
			downloadingList.setVisibility(View.VISIBLE);
			downloadingAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 当管理界面显示时如果游戏下载列表为空，则发送请求，获取游戏推荐提示信息数据
	 * @return 返回处理编号
	 */
	private String loadRecommendTipsInfo() {
		// A new handler is made for each load, and the request is sent with an empty parameter
		// map.
		mRecommendHandler = getRecommendTipsHandler();
		HashMap<String, String> param = new HashMap<String, String>();
		String taskId = HttpTaskManager.getGameRecommendTips(mRecommendHandler, param);
		return taskId;
	}

	/**
	 * 加载已下载列表
	 * 
	 * @param downloadview 已下载界面
	 */
	private void initChildView2(View downloadview) {
		// Replaces appInstalledList and appUnInstallList first; everything below, and the page-1
		// button state in the pager listener, reads them.
		initDownloadedAppsStatus();
		
		LinearLayout layout = (LinearLayout)downloadview.findViewById(R.id.downloaded_layout);
		// The tip view is always removed first and added back only when both lists are empty, so
		// repeated refreshes never add it twice.
		layout.removeView(mRecommendTipsView2);
		if(appInstalledList.size() == 0 && appUnInstallList.size() == 0){
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(20, 150, 20, 20);
			layoutParams.gravity = Gravity.CENTER;
			layout.addView(mRecommendTipsView2, layoutParams);
		}
		
		// 填充已安装程序列表
		LinearLayout installingLayout = (LinearLayout) downloadview.findViewById(R.id.downloaded_installed_layout);
		// Each section is cleared and rebuilt from the newest disk scan on every call.
		installingLayout.removeAllViews();
		for (AppInfoData info : appInstalledList) {
			View tmp = inflater.inflate(R.layout.management_downloaded_list_item, null);
			RoundCornerImageView picImage = (RoundCornerImageView) tmp.findViewById(R.id.game_img);
			picImage.setImageDrawable(info.getAppicon());

			TextView gameTitle = (TextView) tmp.findViewById(R.id.game_title);
			gameTitle.setText(info.getAppname());
			TextView gameVersion = (TextView) tmp.findViewById(R.id.game_version);
			gameVersion.setText("版本：" + info.getAppversion());

			Button installBtn = (Button) tmp.findViewById(R.id.btn_install);
			// For packages that are already installed, the main button is relabelled "delete" and
			// removes the APK file, and the separate delete button is hidden.
			installBtn.setText("删除");
			installBtn.setTag(info.getApppath());
			installBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the file path. After the delete, the whole page is rebuilt
					// from a fresh scan, so the row disappears; the success tip is shown even if
					// the file was already gone.
					File delFile = new File(v.getTag().toString());
					if (delFile.exists()) {
						delFile.delete();
					}

					initChildView2(mSubViews.get(1)); // 删除安装包刷新界面
					Util.ShowTips(Management.this, "应用安装包删除成功");
				}
			});
			
			Button deleteBtn = (Button) tmp.findViewById(R.id.btn_delete);
			deleteBtn.setVisibility(View.GONE);

			installingLayout.addView(tmp); // 逐条添加数据
		}
		
		// 填充已下载未安装程序列表
		LinearLayout uninstalledLayout = (LinearLayout) downloadview.findViewById(R.id.downloaded_uninstalled_layout);
		uninstalledLayout.removeAllViews();
		for (AppInfoData info : appUnInstallList) {
			View tmp = inflater.inflate(R.layout.management_downloaded_list_item, null);
			RoundCornerImageView picImage = (RoundCornerImageView) tmp.findViewById(R.id.game_img);
			picImage.setImageDrawable(info.getAppicon());

			TextView gameTitle = (TextView) tmp.findViewById(R.id.game_title);
			gameTitle.setText(info.getAppname());
			TextView gameVersion = (TextView) tmp.findViewById(R.id.game_version);
			gameVersion.setText("版本：" + info.getAppversion());

			Button installBtn = (Button) tmp.findViewById(R.id.btn_install);
			// The tag holds the whole AppInfoData so the click handler can read both the path and
			// the record it passes on.
			installBtn.setTag(info);
			installBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppInfoData info = (AppInfoData)v.getTag();
					File file = new File(info.getApppath());
					if (file.exists()) {
						// On rooted devices the package is installed through RootInstallTask with
						// a one-item list and this handler; otherwise the system installer is
						// opened.
						if(Util.isDeviceRooted()){
							List<AppInfoData> dataList = new ArrayList<AppInfoData>();
							dataList.add(info);
							new RootInstallTask(Management.this, handler, dataList).execute(null, null, null);
						} else {
							installDownloadApps(Management.this, file);
						}
					} else {
						Util.ShowTips(Management.this, "应用安装包不存在");
					}
				}
			});

			Button deleteBtn = (Button) tmp.findViewById(R.id.btn_delete);
			deleteBtn.setTag(info.getApppath());
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File delFile = new File(v.getTag().toString());
					if (delFile.exists()) {
						delFile.delete();
					}
					
					initChildView2(mSubViews.get(1)); // 删除安装包刷新界面
					Util.ShowTips(Management.this, "应用安装包删除成功");
				}
			});
					
			uninstalledLayout.addView(tmp);
		}
	}
	
	/**
	 * what 9 scrolls the installed page to a very large y so that it ends at the bottom. what 50
	 * shows an install progress dialog with msg.obj as its message. what 51 closes that dialog and
	 * rebuilds pages 1 and 2.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {	
			if(msg.what == 9){
				ScrollView sv = (ScrollView)mSubViews.get(2).findViewById(R.id.install_scroll_view);
				sv.smoothScrollTo(0, 99999);
			} else if (msg.what == 50) {
				installDialog = ProgressDialog.show(Management.this, "正在安装",msg.obj.toString(), false);
			} else if (msg.what == 51) {
				installDialog.dismiss();
				initChildView2(mSubViews.get(1));
				initChildView3(mSubViews.get(2));
			}
		}
	};

	/**
	 * 加载已安装列表
	 * 
	 * @param view3 已安装界面
	 */
	private void initChildView3(View view3) {
		// 填充更新程序列表
		LinearLayout newLayout = (LinearLayout) view3.findViewById(R.id.downloaded_new_layout);
		// The update section is rebuilt each call, and its title is shown only when at least one
		// update exists.
		newLayout.removeAllViews();
		TextView downloadedNewTitle = (TextView)view3.findViewById(R.id.downloaded_new_title);
		if(updateAppsList.size() > 0){
			downloadedNewTitle.setVisibility(View.VISIBLE);
		} else {
			downloadedNewTitle.setVisibility(View.GONE);
		}
		for (final GameList glist : updateAppsList) {
			View tmp = inflater.inflate(R.layout.management_installed_list_item, null);
			RoundCornerImageView picImage = (RoundCornerImageView) tmp.findViewById(R.id.game_img);
			// Loads the icon from the network with memory and file caching, falling back to the
			// default head image while loading or on error.
			aq.id(picImage).image(glist.getIcon(), true, true, 0, R.drawable.head_default,aq.getCachedImage(R.drawable.head_default), AQuery.FADE_IN_NETWORK);

			TextView gameTitle = (TextView) tmp.findViewById(R.id.game_title);

			gameTitle.setText(glist.getName());
			TextView gameVersion = (TextView) tmp.findViewById(R.id.game_version);
			// The text reads "current version -->" and the next view shows the new version;
			// currentVersion was copied from the installed app by the update-check handler.
			gameVersion.setText("版本：" + glist.currentVersion + " --> ");
			TextView updateVersion = (TextView) tmp.findViewById(R.id.update_version);
			updateVersion.setText(glist.getVersion());
			updateVersion.setVisibility(View.VISIBLE);
			Button btnUninstall = (Button) tmp.findViewById(R.id.btn_uninstall);
			btnUninstall.setTag(glist.getPackageName());
			btnUninstall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uninstallApps(v.getTag().toString());
				}
			});
			Button btnOpen = (Button) tmp.findViewById(R.id.btn_open);
			btnOpen.setTag(glist.getPackageName());
			btnOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openApps(v.getTag().toString());
				}
			});
			Button updateBtn = (Button) tmp.findViewById(R.id.btn_update);
			updateBtn.setTag(glist);
			updateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameList glist = (GameList) v.getTag();
					// Starts a download of the update to a path built from the game name, closes
					// GalDBHelper, then rebuilds page 0 and switches to it so the new task can be
					// seen.
					String fileName = GameDownloadService.getDownloadTitle(glist.getDirect_url());
					GameDownloadService.doNotificationDownload(Management.this, glist, glist.getDirect_url(), fileName, getSaveFilePath(glist.getName()));
					GalDBHelper.getInstance(Management.this).close();
					initChildView1(mSubViews.get(0));
					viewPager.setCurrentItem(0, true);

				}
			});

			updateBtn.setTextColor(getResources().getColor(R.color.text_white_color));
			updateBtn.setBackgroundResource(R.drawable.red_btn_bg);
			
			// Tapping a row toggles its button group and collapses the group that was open before,
			// if it belongs to another row.
			tmp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View groupView = v.findViewById(R.id.game_btn_group_layout);
					if (groupView.getVisibility() == View.VISIBLE) {
						groupView.setVisibility(View.GONE);
					} else {
						groupView.setVisibility(View.VISIBLE);
						if(preInstalledAppClickView != null && preInstalledAppClickView != groupView){
							preInstalledAppClickView.setVisibility(View.GONE);
						}
						preInstalledAppClickView = groupView; 
					}
				}
			});
			newLayout.addView(tmp);
		}

		// 填充系统已安装程序列表
		LinearLayout oldLayout = (LinearLayout) view3.findViewById(R.id.downloaded_old_layout);
		oldLayout.removeAllViews();
		int idx = 0;
		// Reloading here means each rebuild of page 2 shows the apps installed right now, whoever
		// called it.
		installAppsList = Util.getInstalledApps(this, false);
		for (AppInfoData info : installAppsList) {
			boolean needUpdate = false;
			// Apps that appear in updateAppsList, matched by package name, are skipped because the
			// update section above already shows them.
			for (GameList glist : updateAppsList) {
				if(glist.getPackageName().equals(info.getApppackage())){
					needUpdate = true;
					break;
				}
			}
			
			// 如果当前已安装应用列表中的程序需要更新，就不在该列表中显示了，
			// 因为该列表显示的是已安装的，且已经是最新的版本的程序
			if(needUpdate){
				continue;
			}
			
			View tmp = inflater.inflate(R.layout.management_installed_list_item, null);
			RoundCornerImageView picImage = (RoundCornerImageView) tmp.findViewById(R.id.game_img);
			picImage.setImageDrawable(info.getAppicon());

			TextView gameTitle = (TextView) tmp.findViewById(R.id.game_title);
			gameTitle.setText(info.getAppname());
			TextView gameVersion = (TextView) tmp.findViewById(R.id.game_version);
			gameVersion.setText("版本：" + info.getAppversion());

			Button btnUninstall = (Button) tmp.findViewById(R.id.btn_uninstall);
			btnUninstall.setTag(info.getApppackage());
			btnUninstall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uninstallApps(v.getTag().toString());
				}
			});
			Button btnOpen = (Button) tmp.findViewById(R.id.btn_open);
			btnOpen.setTag(info.getApppackage());
			btnOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openApps(v.getTag().toString());
				}
			});

			Button btnUpdate = (Button) tmp.findViewById(R.id.btn_update);
			btnUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.ShowTips(Management.this, "已经是最新版本");
				}
			});
			
			// idx counts only the rows actually shown, since skipped update rows do not increase
			// it, so it equals the row's position in this section.
			tmp.setTag(idx);
			tmp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View groupView = v.findViewById(R.id.game_btn_group_layout);
					if (groupView.getVisibility() == View.VISIBLE) {
						groupView.setVisibility(View.GONE);
					} else {
						groupView.setVisibility(View.VISIBLE);
						if(preInstalledAppClickView != null && preInstalledAppClickView != groupView){
							preInstalledAppClickView.setVisibility(View.GONE);
						} 
						else if(preInstalledAppClickView == null || preInstalledAppClickView == groupView){
							// 展开最后一项时滚动到底部
							if(Integer.parseInt(v.getTag().toString()) == installAppsList.size() - updateAppsList.size() - 1){
								Message msg = new Message();
								msg.what = 9;
								handler.sendMessageDelayed(msg, 600); 
							}
						}
						preInstalledAppClickView = groupView;
						
					}
				}
			});
			oldLayout.addView(tmp);

			idx++;
		}
	}

	/**
	 * 应用列表中需要更新的程序信息
	 * 
	 * @param appList 已安装程序列表
	 * @return 检测任务编号，列表为空时返回空串
	 */
	private String checkApkUpdatePost(List<AppInfoData> appList) {
		System.out.println("-----checkApkUpdatePost-----");
		List<ApkUpdateCheckData> updateCheckList = new ArrayList<ApkUpdateCheckData>();
		// Each installed app becomes a package-name and version pair; the whole list is sent as a
		// JSON array under the key packages_info.
		for (AppInfoData data : appList) {
			ApkUpdateCheckData checkData = new ApkUpdateCheckData();
			checkData.setPackageName(data.getApppackage());
			checkData.setVersion(data.getAppversion());
			updateCheckList.add(checkData);
		}
		// Returns an empty string when there are no apps and no request is sent. Storing that
		// empty string as the current ID also makes any earlier in-flight response fail the ID
		// match.
		String taskId = "";
		if (updateCheckList.size() > 0) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("packages_info", new Gson().toJson(updateCheckList));
			taskId = HttpTaskManager.getApkUpdateCheck(apkUpdateCheckHandler, param);
		}
		return taskId;

	}

	/**
	 * 将后台返回的需要更新的应用 保存到本地
	 * @return 更新检测响应处理器
	 */
	private SimpleJsonHttpResponseHandler getApkUpdateCheckHandler() {
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean updateInfo) {
				// Only the response to the latest check is applied; a null list leaves
				// updateAppsList unchanged.
				if (getTaskID().equals(apkUpdateCheckTaskID)) {
					List<GameList> apkNeedUpdateList = ((GameListResponse)updateInfo).getList();
					if (apkNeedUpdateList != null) {
						// Rebuilt from the response, keeping only packages that are still
						// installed locally. Example: the server returns {a, b} and only a is
						// installed, giving [a] with a's local version as currentVersion.
						updateAppsList.clear();
						for (GameList glist : apkNeedUpdateList) {
							for(AppInfoData data : installAppsList){
								if(!(glist.getPackageName().equals(data.getApppackage()))){
									continue;
								}
								glist.currentVersion = data.getAppversion(); //找到当前版本信息
								updateAppsList.add(glist);
								break;
							}
						}

						// Page 2 is rebuilt so the update section and the filtered plain list
						// reflect the new updates.
						initChildView3(mSubViews.get(2));
					}
				}
			}

			@Override
			public void onSimpleFailed(int errCode) {
			}
		};
		return handler;

	}
	
	/**
	 * 初始化已下载和已安装程序
	 */
	private void initDownloadedAppsStatus() {
		// New lists are made on every call, so a missing download folder leaves both lists empty
		// rather than holding stale entries.
		appInstalledList = new ArrayList<AppInfoData>();
		appUnInstallList = new ArrayList<AppInfoData>();
		
		File downloadFile = new File(Consts.FILE_DOWNLOAD_SAVE_PATH);
		if(!downloadFile.exists()){
			return;
		}
		
		for (File file : downloadFile.listFiles()) {
			// The check matches ".apk" anywhere in the path, not only at the end; a file that
			// cannot be parsed is skipped by the null check below.
			if (!file.getAbsolutePath().contains(".apk")) {
				continue;
			}
			
			AppInfoData infoData = Util.getApkFileInfo(this, file.getAbsolutePath());
			if(infoData == null){
				continue;
			}
			
			infoData.setApppath(file.getAbsolutePath());
			// Util.isInstalledApp decides which of the two lists the package goes into.
			if(Util.isInstalledApp(this, false, infoData)){
				appInstalledList.add(infoData);
			} else {
				appUnInstallList.add(infoData);
			}
		}
	}

	/**
	 * 打开下载好的文件
	 * 
	 * @param file 需要打开的文件
	 */
	public static void installDownloadApps(Context context, File file) {
		// Static so other classes can call it. The file is recorded in
		// ApkChangeReceiver.apkAddedFile before a VIEW intent with a file URI and the APK MIME
		// type opens the system installer.
		ApkChangeReceiver.apkAddedFile = file;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 打开系统已安装程序
	 * @param packageName 程序的包名
	 */
	private void openApps(String packageName) {
		// Looks up the package, then asks for launcher activities within that package only and
		// starts the first match through an explicit component. No launcher activity means nothing
		// happens; an unknown package shows an error tip.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);

			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null) {
				String pName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(pName, className);

				intent.setComponent(cn);
				startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Util.ShowTips(getApplicationContext(), "应用打开出错");
		}
	}

	/**
	 * 卸载系统已安装程序
	 * 
	 * @param packageName 程序的包名
	 */
	private void uninstallApps(String packageName) {
		// ACTION_DELETE with a package: URI opens the system uninstall confirmation; the result is
		// not checked here.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(uninstallIntent);
	}

	/**
	 * 根据游戏名生成下载目录中的保存路径
	 * 
	 * @param name 游戏名
	 * @return 保存路径
	 */
	private static String getSaveFilePath(String name) {
		// Joins the download folder and the last path element of the name; for example the name
		// "a/b" gives the folder path plus "b".
		return Consts.FILE_DOWNLOAD_SAVE_PATH + (name == null ? null : new File(name).getName());
	}

	/**
	 * 下载所有可更新的程序
	 */
	private void downloadAllUpdateApps() {
		// Starts one download for each update and closes GalDBHelper after each, then rebuilds
		// page 0 and switches to it.
		if(updateAppsList.size() > 0){
			for (GameList glist : updateAppsList) {
				String fileName = GameDownloadService.getDownloadTitle(glist.getDirect_url());
				GameDownloadService.doNotificationDownload(Management.this, glist, glist.getDirect_url(), fileName, getSaveFilePath(glist.getName()));
				GalDBHelper.getInstance(Management.this).close();
			}
			initChildView1(mSubViews.get(0));
			viewPager.setCurrentItem(0, true);
		}else {
			Toast.makeText(Management.this, "无可升级软件", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 安装所有未安装的程序
	 */
	private void installAllDownloadApps(){
		// A rooted device installs every package in one RootInstallTask; otherwise one installer
		// activity is launched for each file that still exists.
		if(appUnInstallList.size() == 0){
			Toast.makeText(Management.this, "无可安装软件", Toast.LENGTH_SHORT).show();
		} else {
			if(Util.isDeviceRooted()){
				new RootInstallTask(Management.this, handler, appUnInstallList).execute(null, null, null);
			} else {
				for (AppInfoData info : appUnInstallList) {
					File file = new File(info.getApppath());
					if (file.exists()) {
						installDownloadApps(Management.this, file);
					} else {
						Util.ShowTips(Management.this, "应用安装包不存在");
					}
				}		
			}
		}
	}

	/**
	 * 页面切换适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Always equals the three pages built in init.
			return mSubViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, as instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mSubViews.get(position));

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mSubViews.get(position), 0);
			// Inserts the cached page view at index 0 and returns that same view as the page key.
			return mSubViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so a restore starts from the pages built in init.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 下载管理 下载中状态列表适配器
	 */
	private class DownloadingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows adapterList, which the refresh code and the delete handlers
			// rebuild.
			return adapterList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.management_downloading_list_item, null);
			}
			// 释放子View
			aq.recycle(convertView);
			// Rows are fetched by position, so adapterList must not change between
			// notifyDataSetChanged and drawing.
			GameList glist = adapterList.get(pos);
			RoundCornerImageView picImage = (RoundCornerImageView) convertView.findViewById(R.id.game_img);
			aq.id(picImage).image(glist.getIcon(), true, true, 0, R.drawable.head_default,aq.getCachedImage(R.drawable.head_default), AQuery.FADE_IN_NETWORK);

			TextView gameTitle = (TextView) convertView.findViewById(R.id.game_title);
			gameTitle.setText(glist.getName());
			TextView gameVersion = (TextView) convertView.findViewById(R.id.game_version);

			// An empty version is hidden, and its text is cleared so a reused row shows no old
			// value.
			if (TextUtils.isEmpty(glist.getVersion())) {
				gameVersion.setVisibility(View.GONE); // 隐藏版本
				gameVersion.setText("");
			} else {
				gameVersion.setVisibility(View.VISIBLE); // 显示版本
				gameVersion.setText("版本："+glist.getVersion()); // 显示版本
			}
				
			
			DecimalFormat df = new DecimalFormat("0.0");
			TextView downloadSizeText = (TextView) convertView.findViewById(R.id.game_download_size);
			// Downloaded bytes are allsize times the progress percent over 100, then shown in MB.
			// Example: allsize 20971520 and progress 25 give "5.0MB/20.0MB".
			downloadSizeText.setText(df.format(glist.allsize * glist.progress / 100 / 1024f / 1024f) + "MB/" + df.format(glist.allsize / 1024f / 1024f) + "MB");

			TextView downloadStatusText = (TextView) convertView.findViewById(R.id.game_download_status);
			TextView kbpersecondText = (TextView) convertView.findViewById(R.id.game_kbpersecond);

			ImageView btnDownloadStatus = (ImageView) convertView.findViewById(R.id.download_status_btn);
			
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.game_pb);

			// Status 1 is downloading, 2 paused, -1 failed and -2 waiting, as the labels show. In
			// each branch, style 1 binds pause or resume, and style -1 binds a delete that asks
			// for confirmation.
			if (glist.downloadStatus == 1) {
				downloadStatusText.setText("下载中");
				btnDownloadStatus.setTag(glist);
				
				if(downloadEditStyle == 1){			
					btnDownloadStatus.setImageResource(R.drawable.btn_download_pause);
					btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Pause cancels the transfer by save path, removes the task from the
							// running map (keyed by the integer notify id) and sets status 2; the
							// entry stays in adapterList, so the row now shows paused.
							ImageView btnImg = (ImageView)v;
							GameList glist = (GameList)v.getTag();
							btnImg.setImageResource(R.drawable.btn_download_play);
							GameDownloadService.cancelTask(glist.saveFilePath); // 取消下载
							GameDownloadService.runDownloadMap.remove(Integer.parseInt(glist.getNotifyId()));
							glist.downloadStatus = 2;
							downloadingAdapter.notifyDataSetChanged();
						}
					});
				} else {
					btnDownloadStatus.setImageResource(R.drawable.btn_download_delete);
					btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final GameList glist = (GameList)v.getTag();
							new  AlertDialog.Builder(Management.this).setTitle("提示")
							.setMessage("您确定要删除吗？")    
							.setNegativeButton("取消",       
									new DialogInterface.OnClickListener() {       
										public void onClick(DialogInterface dialog,    
												int which) {  
										}        
									})        
							.setPositiveButton("确定！", new DialogInterface.OnClickListener() {	
								public void onClick(DialogInterface dialog, int whichButton) {
									// Delete cancels the request, drops the task from the running
									// map, cancels its notification, deletes the .tmp file and the
									// DB row, rebuilds adapterList, updates the tab badge with the
									// DB count, then initChildView1 rebuilds the page and leaves
									// edit mode.
									Log.i("dltrace","cancel task notify id:"+glist.getNotifyId());
									GameDownloadService.cancelTask(glist.saveFilePath); //取消已开始的请求	
									GameDownloadService.runDownloadMap.remove(Integer.parseInt(glist.getNotifyId()));
									Log.i("dltrace","cancel task notify id:"+glist.getNotifyId());
									GameDownloadService.cancelNotify(Integer.parseInt(glist.getNotifyId())); //取消通知
									//删除保存文件
					                File dFile = new File(glist.saveFilePath+".tmp"); 
					                if(dFile.exists()){
					                	dFile.delete();
					                }
									
									DownloadStatusDBHelper.getInstance(Management.this).deleteGameList("id", glist.getId());
									List<GameList> dbList = DownloadStatusDBHelper.getInstance(Management.this).getAllGameList();
									Collection<GameList> tmpList = GameDownloadService.runDownloadMap.values();
									
									adapterList.clear();
									
									// 把当前手机存在的下载任务加入adapterList
									for (GameList gl : tmpList) {
										adapterList.add(gl);
									}
									
									// 对于暂停的任务 从db中取出 加入到adapterList中
									for (GameList db : dbList) {
										boolean isFound = false;
										for(GameList gl : tmpList){
											if(db.getId().equals(gl.getId())){
												isFound = true;
												break;
											}
										}
										if(!isFound){
											db.downloadStatus = 2;
											adapterList.add(db);
										}
									}
									
									//更新主界面下载任务数
									MainTabBar.group.showDownloadNumTips(dbList.size());
									initChildView1(mSubViews.get(0));
									
								}   
							}).show();
						}
					});
				}

				// Below 1024 the speed is shown as a whole k/s; otherwise it is divided by 1024
				// and shown with one decimal, so 1536 shows as 1.5m/s.
				if(glist.kbpersecond < 1024){
					kbpersecondText.setText(glist.kbpersecond + "k/s");
				} else {
					kbpersecondText.setText(df.format(glist.kbpersecond / 1024f) + "m/s");
				}
			} else if (glist.downloadStatus == 2) {
				downloadStatusText.setText("暂停");
				kbpersecondText.setText("");

				btnDownloadStatus.setTag(glist);
				if(downloadEditStyle == 1){					
					btnDownloadStatus.setImageResource(R.drawable.btn_download_play);
					btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((ImageView)v).setImageResource(R.drawable.btn_download_pause);
							GameList glist = (GameList)v.getTag();
							// Status is set to 1 before the restart so the redraw shows
							// downloading; the restart uses the same URL and a save path built
							// from the game name.
							glist.downloadStatus = 1;

							String fileName = GameDownloadService.getDownloadTitle(glist.getDirect_url());
							GameDownloadService.doNotificationDownload(Management.this, glist, glist.getDirect_url(), fileName, getSaveFilePath(glist.getName()));
							GalDBHelper.getInstance(Management.this).close();
							downloadingAdapter.notifyDataSetChanged();
						}
					});	
				} else {
					btnDownloadStatus.setImageResource(R.drawable.btn_download_delete);
					btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final GameList glist = (GameList)v.getTag();
							new  AlertDialog.Builder(Management.this).setTitle("提示")
							.setMessage("您确定要删除吗？")    
							.setNegativeButton("取消",       
									new DialogInterface.OnClickListener() {       
										public void onClick(DialogInterface dialog,    
												int which) {  
										}        
									})        
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
								public void onClick(DialogInterface dialog, int whichButton) {
									Log.i("dltrace","cancel task notify id:"+glist.getNotifyId());
									// Same cleanup as the downloading-branch delete, then both
									// notifyDataSetChanged and initChildView1 refresh the page.
									GameDownloadService.cancelNotify(Integer.parseInt(glist.getNotifyId())); //取消通知
									GameDownloadService.cancelTask(glist.saveFilePath); //取消已开始的请求	
									GameDownloadService.runDownloadMap.remove(Integer.parseInt(glist.getNotifyId()));
																										
									//删除保存文件
									File dFile = new File(glist.saveFilePath+".tmp"); 
									if(dFile.exists()){
										dFile.delete();
									}
				
									DownloadStatusDBHelper.getInstance(Management.this).deleteGameList("id", glist.getId());	
									List<GameList> dbList = DownloadStatusDBHelper.getInstance(Management.this).getAllGameList();
									Collection<GameList> tmpList = GameDownloadService.runDownloadMap.values();
									
									adapterList.clear();
									
									// 把当前手机存在的下载任务加入adapterList
									for (GameList gl : tmpList) {
										adapterList.add(gl);
									}
									
									// 对于暂停的任务 从db中取出 加入到adapterList中
									for (GameList db : dbList) {
										boolean isFound = false;
										for(GameList gl : tmpList){
											if(db.getId().equals(gl.getId())){
												isFound = true;
												break;
											}
										}
										if(!isFound){
											db.downloadStatus = 2;
											adapterList.add(db);
										}
									}
									
									//更新主界面下载任务数
									MainTabBar.group.showDownloadNumTips(dbList.size());
									downloadingAdapter.notifyDataSetChanged();
									initChildView1(mSubViews.get(0));
											
								}   
							}).show();
						}
					});	
				}

			} else if (glist.downloadStatus == -1) {

				downloadStatusText.setText("下载失败");
				kbpersecondText.setText("");

				btnDownloadStatus.setImageResource(R.drawable.btn_download_play);
				btnDownloadStatus.setTag(glist);
				
				if(downloadEditStyle == 1){					
					btnDownloadStatus.setImageResource(R.drawable.btn_download_play);
					btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((ImageView)v).setImageResource(R.drawable.btn_download_pause);
							GameList glist = (GameList)v.getTag();
							// Retrying a failed download works like resuming a paused one: status
							// 1 is set, then the download is restarted.
							glist.downloadStatus = 1;

							String fileName = GameDownloadService.getDownloadTitle(glist.getDirect_url());
							GameDownloadService.doNotificationDownload(Management.this, glist, glist.getDirect_url(), fileName, getSaveFilePath(glist.getName()));
							GalDBHelper.getInstance(Management.this).close();
							downloadingAdapter.notifyDataSetChanged();
						}
					});	
				} else {
					btnDownloadStatus.setImageResource(R.drawable.btn_download_delete);
					btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final GameList glist = (GameList)v.getTag();
							new  AlertDialog.Builder(Management.this).setTitle("提示")
							.setMessage("您确定要删除吗？")    
							.setNegativeButton("取消",       
									new DialogInterface.OnClickListener() {       
										public void onClick(DialogInterface dialog,    
												int which) {  
										}        
									})        
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
								public void onClick(DialogInterface dialog, int whichButton) {
									// This delete refreshes only through notifyDataSetChanged and
									// does not call initChildView1, so edit mode stays on after
									// it.
									GameDownloadService.cancelTask(glist.saveFilePath); //取消已开始的请求	
									GameDownloadService.runDownloadMap.remove(Integer.parseInt(glist.getNotifyId()));
								
									//删除保存文件
									File dFile = new File(glist.saveFilePath+".tmp"); 
									if(dFile.exists()){
										dFile.delete();
									}
									
									DownloadStatusDBHelper.getInstance(Management.this).deleteGameList("id", glist.getId());				
									
									List<GameList> dbList = DownloadStatusDBHelper.getInstance(Management.this).getAllGameList();
									Collection<GameList> tmpList = GameDownloadService.runDownloadMap.values();
									
									adapterList.clear();
									
									// 把当前手机存在的下载任务加入adapterList
									for (GameList gl : tmpList) {
										adapterList.add(gl);
									}
									
									// 对于暂停的任务 从db中取出 加入到adapterList中
									for (GameList db : dbList) {
										boolean isFound = false;
										for(GameList gl : tmpList){
											if(db.getId().equals(gl.getId())){
												isFound = true;
												break;
											}
										}
										if(!isFound){
											db.downloadStatus = 2;
											adapterList.add(db);
										}
									}
									
									//更新主界面下载任务数
									MainTabBar.group.showDownloadNumTips(dbList.size());       	
									downloadingAdapter.notifyDataSetChanged();
								}   
							}).show();
						}
					});		
				}

			} else if (glist.downloadStatus == -2) {
				downloadStatusText.setText("等待中");
				
				btnDownloadStatus.setImageResource(R.drawable.btn_download_pause);
				btnDownloadStatus.setTag(glist);
				if(downloadEditStyle == 1){					
					btnDownloadStatus.setImageResource(R.drawable.btn_download_pause);
					btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((ImageView)v).setImageResource(R.drawable.btn_download_play);
							GameList glist = (GameList)v.getTag();
							// A waiting task is paused by removing it from the running map and
							// from the wait queue by notify id; the loop stops right after the
							// remove so it does not keep iterating over the changed list.
							glist.downloadStatus = 2;
							GameDownloadService.runDownloadMap.remove(Integer.parseInt(glist.getNotifyId())); //从等待队列中删除
							
							for (GameDownloadParams param : GameDownloadService.waitForRunTaskList) {   
							      if (glist.getNotifyId().equals(String.valueOf(param.notifyId))){
							    	  GameDownloadService.waitForRunTaskList.remove(param);
							    	  break;
							      }
							}  
							
							downloadingAdapter.notifyDataSetChanged();
						}
					});
				} else {
					btnDownloadStatus.setImageResource(R.drawable.btn_download_delete);
					btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final GameList glist = (GameList)v.getTag();
							new  AlertDialog.Builder(Management.this).setTitle("提示")
							.setMessage("您确定要删除吗？")    
							.setNegativeButton("取消",       
									new DialogInterface.OnClickListener() {       
										public void onClick(DialogInterface dialog,    
												int which) {  
										}        
									})        
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
								public void onClick(DialogInterface dialog, int whichButton) {
									// Like the other deletes, but it also removes the task from
									// the wait queue before deleting the .tmp file and the DB row.
									GameDownloadService.cancelTask(glist.saveFilePath); //取消已开始的请求	
									GameDownloadService.runDownloadMap.remove(Integer.parseInt(glist.getNotifyId()));
									for (GameDownloadParams param : GameDownloadService.waitForRunTaskList) {   
									      if (glist.getNotifyId().equals(String.valueOf(param.notifyId))){
									    	  GameDownloadService.waitForRunTaskList.remove(param);
									    	  break;
									      }
									}
									
									//删除保存文件
					                File dFile = new File(glist.saveFilePath+".tmp"); 
					                if(dFile.exists()){
					                	dFile.delete();
					                }
									
									DownloadStatusDBHelper.getInstance(Management.this).deleteGameList("id", glist.getId());
									List<GameList> dbList = DownloadStatusDBHelper.getInstance(Management.this).getAllGameList();
									Collection<GameList> tmpList = GameDownloadService.runDownloadMap.values();
									
									adapterList.clear();
									
									// 把当前手机存在的下载任务加入adapterList
									for (GameList gl : tmpList) {
										adapterList.add(gl);
									}
									
									// 对于暂停的任务 从db中取出 加入到adapterList中
									for (GameList db : dbList) {
										boolean isFound = false;
										for(GameList gl : tmpList){
											if(db.getId().equals(gl.getId())){
												isFound = true;
												break;
											}
										}
										if(!isFound){
											db.downloadStatus = 2;
											adapterList.add(db);
										}
									}
									
									//更新主界面下载任务数
									MainTabBar.group.showDownloadNumTips(dbList.size());
									downloadingAdapter.notifyDataSetChanged();		
								}   
							}).show();
						}
					});
				}
				
				// Waiting rows show speed the same way as downloading rows.
				if(glist.kbpersecond < 1024){
					kbpersecondText.setText(glist.kbpersecond + "k/s");
				} else {
					kbpersecondText.setText(df.format(glist.kbpersecond / 1024f) + "m/s");
				}		
			} 

			// A positive progress is used as it is. Otherwise the bar is estimated from the .tmp
			// file length; for example 5 MB of 20 MB gives 25. The allsize > 0 check avoids
			// dividing by zero.
			if (glist.progress > 0) {
				pb.setProgress(glist.progress);
			} else {
				File savedFile = new File(glist.saveFilePath + ".tmp");
				if (savedFile.exists() && glist.allsize > 0) {
					long currLengh = savedFile.length();
					pb.setProgress((int) (currLengh * 100 / glist.allsize));
				} else {
					pb.setProgress(glist.progress);
				}
			}

			return convertView;
		}
	}

}
