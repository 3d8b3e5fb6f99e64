/*
 * Hosts the app's five-tab main screen as an ActivityGroup. Each tab keeps its own stack of
 * Intents, and the top Intent of the selected stack is started through the local activity manager,
 * with its decor view placed in the body layout. Tab clicks swap the current stack, slide a
 * selection marker along the bar and redraw the body after a delay through a main-thread Handler.
 * On creation it checks for an app update, then tries an automatic login with stored credentials
 * once the update reply or failure arrives; one shared HTTP handler answers both and tells them
 * apart by task ID. An accepted update is downloaded with progress shown in a notification and, if
 * the setting allows, handed to the package installer.
 */
package com.mirevo.gamecenter.ui.common;

import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.UpdateResponse;
import com.mirevo.gamecenter.bean.UserLoginResponse;
import com.mirevo.gamecenter.datacenter.GameCenterApp;
import com.mirevo.gamecenter.receiver.ApkChangeReceiver;
import com.mirevo.gamecenter.task.GameDownloadParams;
import com.mirevo.gamecenter.task.GameDownloadService;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.task.UpdateDownLoadTask;
import com.mirevo.gamecenter.ui.gamehall.GameHall;
import com.mirevo.gamecenter.ui.homepage.Homepage;
import com.mirevo.gamecenter.ui.management.Management;
import com.mirevo.gamecenter.ui.more.More;
import com.mirevo.gamecenter.ui.specialsubject.SpecialSubject;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.gamecenter.util.SharePreferenceUtil;
import com.mirevo.gamecenter.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainTabBar extends ActivityGroup {

	private LinearLayout bodylayout;

	private RadioButton tab1;

	private RadioButton tab2;

	private RadioButton tab3;

	private RadioButton tab4;

	private RadioButton tab5;

	/**
	 * Compared against R.id.tab1..tab5 by the click listener, replace and showManagementPage, so
	 * it must hold a view id once initUI has run.
	 */
	public int currentTab = 1;

	/**
	 * Set to the running instance in onCreate, giving other code a static handle to the public
	 * methods addIntent, back, showDownloadNumTips and showManagementPage.
	 */
	public static MainTabBar group;

	/**
	 * One back stack per tab, each seeded with that tab's root Intent in onCreate; back only
	 * removes while a stack has more than one entry, so none becomes empty.
	 */
	private ArrayList<Intent> historyStack1;

	private ArrayList<Intent> historyStack2;

	private ArrayList<Intent> historyStack3;

	private ArrayList<Intent> historyStack4;

	private ArrayList<Intent> historyStack5;

	/**
	 * Points at the stack of the selected tab; addIntent, back and showCurrentBody all act on
	 * whichever stack it names.
	 */
	private ArrayList<Intent> curHistoryStack;

	/**
	 * Guards replace so the static marker is swapped for the movable one exactly once, on the
	 * first tab switch.
	 */
	private boolean isAdd = false;

	private RelativeLayout layout;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout layout5;

	private ImageView mTabBarSelectImageView;

	/**
	 * startLeft is the marker's current x offset from firstLeft and becomes the from-value of the
	 * next slide; firstLeft is the marker's left edge in the bar layout when it was moved there.
	 */
	private int startLeft;
	private int select_width;
	private int select_height;
	private int firstLeft;

	/**
	 * Download-count badge; stays null until onWindowFocusChanged first creates it.
	 */
	private TextView downNumView;

	private Handler mUIHandler;
	/**
	 * Message codes for mUIHandler; ShowNextPageWhat and ShowManagementPageWhat both just redraw
	 * the body.
	 */
	private static final int ShowNextPageWhat = 10;
	private static final int ShowDownNumWhat = 11;
	private static final int ShowManagementPageWhat = 12;

    private PendingIntent pIntent;
    private RemoteViews remoteView;
    private static NotificationManager manager = null;
    /**
     * Time of the last progress-notification refresh; it starts at 0, so the first progress
     * callback always passes the 500 ms check.
     */
    private static long updateTime;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MainTabBar", "onCreate:");
        // Kept in a static field because the download listener's callbacks post and cancel the
        // progress notification through it.
        manager =(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        historyStack1 = new ArrayList<Intent>();
		historyStack2 = new ArrayList<Intent>();
		historyStack3 = new ArrayList<Intent>();
		historyStack4 = new ArrayList<Intent>();
		historyStack5 = new ArrayList<Intent>();

		historyStack1.add(getIntent1());
		historyStack2.add(getIntent2());
		historyStack3.add(getIntent3());
		historyStack4.add(getIntent4());
		historyStack5.add(getIntent5());

		curHistoryStack = historyStack1;
		group = this;

		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
		
		setContentView(R.layout.main_tab_bar);

		initUI();

		// Storing the task ID lets the shared handler recognise the update reply; startCheckUpdate
		// also creates mHttpHandler, which startAutoLogin reuses later.
		mUpdateTaskID = startCheckUpdate();
		
        MobclickAgent.setAutoLocation(true); 
        // 用于debug，为true时打印发送的数据。上线前请务必设为false
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setDefaultReportPolicy(this, 1);
        MobclickAgent.onError(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i("MainTabBar", "onResume:");
	}

	private String mAutoLoginTaskID;
	/**
	 * Sends a request only when the auto-login preference is true and both stored username and
	 * password are non-empty. It passes mHttpHandler, so startCheckUpdate must run first, and it
	 * keeps the returned task ID so the handler can route the login reply.
	 */
	public void startAutoLogin(){
		boolean bAutoLogin = Util.getLoginStatesItem(this, "login.preference.b.auto.login", false);
		if(bAutoLogin){
			String username = Util.getLoginStatesItem(this, "login.preference.username", null);
			String password = Util.getLoginStatesItem(this, "login.preference.password", null);
			if(username ==null || username.equals("") || password==null || password.equals("")){
				return;
			}
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("username", username);
			param.put("password", password);
			mAutoLoginTaskID = HttpTaskManager.loginToServer(mHttpHandler, param);
		}
	}
	
	private String mUpdateTaskID;
	private SimpleJsonHttpResponseHandler mHttpHandler;
	/**
	 * Replaces the shared handler with a new one, sends an update request with no parameters and
	 * returns the task ID for routing.
	 */
	public String startCheckUpdate(){
		mHttpHandler = getGameListHandler();
		HashMap<String, String> params = new HashMap<String, String>();
		return HttpTaskManager.getUpdate(mHttpHandler, params);
	}

    /**
     * Both onSimpleSuccess and onSimpleFailed compare getTaskID() with mUpdateTaskID and
     * mAutoLoginTaskID, so a reply only acts if its ID matches the stored one.
     */
    private SimpleJsonHttpResponseHandler getGameListHandler() {
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler(){

			@Override
			public void onSimpleSuccess(BaseBean bean) {
				if(getTaskID().equals(mUpdateTaskID)){
					int curVersion = Util.getVersionCode(MainTabBar.this);
					UpdateResponse updateBean = (UpdateResponse) bean;
					// Both version fields are parsed with Integer.valueOf, so a non-numeric value
					// throws NumberFormatException here.
					int newest = Integer.valueOf(updateBean.getNewest());
					int lowest = Integer.valueOf(updateBean.getLowest());
					final String	apkURL = updateBean.getUrl();
					// Example: installed 5, newest 7, lowest 6 gives the forced prompt below;
					// installed 6 gives only the optional prompt; installed 7 skips straight to
					// auto-login.
					if(curVersion < newest){
						remoteView = new RemoteViews(MainTabBar.this.getPackageName(), R.layout.notification_progress_view);
		        		
		        		// Tapping the notification opens MainTabBar again.
		        		Intent intent=new Intent(MainTabBar.this,MainTabBar.class);//点击通知栏图标后跳转的页面
		                pIntent= PendingIntent.getActivity(MainTabBar.this, 0, intent, 0);
		        	
		
		        		// The same Notification object serves every progress refresh; only its
		        		// contentView is replaced.
		        		final Notification notification = new Notification();
		                notification.contentView = remoteView;//通知栏上的显示
		                notification.icon = R.drawable.notification_icon;//通知栏上文字旁边的图标
		                notification.contentIntent = pIntent;//PendingIntent类型对象，点击通知栏图标后跳转的页面
		        
		                final UpdateDownLoadTask.UpdateDownLoadTaskListener downListener = new UpdateDownLoadTask.UpdateDownLoadTaskListener() {
							@Override
							public void onLoadProgress(Context context, GameDownloadParams params,
									int progress, long allsize, int kbpersecond) {
								// Throttles redraws: at most one notification update per 500 ms,
								// however often progress is reported.
								if ((System.currentTimeMillis() - updateTime > 500)) {
									// A fresh RemoteViews is built each time and attached before
									// notify, so the posted view carries only the latest values.
									remoteView = new RemoteViews(MainTabBar.this.getPackageName(), R.layout.notification_progress_view);
									notification.contentView = remoteView;
									// Progress is drawn as a percentage on a 0–100 bar, and the
									// same number is shown as text.
									remoteView.setProgressBar(R.id.notification_pb, 100, progress, false);//设置进度条显示
									remoteView.setTextViewText(R.id.notification_tv, progress+"%");//设置文字
									remoteView.setTextViewText(R.id.notification_name_tv, MainTabBar.this.getApplicationContext()
											.getString(R.string.app_name));
									// Posting under params.notifyId replaces the previous progress
									// notification instead of adding a new one.
									manager.notify(params.notifyId, notification);
									updateTime=System.currentTimeMillis();
								}
								
							}
							@Override
							public void onLoadFinish(Context context, GameDownloadParams params) {
								// The progress notification is removed first; installation starts
								// only when the auto-install setting is on, and it defaults to on.
								manager.cancel(params.notifyId);
								if(Util.getSettingItem(MainTabBar.this, "setting.auto.install", true)){
									// The downloaded file is the task's file name with ".apk"
									// appended.
									File f = new File(params.getFileName() + ".apk");
									installDownloadApps(f);
								}
							}
							
							@Override
							public void onLoadFailed(Context context, GameDownloadParams params,
									int errorCode) {
							}
							
							@Override
							public boolean onLoadFileExisting(Context context,
									GameDownloadParams params) {
								return false;
							}

							@Override
							public void onLoadCancel(Context context,
									GameDownloadParams params) {
							}
						};
						DialogInterface.OnClickListener updateClickListener = new	DialogInterface.OnClickListener() {  
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
		                    	// Each press of the update button creates and starts a new
		                    	// download task that shares the listener above.
		                    	final UpdateDownLoadTask task = new UpdateDownLoadTask(MainTabBar.this, downListener);
		                		GameDownloadParams params = new GameDownloadParams(apkURL, "gamecenter",Consts.FILE_DOWNLOAD_SAVE_PATH
		                				+ "gamecenter", MainTabBar.this, 3222);
		                		task.execute(params);
		                    }
		                };
		                DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Declining the forced update finishes the activity.
								MainTabBar.this.finish();
							}
		                };
		        		// Below the lowest version, the prompt gets a cancel action that closes
		        		// the app; otherwise only the update action is given.
		        		if(curVersion < lowest){
		        			Util.popupAlertDialog(MainTabBar.this, "51游戏中心", 
			        				"当前版本小于最低版本，现在升级吗?", updateClickListener, cancelClickListener);
			        	} else {
			        		Util.popupAlertDialog(MainTabBar.this, "51游戏中心", 
			        				"已检测到有新版本，现在升级吗?", updateClickListener);
			        	}
						
					}
					// Runs after every update reply, whether or not a newer version exists, so
					// auto-login always follows the update check.
					startAutoLogin();
				}else if(getTaskID().equals(mAutoLoginTaskID)){
					if (((UserLoginResponse)bean).getErrNO() != 0) {
						return; // the stored account was refused: not logged in
					}
					((GameCenterApp)getApplication()).logined = ((UserLoginResponse)bean).getUser();
					Util.ShowTips(MainTabBar.this, "自动登录成功");
				}
			}

			@Override
			public void onSimpleFailed(int errorCode) {
				// A failed update check still leads to auto-login; a failed login request is
				// ignored.
				if(getTaskID().equals(mUpdateTaskID)){
					startAutoLogin();
				}
				
			}
		};
		return handler;
	}
    
    /**用指定内容打开第一次进入时的引导信息页面
     */
    public void initUserGuideImage(final String preferenceKey, int resId) {
    	
		// The preference defaults to true, so the guide shows until it has been dismissed once.
		boolean bFirstVisit = SharePreferenceUtil.getPreferenceBoolean(this, preferenceKey, true);
		if(bFirstVisit) {
			// Adding to the content root lays the image over the whole screen, tab bar included.
			final FrameLayout rootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
			final ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			imageView.setImageResource(resId);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			rootView.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rootView.removeView(imageView);
					// Saving false when the image is tapped stops the guide from appearing again.
					SharePreferenceUtil.savePreference(MainTabBar.this, preferenceKey, false);
				}
			});
		}
    }

    private void installDownloadApps(File file) {
    	// Records the file in ApkChangeReceiver's static field before the installer is launched.
    	ApkChangeReceiver.apkAddedFile = file;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Pushes onto the selected tab's stack and shows it at once, with no delay.
	 */
	public void addIntent(Intent intent) {
		curHistoryStack.add(intent);
		showCurrentBody();
	}

	/**
	 * Each root Intent has a distinct "key" extra, which showCurrentBody uses as the local
	 * activity id.
	 */
	private Intent getIntent1() {
		Intent intent = new Intent(this, Homepage.class);
		intent.putExtra("key", "index1");
		return intent;
	}

	private Intent getIntent2() {
		Intent intent = new Intent(this, GameHall.class);
		intent.putExtra("key", "index2");
		return intent;
	}

	private Intent getIntent3() {
		Intent intent = new Intent(this, SpecialSubject.class);
		intent.putExtra("key", "index3");
		return intent;
	}

	private Intent getIntent4() {
		Intent intent = new Intent(this, Management.class);
		intent.putExtra("key", "index4");
		return intent;
	}

	private Intent getIntent5() {
		Intent intent = new Intent(this, More.class);
		intent.putExtra("key", "index5");
		return intent;
	}

	private void showCurrentBody() {

		// The last element is the top of the stack; stacks are never empty, so this index is at
		// least 0.
		Intent intent = curHistoryStack.get(curHistoryStack.size() - 1);

		String key = intent.getStringExtra("key");

		// The "key" extra names the embedded activity in the local activity manager; only its
		// decor view is shown.
		View view = getLocalActivityManager().startActivity(key, intent).getDecorView();

		// Clearing first keeps exactly one page view in the body.
		bodylayout.removeAllViews();
		bodylayout.addView(view);
	}
	
	private void initUI() {

		layout = (RelativeLayout) findViewById(R.id.main_tab_group);

		layout1 = (RelativeLayout) findViewById(R.id.layout01);
		layout2 = (RelativeLayout) findViewById(R.id.layout02);
		layout3 = (RelativeLayout) findViewById(R.id.layout03);
		layout4 = (RelativeLayout) findViewById(R.id.layout04);
		layout5 = (RelativeLayout) findViewById(R.id.layout05);

		bodylayout = (LinearLayout) findViewById(R.id.bodylayout);
		tab1 = (RadioButton) findViewById(R.id.tab1);
		tab1.setOnClickListener(onTabClickListener);
		tab2 = (RadioButton) findViewById(R.id.tab2);
		tab2.setOnClickListener(onTabClickListener);
		tab3 = (RadioButton) findViewById(R.id.tab3);
		tab3.setOnClickListener(onTabClickListener);
		tab4 = (RadioButton) findViewById(R.id.tab4);
		tab4.setOnClickListener(onTabClickListener);
		tab5 = (RadioButton) findViewById(R.id.tab5);
		tab5.setOnClickListener(onTabClickListener);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A verb value of -1 switches the CENTER_IN_PARENT rule on, centring the marker inside its
		// tab's container.
		rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		mTabBarSelectImageView = new ImageView(this);
		// The "first" tag is how changeTop later finds this marker.
		mTabBarSelectImageView.setTag("first");
		mTabBarSelectImageView.setImageResource(R.drawable.tab_bar_select);

		// currentTab starts as a 1-based index and is switched to the tab's view id here
		switch (currentTab) {
		case 1:
			layout1.addView(mTabBarSelectImageView, rl);
			currentTab = R.id.tab1;
			break;
		case 2:
			layout2.addView(mTabBarSelectImageView, rl);
			currentTab = R.id.tab2;
			break;
		case 3:
			layout3.addView(mTabBarSelectImageView, rl);
			currentTab = R.id.tab3;
			break;
		case 4:
			layout4.addView(mTabBarSelectImageView, rl);
			currentTab = R.id.tab4;
			break;
		case 5:
			layout5.addView(mTabBarSelectImageView, rl);
			currentTab = R.id.tab5;
			break;
		default:
			break;
		}

		// Shows the root page of tab one, since curHistoryStack was set to it in onCreate.
		showCurrentBody();

		// Created here on the main thread, so messages from showDownloadNumTips and the tab
		// switches are handled on the UI thread.
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ShowNextPageWhat:
					showCurrentBody();
					break;
				case ShowManagementPageWhat:
					showCurrentBody();
					break;
				case ShowDownNumWhat:
					int num = msg.arg1;
					// A count of 0 hides the badge; any other count is shown as its number.
					if (num == 0){
						downNumView.setVisibility(View.INVISIBLE);
					} else {
						downNumView.setVisibility(View.VISIBLE);
						downNumView.setText(String.valueOf(num));
					}
					break;
				}
			}
		};

	}

	/**
	 * Switches stacks, unchecks the previous RadioButton, logs an analytics event and slides the
	 * marker; clicking the tab that is already selected changes nothing but the delayed redraw.
	 */
	private View.OnClickListener onTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Swapping the marker waits until the first click because by then the tabs have been
			// laid out and have real sizes.
			if (isAdd == false) {
				replace();
				isAdd = true;
			}

			int endLeft = 0;
			int tabLeft = 0;
			boolean run = false;
			// The movable marker exists from here on, because replace ran at least once above.
			ImageView top_select = (ImageView) layout.findViewWithTag("move");

			switch (v.getId()) {
			case R.id.tab1:
				if (currentTab != R.id.tab1) {
					((RadioButton) findViewById(currentTab)).setChecked(false);
					// Centre of the tab in bar coordinates; e.g. container left 144, tab left 0,
					// width 144 gives tabLeft 216, and a 60 px marker gives endLeft 186.
					tabLeft = ((RelativeLayout) tab1.getParent()).getLeft() + tab1.getLeft() + tab1.getWidth() / 2;
					endLeft = tabLeft - select_width / 2;
					currentTab = R.id.tab1;
					run = true;
					curHistoryStack = historyStack1;
					MobclickAgent.onEvent(getApplicationContext(), "1001", "首页");
				}
				break;
			case R.id.tab2:
				if (currentTab != R.id.tab2) {
					// The game hall and "more" tabs show their first-visit guide before switching.
					initUserGuideImage("gamehall.preference.b.frist.login", R.drawable.userguide_game_hall);
					((RadioButton) findViewById(currentTab)).setChecked(false);
					tabLeft = ((RelativeLayout) tab2.getParent()).getLeft() + tab2.getLeft() + tab2.getWidth() / 2;
					endLeft = tabLeft - select_width / 2;
					currentTab = R.id.tab2;
					run = true;
					curHistoryStack = historyStack2;
					MobclickAgent.onEvent(getApplicationContext(), "1001", "大厅");
				}
				break;
			case R.id.tab3:
				if (currentTab != R.id.tab3) {
					((RadioButton) findViewById(currentTab)).setChecked(false);
					tabLeft = ((RelativeLayout) tab3.getParent()).getLeft() + tab3.getLeft() + tab3.getWidth() / 2;
					endLeft = tabLeft - select_width / 2;
					currentTab = R.id.tab3;
					run = true;
					curHistoryStack = historyStack3;
					MobclickAgent.onEvent(getApplicationContext(), "1001", "专题");
				}
				break;
			case R.id.tab4:
				if (currentTab != R.id.tab4) {
					((RadioButton) findViewById(currentTab)).setChecked(false);
					tabLeft = ((RelativeLayout) tab4.getParent()).getLeft() + tab4.getLeft() + tab4.getWidth() / 2;
					endLeft = tabLeft - select_width / 2;
					currentTab = R.id.tab4;
					run = true;
					curHistoryStack = historyStack4;
					MobclickAgent.onEvent(getApplicationContext(), "1001", "管理");
				}
				break;
			case R.id.tab5:
				if (currentTab != R.id.tab5) {
					initUserGuideImage("more.preference.b.frist.login", R.drawable.userguide_game_more);
					((RadioButton) findViewById(currentTab)).setChecked(false);
					tabLeft = ((RelativeLayout) tab5.getParent()).getLeft() + tab5.getLeft() + tab5.getWidth() / 2;
					endLeft = tabLeft - select_width / 2;
					currentTab = R.id.tab5;
					run = true;
					curHistoryStack = historyStack5;
					MobclickAgent.onEvent(getApplicationContext(), "1001", "更多");
				}
				break;
			default:
				break;
			}
			
			// Redraws the body 500 ms later, after the 400 ms slide has finished.
			Message uiMsg = new Message();
        	uiMsg.what = ShowNextPageWhat;
        	mUIHandler.sendMessageDelayed(uiMsg, 500);

			if (run) {
				// Slides from the last offset to the new one, both relative to firstLeft; e.g.
				// firstLeft 42 and endLeft 186 give offset 144, stored as the next start.
				TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft - firstLeft, 0, 0);
				startLeft = endLeft - firstLeft;
				animation.setDuration(400);
				// FillAfter keeps the marker at its end position, since the animation does not
				// move its layout position.
				animation.setFillAfter(true);
				top_select.bringToFront();
				top_select.startAnimation(animation);
			}
		}
	};
	
	/**
	 * Moves the marker out of the selected tab's container; an unknown id falls back to tab one.
	 */
	private void replace() {
		switch (currentTab) {
		case R.id.tab1:
			changeTop(layout1);
			break;
		case R.id.tab2:
			changeTop(layout2);
			break;
		case R.id.tab3:
			changeTop(layout3);
			break;
		case R.id.tab4:
			changeTop(layout4);
			break;
		case R.id.tab5:
			changeTop(layout5);
			break;
		default:
			changeTop(layout1);
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The badge is built only once, on the first focus change, when the bar has been laid out
		// and its positions can be read.
		if(downNumView == null){
			BitmapFactory.Options o = new BitmapFactory.Options();
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tips, o);
			// Half the badge bitmap sits above the bar's top edge; e.g. bar top 700 and bitmap
			// height 30 give 685.
			int mDownTipsTop = layout.getTop() - bmp.getHeight() / 2;
			// The badge's right edge lines up with tab four's width inside its container; e.g.
			// container left 432, width 144 and bitmap width 30 give 546.
			int mDownTipsLeft = ((RelativeLayout) tab4.getParent()).getLeft() + tab4.getWidth() - bmp.getWidth();
			
			downNumView = new TextView(this);
			downNumView.setBackgroundResource(R.drawable.tips);
			downNumView.setGravity(Gravity.CENTER);
			downNumView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Util.dip2px(this, 10));
			downNumView.setTextColor(getResources().getColor(R.color.text_white_color));
			RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl1.leftMargin = mDownTipsLeft;
			rl1.topMargin = mDownTipsTop;
			((RelativeLayout) layout.getParent()).addView(downNumView, rl1);
			downNumView.setVisibility(View.INVISIBLE);
		}
	}
	
	// Replaces the static selection marker inside the tab with a movable one on the tab bar
	private void changeTop(RelativeLayout relativeLayout) {
		// Reads size and position from the laid-out static marker; before layout these would all
		// be 0.
		ImageView old = (ImageView) relativeLayout.findViewWithTag("first");
		select_width = old.getWidth();
		select_height = old.getHeight();

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(select_width, select_height);
		// Adds the container's offset so the new marker lands at the same spot in the bar layout;
		// e.g. 42 inside a container at 0 gives 42.
		int left = old.getLeft() + ((RelativeLayout) old.getParent()).getLeft();
		int top = old.getTop() + ((RelativeLayout) old.getParent()).getTop();
		rl.leftMargin = left;
		rl.topMargin = top;
		
		left = old.getLeft();
		// Becomes the origin for all later slide offsets, which is why startLeft starts at 0.
		firstLeft = left + ((RelativeLayout) old.getParent()).getLeft();

		ImageView iv = new ImageView(this);
		iv.setTag("move");
		iv.setImageResource(R.drawable.tab_bar_select);
		// The movable copy, tagged "move", goes into the bar layout so it can slide across tabs
		// before the original is removed.
		layout.addView(iv, rl);
		relativeLayout.removeView(old);
	}
	
	/**
	 * Pops the current tab's stack and shows the new top; at a root page it asks before finishing
	 * and uses a different prompt when downloads are running.
	 */
	public void back(){
		if(curHistoryStack.size()>1){
			curHistoryStack.remove(curHistoryStack.size()-1);
			showCurrentBody();
		} else {
			if(GameDownloadService.runDownloadMap.size()>0){
				Util.popupAlertDialog(this, "51游戏中心",
		        		"正在下载中，确定要退出吗?", okClickListener);
			} else {
				Util.popupAlertDialog(this, "51游戏中心",
		        		"确定要退出吗?", okClickListener);
			}
		}
	}

	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			MainTabBar.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu are consumed here, with true returned; other keys go to the default
		// handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			back();
		} else if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
			// The Menu key opens the options menu of the embedded activity that is currently
			// shown.
			getLocalActivityManager().getCurrentActivity().openOptionsMenu();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Can be called from any thread; the count travels in arg1 and the badge is updated on the UI
	 * thread.
	 */
	public void showDownloadNumTips(int taskNum){
		Message msg = new Message();
		msg.what = ShowDownNumWhat;
		msg.arg1 = taskNum;
		mUIHandler.sendMessage(msg);
	}
	
	/**
	 * Jumps to tab four along the same path as a click, but checks tab four itself and always
	 * animates, without the same-tab check or analytics event.
	 */
	public void showManagementPage(){
		if (isAdd == false) {
			replace();
			isAdd = true;
		}
		
		ImageView top_select = (ImageView) layout.findViewWithTag("move");

		((RadioButton) findViewById(currentTab)).setChecked(false);
		tab4.setChecked(true);
		int tabLeft = ((RelativeLayout) tab4.getParent()).getLeft() + tab4.getLeft() + tab4.getWidth() / 2;
		int endLeft = tabLeft - select_width / 2;
		currentTab = R.id.tab4;
		boolean run = true;
		curHistoryStack = historyStack4;
		
		Message uiMsg = new Message();
    	uiMsg.what = ShowNextPageWhat;
    	mUIHandler.sendMessageDelayed(uiMsg, 500);

		if (run) {
			TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft - firstLeft, 0, 0);
			startLeft = endLeft - firstLeft;
			animation.setDuration(400);
			animation.setFillAfter(true);
			top_select.bringToFront();
			top_select.startAnimation(animation);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification of the app, including any download progress, before the
		// process is killed.
		manager.cancelAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
