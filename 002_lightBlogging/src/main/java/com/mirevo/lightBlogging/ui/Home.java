/*
 * Runs the signed-in home screen: a draggable grid of feature tiles, two posting buttons,
 * title-bar buttons and an options menu, most of which open another screen. onCreate wires the
 * views and starts background requests. Replies come back to one handler, mHandler, which tells
 * them apart by comparing the task id in each message with the id saved when that request was
 * sent. reload runs from onResume and on every "refresh" broadcast; it fetches the profile when
 * none is cached and always fetches inbox counts, which light the inbox tile. Location fixes, push
 * broadcasts that show a bottom banner, and version checks that may offer an upgrade also flow
 * through here.
 */
package com.mirevo.lightBlogging.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.InboxData;
import com.mirevo.lightBlogging.beans.UserAllInfo;
import com.mirevo.lightBlogging.beans.VersionInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.PushReciverService;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.location.BaiduLocationBase;
import com.mirevo.lightBlogging.location.BaiduLocationHandler;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.JsonParser;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.HomeIconView;
import com.mirevo.lightBlogging.ui.dynamic.FriendTrends;
import com.mirevo.lightBlogging.ui.findjoy.FindJoy;
import com.mirevo.lightBlogging.ui.friends.Friends;
import com.mirevo.lightBlogging.ui.gamecenter.GameCenter;
import com.mirevo.lightBlogging.ui.home.AllAppsGridView;
import com.mirevo.lightBlogging.ui.home.DragGridAdapter;
import com.mirevo.lightBlogging.ui.home.DragLayer;
import com.mirevo.lightBlogging.ui.home.HomeItem;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.inbox.Inbox;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.lightBlogging.ui.nearby.NearbyUser;
import com.mirevo.lightBlogging.ui.reg.ShortMessageRegister;
import com.mirevo.lightBlogging.ui.setting.About;
import com.mirevo.lightBlogging.ui.setting.AccountManager;
import com.mirevo.lightBlogging.ui.setting.Setting;
import com.mirevo.lightBlogging.ui.shakedestined.ShakeDestined;
import com.mirevo.lightBlogging.ui.vipshow.VipShow;
import com.mirevo.lightBlogging.ui.writeblog.PhotoBlog;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.lightBlogging.utils.UpdateModule;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Home extends BaiduLocationBase implements View.OnClickListener
{
	/**
	 * Display name of the signed-in user, set when the profile reply arrives. It stays null until
	 * then, and is passed on to the text-post screen.
	 */
	public static String loginUserName;

	private SharedPreferences settings;
	/**
	 * Menu item ids, counted up from Menu.FIRST. onOptionsItemSelected switches on these same
	 * values, so each must stay distinct.
	 */
	private static final int MENU_LOGIN = Menu.FIRST;
	private static final int MENU_REGISTER = Menu.FIRST + 1;
	private static final int MENU_HELP = Menu.FIRST + 2;
	private static final int MENU_ACCOUNTMANAGE = Menu.FIRST + 3;
	private static final int MENU_SYSCONFIG = Menu.FIRST + 4;
	private static final int MENU_EXITAPP = Menu.FIRST + 5;
	private static final int MENU_ABOUT = Menu.FIRST + 6;

	private Button postTextBtn;
	private Button postPhotoBtn;
	
	/**
	 * Newest version code from the last version reply. The upgrade dialog's buttons write it to
	 * preferences.
	 */
	private int iNewest;
	/**
	 * Preference key under which the last version already offered for upgrade is stored.
	 */
	private String updateVersionName;
	private SharedPreferences.Editor editor;
	/**
	 * Last version already offered for upgrade, or 0 if none. A reply whose newest version is not
	 * above this shows no dialog.
	 */
	private int iUpdateVersion;
	
	/**
	 * The adapter keeps tile order under a per-user key, so each account has its own layout.
	 */
	private DragGridAdapter adapter;
	private AllAppsGridView dragGridView;
	private DragLayer mDragLayer;
	private List<HomeItem> itemList;
    private View mPopupView;
    private PushReceiver mPushReceiver;
    
    /**
     * Receiver for "refresh" broadcasts. It is created once and unregistered in onDestroy.
     */
    private BaseActivity.RefreshReceiver mRefreshRec;
    private Handler mRefreshHandler;
    
    /**
     * Built by startCheckUpdate. The version request itself is posted with mHandler.
     */
    private Handler mUpdateHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		setTitle("");
		setRightBackgroundResource(R.color.title_game_btn_selector);

		// Clears the right button's margins so it sits flush in the title bar; it opens the game
		// center screen through onClick.
		Button rightButton = getRightButton();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightButton
				.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		setRightClickListener(this);
	
		((lightBloggingApp) getApplication()).workInLogined();
		// get data area: 51ParamsSave
		settings = this.getSharedPreferences("51ParamsSave", 0);

		// init post buttons
		postTextBtn = (Button) findViewById(R.id.button1);
		postTextBtn.setOnClickListener(this);
		postPhotoBtn = (Button) findViewById(R.id.button2);
		postPhotoBtn.setOnClickListener(this);
		
		// Key and stored value for the "already offered" version. They are read before the
		// handlers are built, because the version branch of mHandler compares against
		// iUpdateVersion.
		updateVersionName = this.getResources().getString(R.string.cacheblog_setting_preference_key_update_version);
		SharedPreferences mShared = getSharedPreferences("FristLoginState", MODE_WORLD_READABLE);
		editor = mShared.edit();
		iUpdateVersion = mShared.getInt(updateVersionName, 0);
		
		// Both handlers must exist before the requests, location client and receivers below are
		// given mHandler.
		makeInfoHandler();
		makeRefreshHandler();
		
		dragGridView = (AllAppsGridView)findViewById(R.id.drag_grid);
		// Tile list in saved order. It must be built before the adapter, which renders this same
		// list.
		itemList = initHomeItem();
		// A null current user makes the uin lookup throw. The screen then sends the user to Login
		// and stops here, before the grid, receivers and requests below are set up.
		try {
			adapter = new DragGridAdapter(this, itemList, "item_position"+DataCenter.GetInstance().getCurLoginedUser().iUin_);
		} catch (Exception e) {
			startActivity(new Intent(getApplicationContext(), Login.class));
			finish();
			return;
		}
		dragGridView.setAdapter(adapter);
		// Tile taps come back through dragGridHandler as message 30.
		dragGridView.setHandler(dragGridHandler);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mDragLayer.setGridView(dragGridView);
        dragGridView.setDragger(mDragLayer);
        // Tells the drag layer not to treat the grid as a drop target.
        mDragLayer.setIgnoredDropTarget(dragGridView);
        
        // update feedback
        UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);

        // update blog
        if (DataCenter.GetInstance().bSendBlog)
        {
        	// A pending blog update is sent once. Its reply clears bSendBlog in mHandler, so the
        	// next visit does not send it again.
        	mSendUpdateBlogTask = lightBloggingServices.getInstance().sendUpdateBlog(mHandler);
        }

        // The location client reports to mHandler; message 60 means a fix is ready.
        if (baiduLocation == null) {
        	baiduLocation = new BaiduLocationHandler(new LocationClient(this), mHandler);	
		}
        // With a fix already known, the location is sent right away instead of waiting for message
        // 60.
        if (getLastKnownSysLocation() != null)
        {
        	this.commitLocation();	
        }
        
        // Push banners arrive as "android.intent.action.MY_RECEIVER" broadcasts. The banner view
        // is inflated once here and reused by showAlerView.
        mPushReceiver = new PushReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MY_RECEIVER");
        
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupView = inflater.inflate(R.layout.push_app_running, null);
             
        this.registerReceiver(mPushReceiver, intentFilter); 
        startService(new Intent(this, PushReciverService.class));
        // The version reply is handled by the version branch of mHandler.
        startCheckUpdate();
	}
	
	/**
	 * Builds one tile per name in the resource array, pairing name i with icon i; item index i is
	 * the tile's fixed identity. A saved order for the current user replaces the generic
	 * "item_position" value. The saved order is a colon-separated list of indexes, for example
	 * "2:0:1" gives tiles 2, 0, 1 in that order. Any index missing from the string drops that
	 * tile, and an index listed twice adds the same tile twice. With no saved order, tiles follow
	 * the array order.
	 */
	private List<HomeItem> initHomeItem(){
		String strItemPosition = settings.getString("item_position", null);
		if(DataCenter.GetInstance()!=null && DataCenter.GetInstance().getCurLoginedUser()!=null){
			strItemPosition = settings.getString("item_position"+DataCenter.GetInstance().getCurLoginedUser().iUin_, null);
		}
		List<HomeItem> allList = new ArrayList<HomeItem>();
		String [] itemName = getResources().getStringArray(R.array.home_item_name_array);
		int [] itemIconArray = {R.drawable.home_news, R.drawable.home_inbox, R.drawable.home_homepage, R.drawable.home_nearby
				, R.drawable.home_gamecenter, R.drawable.home_friends, R.drawable.public_shake, R.drawable.home_findjoy, R.drawable.home_member};
		
		for(int i=0; i< itemName.length; i++){
			HomeItem item = new HomeItem();
			item.setItemIdx(i);
			HomeIconView iv = new HomeIconView(this);
			iv.setIconName(itemName[i]);
			iv.setIconImage(itemIconArray[i]);
			item.setIconView(iv);
			
			allList.add(item);
		}
		if(!TextUtils.isEmpty(strItemPosition)){
			List<HomeItem> itemList = new ArrayList<HomeItem>();
			String[] itemArray = strItemPosition.split(":");
			for(String strIdx : itemArray){
				for(HomeItem item : allList){
					if(item.getItemIdx() == Util.praseInt(strIdx)){
						itemList.add(item);
						break;
					}
				}
			}
			return itemList;
		}		
		return allList;
	}
	
	/**
	 * Sends the last known location for the signed-in user. It does nothing when no user is signed
	 * in. The returned task id is stored, but no branch of mHandler matches it.
	 */
	public void commitLocation()
	{
		if (DataCenter.GetInstance().getCurLoginedUser() == null)
		{
			return;
		}
		m_taskID_lbs_set = lightBloggingServices
				.getInstance()
				.setUsersLBS(
						mHandler,
						DataCenter.GetInstance().getCurLoginedUser().iUin_,
						this.getLastKnownSysLocation());
	}
	
	/**
	 * Tile taps switch on the tile's fixed index, not its grid position, so reordering never
	 * changes what a tile opens.
	 */
	private Handler dragGridHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 30: a grid item was clicked
			if(msg.what==30){
				// Tapping the news tile (0) or inbox tile (1) clears its new-message mark before
				// opening the screen.
				HomeItem item = (HomeItem)msg.obj;
				switch(item.getItemIdx()){
				case 0://动态
					for(HomeItem itm : itemList){
						if(itm.getItemIdx() == 0){
							itm.getIconView().setHasNewMessage(false);
							break;
						}
					}
					MobclickAgent.onEvent(Home.this, "1005", "<动态>点击次数");
					startActivity(new Intent(getApplicationContext(), FriendTrends.class));
					break;
				case 1://收件箱
					for(HomeItem itm : itemList){
						if(itm.getItemIdx() == 1){
							itm.getIconView().setHasNewMessage(false);
							break;
						}
					}
					MobclickAgent.onEvent(Home.this, "1005", "<收件箱>点击次数");
					startActivity(new Intent(getApplicationContext(), Inbox.class));
					break;
				case 2://我的主页
					if(DataCenter.GetInstance().getCurLoginedUser()!=null){
						MobclickAgent.onEvent(Home.this, "1005", "<我的主页>点击次数");
						Intent intent = new Intent(getApplicationContext(), HomePage.class);
						intent.putExtra("uin", DataCenter.GetInstance().getCurLoginedUser().iUin_);
						// Request code 1. onActivityResult picks up a changed nickname from this
						// screen.
						startActivityForResult(intent, 1);
					}else{
						Util.ShowTips(Home.this, getString(R.string.net_error_tips));
					}
					break;
				case 3://附近的人
					MobclickAgent.onEvent(Home.this, "1005", "<附近的人>点击次数");
					startActivity(new Intent(getApplicationContext(), NearbyUser.class));
					break;
				case 4://游戏中心
					// Opens the installed game-center package, or offers to install it.
					if(Util.isInstalledApp(Home.this, "com.mirevo.gamecenter")){
						openGameCenterApp();
					}else{						
						popUpPreInstallDialog();
					}
					break;
				case 5://好友
					MobclickAgent.onEvent(Home.this, "1005", "<好友>点击次数");
					Intent intent = new Intent(getApplicationContext(), Friends.class);
					// Without authorization or a signed-in user, uin 0 is passed instead.
					if(lightBloggingServices.getInstance().isAuthorized() && DataCenter.GetInstance().getCurLoginedUser() != null){
						intent.putExtra("uin", DataCenter.GetInstance().getCurLoginedUser().iUin_);
					}else{
						intent.putExtra("uin", 0);
					}
					startActivity(intent);
					break;
				case 6://摇缘分
					MobclickAgent.onEvent(Home.this, "1005", "<摇缘分>点击次数");
					startActivity(new Intent(getApplicationContext(), ShakeDestined.class));
					break;
				case 7://发现精彩
					MobclickAgent.onEvent(Home.this, "1005", "<发现精彩>点击次数");
					startActivity(new Intent(getApplicationContext(), FindJoy.class));
					break;
				case 8://会员选登
					MobclickAgent.onEvent(Home.this, "1005", "<会员选登>点击次数");
					Intent vipIntent = new Intent(getApplicationContext(), VipShow.class);
					// bGender is 0 until the profile reply sets it.
					vipIntent.putExtra("bGender", bGender);
					startActivity(vipIntent);
					break;
				}
			}
		}
	};

	/**
	 * Ids of requests in flight. mHandler matches a reply's task id against these, so each must be
	 * reassigned whenever its request is resent.
	 */
	private Handler mHandler = null;
	private String mVersionTask = null;
	private String mCountTask = null;
	private String mInfoTask = null;
	private String mDailyTask = null;
	private String m_taskID_lbs_set;
	byte bGender;

	/**
	 * Every "refresh" broadcast re-runs reload. The receiver is registered here, in onCreate
	 * before the adapter check, and onDestroy unregisters it.
	 */
	private void makeRefreshHandler()
	{
		mRefreshHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				reload();
			}
		};
		if (mRefreshRec == null)
		{
			mRefreshRec = new BaseActivity.RefreshReceiver(mRefreshHandler);
		}
		IntentFilter i = new IntentFilter();
		i.addAction("refresh");
		registerReceiver(mRefreshRec, i);
	}
	
	/**
	 * Builds the handler shared by location fixes and all async replies. Message 60 commits the
	 * location. Any other message is routed by its "apache.httputil.async.task.id" value, compared
	 * in turn with the profile, daily, count, version and blog-update task ids. The first match
	 * wins.
	 */
	private void makeInfoHandler()
	{
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// 60: location obtained
				if(msg.what==60){
					commitLocation();
					return;
				}
				if (msg.getData() != null)
				{
					if (msg.getData().getString("apache.httputil.async.task.id")
							.equals(mInfoTask))
					{
						HttpResponseCommon rsp = msg.getData().getParcelable(
								"apache.httputil.async.result");
						// On a successful profile reply, the info is cached so reload skips the
						// next fetch. The title uses the nickname with HTML entities decoded, or
						// the account name when there is no nickname.
						if (rsp.errNo_ == 0)
						{
							UserAllInfo info = (UserAllInfo) rsp.additionPart_;
							if (info != null)
							{	
								DataCenter.GetInstance().SetCurrentUserAllInfo(
										info);
								if (info.ubi.strNickName_ != null)
								{
									loginUserName = Html.fromHtml(info.ubi.strNickName_).toString();
									setTitle(loginUserName);
								}
								else
								{
									loginUserName = info.ubi.strAccount_;
									setTitle(loginUserName);
								}
								bGender = info.ubi.bGender_;
								// Only VIP users (vip_ == 1) get the left button, which sends the
								// daily points request through onClick.
								if(info.ubi.vip_ == 1){
									setLeftTitle("领积分");
									setLeftClickListener(Home.this);
								}else{
									hiddenLeft();
								}
							}
						}
					} else if (msg.getData().getString("apache.httputil.async.task.id")
							.equals(mDailyTask))
					{
						HttpResponseCommon rsp = msg.getData().getParcelable(
								"apache.httputil.async.result");
						HashMap<String, String> infomap = rsp.dataPart_;
						// A missing data map counts as failure. Otherwise the server's "msg" is
						// shown either way, but the success event is logged only when errNo_ is 0.
						if (infomap == null)
						{
							Util.ShowTips(getApplicationContext(),getString(R.string.net_error_tips));
							MobclickAgent.onEvent(Home.this, "1002", "领积分失败");
						}
						else
						{
							if(rsp.errNo_==0){
								MobclickAgent.onEvent(Home.this, "1002", "领积分成功");
							}
							Util.ShowTips(Home.this, infomap.get("msg"));
						}

					} else if (msg.getData().getString("apache.httputil.async.task.id")
							.equals(mCountTask))
					{
						HttpResponseCommon rsp = msg.getData().getParcelable(
								"apache.httputil.async.result");
						// Caches the new-item counts and marks the inbox tile if any count is
						// nonzero.
						if (rsp.errNo_ == 0)
						{
							InboxData newCount = (InboxData) rsp.additionPart_;
							DataCenter.GetInstance().SetInboxNew(newCount);
							setBoxinStatus(newCount);
							
						}
					} else if (msg.getData().getString("apache.httputil.async.task.id")
							.equals(mVersionTask))
					{
						final HttpResponseCommon rsp = msg.getData().getParcelable(
								"apache.httputil.async.result");
						// A failed or empty version reply is ignored silently.
						if (rsp == null || rsp.errNo_ != 0 || rsp.dataPart_ == null)
						{
							return;
						}
						// Copies the reply's newest, lowest, info, url and version fields into a
						// VersionInfo and caches it. Integer.valueOf throws if "newest" or
						// "lowest" is missing or not a number.
						final VersionInfo versionInfo = new VersionInfo();
						versionInfo.SetErrno(0);
						versionInfo.SetNewest(Integer.valueOf(rsp.dataPart_
								.get("newest")));
						versionInfo.SetLowest(Integer.valueOf(rsp.dataPart_
								.get("lowest")));
						versionInfo.SetInfo(rsp.dataPart_.get("info"));
						versionInfo.SetUrl(rsp.dataPart_.get("url"));
						versionInfo.setVersion(rsp.dataPart_.get("version"));
						
						DataCenter.GetInstance().SetVersionInfo(versionInfo);
						
						HomeItem settingItem = null;
						// No dialog is shown unless a tile with index 8 is in the current list; a
						// saved order without 8 skips the prompt.
						for (HomeItem itm : itemList)
						{
							if (itm.getItemIdx() == 8)
							{
								settingItem = itm;
								break;
							}
						}
						if (settingItem == null) return ;
						
						int curVersion = Util.getVersionCode(Home.this);
						iNewest = versionInfo.Newest();
						// The prompt needs a newer build that has not been offered before.
						// Example: installed 10, newest 12, stored 0 → dialog. After either
						// button, 12 is stored, so later replies with 12 return here; a reply with
						// 13 prompts again.
						if (curVersion >= iNewest || iNewest <= iUpdateVersion) return ;
						
						AlertDialog alertdialog = new AlertDialog.Builder(Home.this)
								.setTitle("51空间").setMessage("已检测到有新版本，现在升级吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												UpdateModule.getInstance()
														.startUpdate(
																versionInfo
																		.getUrl());
												dialog.dismiss();
												// Both buttons store iNewest, so declining also
												// suppresses further prompts for that version.
												editor.putInt(updateVersionName, iNewest);
												editor.commit();
												iUpdateVersion = iNewest;
											}

										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();
												editor.putInt(updateVersionName, iNewest);
												editor.commit();
												iUpdateVersion = iNewest;
											}
										}).create();
						alertdialog.show();
					}
					else if (msg.getData().getString("apache.httputil.async.task.id")
							.equals(mSendUpdateBlogTask))
					{
						// The blog update has been answered, so onCreate will not resend it.
						DataCenter.GetInstance().bSendBlog = false;
					}
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with a non-empty "nowNick" changes the title.
		if(resultCode==1 && data != null){
			String title = data.getStringExtra("nowNick");
			if(!TextUtils.isEmpty(title)){
				setTitle(title);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// the location fixes come here again once another screen has had them
		baiduLocation.setHandler(mHandler);

		// Re-fetches on every return to this screen, so the inbox badge and profile stay current.
		reload();
	}

	/**
	 * Fetches the profile only when none is cached and a user is signed in. The inbox count is
	 * always requested, and its new task id replaces the old one, so only the latest reply is
	 * matched.
	 */
	private void reload()
	{
		UserAllInfo selfInfo = DataCenter.GetInstance().GetCurrentUserAllInfo();
		if (selfInfo == null && DataCenter.GetInstance().getCurLoginedUser() != null)
		{
			mInfoTask = lightBloggingServices.getInstance().fetchLightBloggingProfile(
					mHandler, DataCenter.GetInstance().getCurLoginedUser().iUin_);
		}
		
		mCountTask = lightBloggingServices.getInstance().getfetchHasLatestInBoxNotfiy(
				mHandler);
	}
	
	private String mSendUpdateBlogTask = null;
	
	// 检查更新
		public void startCheckUpdate()
		{

			// Handler for a version reply: prompts when the installed code is below "newest" and
			// offers the "url" download, with no check against iUpdateVersion.
			if (mUpdateHandler == null)
				mUpdateHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						// An empty bundle or a failed reply reports through onCheckUpdateFail,
						// which does nothing here.
						Bundle data = msg.getData();
						if (data == null || data.isEmpty())
						{
							onCheckUpdateFail();
							return;
						}
						final HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");

						if (rsp == null || rsp.errNo_ != 0 || rsp.dataPart_ == null)
						{
							onCheckUpdateFail();
							return;
						}

						int curVersion = Util.getVersionCode(Home.this);
						int newest = Integer.valueOf(rsp.dataPart_.get("newest"));

						final String apkURL = rsp.dataPart_.get("url");
						if (curVersion < newest)
						{
							AlertDialog alertdialog = new AlertDialog.Builder(Home.this).setTitle("51空间")
									.setMessage("已检测到有新版本，现在升级吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											UpdateModule.getInstance().startUpdate(apkURL);
											dialog.dismiss();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									}).create();
							alertdialog.show();
						}
						else
						{
							onNoNeedUpdate();
						}

						super.handleMessage(msg);
					}

				};

			HashMap<String, String> params = new HashMap<String, String>();
			// The request goes out with mHandler, so the reply is handled by the version branch of
			// makeInfoHandler, with its tile-8 and already-offered checks. The empty params map
			// means no extra query values.
			mVersionTask = ApacheHttpUtility.getInstance().getAsync(mHandler, new JsonParser.UpdateParser(),
					lightBloggingServices.LIGHTBLOGGINGURL_UPDATE, null, params);
		}

		@Override
		public void onCheckUpdateFail()
		{

		}

		@Override
		public void onNoNeedUpdate()
		{
			// 无需更新
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press, with repeat count 0, asks to exit; returning true keeps the
		// activity from finishing. Repeats from holding the key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			popupAlertDialog("51空间", "确认退出应用程序？", true);
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == postTextBtn)
		{
			Intent intent = new Intent(this, TextBlog.class);
			// The text-post screen receives type 2 and the display name, which may still be null
			// if the profile has not arrived.
			intent.putExtra("type",2);
			intent.putExtra("loginUserName",loginUserName);
			startActivity(intent);

		} else if (view == postPhotoBtn)
		{
			Intent intent = new Intent(this, PhotoBlog.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.public_titlebar_leftbtn)
		{
			// The left button exists only for VIP users, as set up by the profile branch of
			// mHandler.
			mDailyTask = lightBloggingServices.getInstance().DailyWork(mHandler);
		}
		else if (view.getId() == R.id.public_titlebar_rightbtn)
		{ 
			MobclickAgent.onEvent(Home.this, "1026", "大家都在玩登录");
		    Intent intent = new Intent(this, GameCenter.class);
		    startActivity(intent);
		}
	 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Signed-in users get account and settings items; everyone else gets login, register and
		// help. About and exit are added in both cases.
		if (lightBloggingServices.getInstance().isAuthorized() && DataCenter.GetInstance().getCurLoginedUser() != null)
		{
			menu
					.add(0, MENU_ACCOUNTMANAGE, 0, "帐号管理")
					.setIcon(R.drawable.icon_accountmanage);
			menu
					.add(0, MENU_SYSCONFIG, 0, "系统设置")
					.setIcon(R.drawable.icon_systemsetting);

		} else
		{
			menu.add(0, MENU_LOGIN, 0, "登录").setIcon(R.drawable.icon_login);
			menu
					.add(0, MENU_REGISTER, 0, "注册")
					.setIcon(R.drawable.icon_regist);
			menu.add(0, MENU_HELP, 0, "帮助").setIcon(R.drawable.icon_help);
		}
		menu
				.add(0, MENU_ABOUT, 0, "关于51")
				.setIcon(R.drawable.icon_about);
		menu
				.add(0, MENU_EXITAPP, 0, "退出应用")
				.setIcon(R.drawable.icon_quit);
		return true;
	}
	
	/**
	 * With bExit, confirming ends the whole app and cancel just closes the dialog. Without it, the
	 * only button is a negative button labelled confirm, which just closes the dialog.
	 */
	public void popupAlertDialog(String titleText, String message, boolean bExit)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleText);
		builder.setMessage(message);
		
		// enforce font color
		builder.setInverseBackgroundForced(true);

		if(bExit)
		{
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							((lightBloggingApp) getApplication()).ExitGlobally(true);
							exitApp();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Reads the alertDialog field only when clicked, after the assignment
							// below has run.
							alertDialog.dismiss();
						}
					});
		}
		else
		{
			builder.setNegativeButton("确认",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							alertDialog.dismiss();
						}
					});
		}
		// alertDialog must be assigned before show, since the button handlers above dismiss it
		// through the field.
		alertDialog = builder.create();
		alertDialog.show();	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Login stops the current session and finishes this screen, so a fresh login rebuilds
			// Home.
			case MENU_LOGIN:
			{
				((lightBloggingApp) getApplication()).stopLogging();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				finish();
				break;
			}
			case MENU_REGISTER:
			{
				// start a new activity
				Intent intent = new Intent(this, ShortMessageRegister.class);
				startActivity(intent);
				finish();
				break;
			}
			case MENU_HELP:
				// Uses the non-exit form, so the help text only has a close button.
				popupAlertDialog("帮助", getString(R.string.help), false);
				break;
			case MENU_ACCOUNTMANAGE:
			{
				// start a new activity
				Intent intent = new Intent(this, AccountManager.class);
				startActivity(intent);
				break;
			}
			case MENU_SYSCONFIG:
				MobclickAgent.onEvent(Home.this, "1005", "<设置>点击次数");
				startActivity(new Intent(getApplicationContext(), Setting.class));
				break;
			// Asks again before exiting; cancel does nothing and the dialog closes by default.
			case MENU_EXITAPP:
				{
					new AlertDialog.Builder(this)
					.setTitle("51空间")
					.setMessage("确定退出程序？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							((lightBloggingApp) getApplication()).ExitGlobally(true);
							exitApp();
						}
					})
					.show();
				}
				break;
			case MENU_ABOUT:
			{
				Intent intent = new Intent(this, About.class);
				startActivity(intent);
				break;
			}
		}

		// Returns true for every item, including ids not matched above.
		return true;
	}
	
	/**
	 * Any nonzero count among comment, gzfav, leaveword, mail, reply or visit marks tile 1, the
	 * inbox. The counts are compared as strings, so only the exact text "0" counts as none.
	 */
	private void setBoxinStatus(InboxData newCount)
	{
		if (newCount.new_timeline != null
				&& !newCount.new_timeline.equals("0"))
		{

		}
		if (!newCount.new_comment.equals("0"))
		{
			setHasNewMessage(1);
		}
		else if (!newCount.new_gzfav.equals("0"))
		{
			setHasNewMessage(1);
		}
		else if (!newCount.new_leaveword.equals("0"))
		{
			setHasNewMessage(1);
		}
		else if (!newCount.new_mail.equals("0"))
		{
			setHasNewMessage(1);
		}
		else if (!newCount.new_reply.equals("0"))
		{
			setHasNewMessage(1);
		}
		else if (!newCount.new_visit.equals("0"))
		{
			setHasNewMessage(1);
		}
	}
	
	/**
	 * Sets the mark on every tile with the given index; -1 means no tile. The mark is cleared when
	 * the tile is tapped in dragGridHandler.
	 */
	private void setHasNewMessage(int index){
		if(index == -1){
			return;
		}
		for(HomeItem itm : itemList){
			if(itm.getItemIdx() == index){
				itm.getIconView().setHasNewMessage(true);		
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The null checks cover an early return from onCreate, which happens before the push
		// receiver is made.
		if (mRefreshRec != null)
		{
			unregisterReceiver(mRefreshRec);
		}
		if (mPushReceiver != null)
		{
			unregisterReceiver(mPushReceiver);
		}
	}
	
	/**
	 * Shows the push banner across the bottom of the home body. Closing it removes the view and
	 * stores the last-click-exit flag as true in the blog settings preferences. Tapping the image
	 * opens url in a viewer.
	 */
	public void showAlerView(String info, final String url, final String imageUrl)
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // 放在屏幕最下面
	    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
	    // 横向居中
	    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
	    final RelativeLayout homebar = (RelativeLayout)findViewById(R.id.drag_body);
	    ImageButton closeBtn = (ImageButton)mPopupView.findViewById(R.id.push_close_btn);
	    closeBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				MobclickAgent.onEvent(Home.this, "1024", "push广告关闭次数");
				homebar.removeView(mPopupView);
				
				//save data to SharePrefence
				String strName = Home.this.getResources().getString(R.string.cacheblog_setting_preference_name);
				SharedPreferences preferences = Home.this.getSharedPreferences(strName, Context.MODE_PRIVATE  );
			    SharedPreferences.Editor editor = preferences.edit();
			    String lastClickExit = Home.this.getResources().getString(R.string.cacheblog_setting_preference_key_last_click_exit);
				editor.putBoolean(lastClickExit, true);
				editor.commit();
			}
	    });
	    // The banner view is reused across pushes, so it is detached first. Adding a view that
	    // already has a parent would throw.
	    homebar.removeView(mPopupView);
	    homebar.addView(mPopupView, lp);
	    (aq.id(R.id.push_image).image(imageUrl, true, true)).clicked(new View.OnClickListener(){
				public void onClick(View v) {
					MobclickAgent.onEvent(Home.this, "1024", "push广告点击次数");
					Uri uri = Uri.parse(url);  
					Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(it);  
				}
	    });
	}
	
	private class PushReceiver extends BroadcastReceiver
    {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Every push must carry extras, since getString is called on the bundle directly.
			Bundle bundle = intent.getExtras();
			String info = bundle.getString("info");
			String url = bundle.getString("url");
			String imgUrl = bundle.getString("imgUrl");
			showAlerView(info, url, imgUrl);
		};
    }
}
