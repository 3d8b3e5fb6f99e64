/*
 * Shows one user's profile page, either the viewer's own page with an edit button or another
 * user's page with add-friend, greeting and message actions. onCreate binds the views and picks
 * the mode by comparing the intent's "uin" with the logged-in user. It then requests the
 * friendship state and, in visitor mode, logs the visit. onResume clears the photo lists and
 * requests the basic profile. Each request returns a task id, and the single Handler from
 * handleHttp matches the reply's id against the stored ids to route it. The basic-info reply fills
 * the header, counts, honor icons, avatar, wrapped info tags and up to eight selfie thumbnails.
 */
package com.mirevo.lightBlogging.ui.homepage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.UserBaseInfo;
import com.mirevo.lightBlogging.beans.UserBaseInfo.SelfShowInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomBottomMenuBtn;
import com.mirevo.lightBlogging.ui.customview.HomePageTextButton;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.inbox.PrivateMessage;
import com.mirevo.lightBlogging.ui.publicactivity.PhotoListCategory;
import com.mirevo.lightBlogging.ui.publicactivity.finalphoto.FinalPhotoShower;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Constants;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 用户个人主页
 */
public class HomePage extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set from the friendship reply's "source_following" value. It decides whether the friend
	 * button asks to delete, through a confirm dialog, or adds at once.
	 */
	private boolean bFriend;
	/**
	 * Owner of the page, read from the intent extra "uin" with -1 when absent. Compared with the
	 * logged-in uin to choose own-page or visitor mode.
	 */
	private int curUin;

	private HomePageTextButton mPhotoButton,mBlogButton;
	private TextView mName_tv, mAgeWithGender;
	private View homepage_hi,homepage_chat;//用户打招呼和私信
	private LinearLayout user_honorLayout;//荣誉，视频，达人
	private LinearLayout user_snapshowLayout;//我的自拍
	private LinearLayout homepage_bottom_toolbar;
	private CustomBottomMenuBtn homepage_addFriend;
	private RoundCornerImageView mHead_iv;
	private View mLoadingView;
	/**
	 * Stays null until the first successful basic-info reply. The photo, talk, chat and edit
	 * clicks check it, so they do nothing before the page has loaded.
	 */
	private UserBaseInfo baseinfo;
	private Handler m_handler;

	
	private String nowNick;
	/**
	 * Ids returned by the service calls, which the handler compares with each reply's id.
	 * m_taskID_add holds the id of both add and delete requests, so its branch tells them apart by
	 * bFriend.
	 */
	private String m_taskID_basic,m_taskID_friendship,m_taskID_add,m_taskID_hi,m_taskID_vistor;
	private MySimpleAdapter m_listAdapter;
	/**
	 * Used for both the photo list and the editor. Together with MODIFY_NEED_REFRESH_PAGE_CODE
	 * (also 6), onActivityResult refreshes only when the request code is 6 and the result code is
	 * 6.
	 */
	private static final int EDIT_REQUEST_CODE = 6;
	
	private static final int MODIFY_NEED_REFRESH_PAGE_CODE=6;
	private LinearLayout mainLayout, subLayout;// 整个主体Linear和子OrgLinear

	/**
	 * Assigned only when a basic-info reply contains selfies, so the title-tap scroll checks it
	 * for null.
	 */
	private ScrollView sv;// 控制scorllview的跳转

	private int subLayoutLeftMargin, subLayoutRightMargin;// orglinear左右边距
	/**
	 * layoutWidth is the pixel width still free in the current tag row. addTextTag reduces it for
	 * each tag and resets it when a new row starts.
	 */
	private int layoutWidth, screenWidth;
	
	/**
	 * Parallel lists filled in the same loop as the grid adapter, so a grid position indexes both.
	 * They are passed to the photo viewer.
	 */
	private ArrayList<String> mUrls,mIds;//照片URL和ID
	/**
	 * Selected greeting index in the hello dialog. It starts at 0 and keeps its value between
	 * dialog openings.
	 */
	private int currentListItemIdx;
	private String[] sayhelloArray;
	private Dialog builder;
	
    List<Map<String, Object>> listItems;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.homepage);
		
		findViewById(R.id.titleView).setOnClickListener(this);
		
		// The greeting texts. The dialog rows and the sent message both index this array.
		sayhelloArray = getResources().getStringArray(R.array.call);
		mUrls=new ArrayList<String> ();
		mIds=new ArrayList<String> ();
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		user_honorLayout = (LinearLayout) findViewById(R.id.homepage_icons_lv);
		user_snapshowLayout = (LinearLayout) findViewById(R.id.homepage_snapshow_lv);
		// Kept invisible until a basic-info reply brings at least one selfie.
		user_snapshowLayout.setVisibility(View.INVISIBLE);
		homepage_addFriend = (CustomBottomMenuBtn) findViewById(R.id.homepage_addfriends);
		homepage_hi = findViewById(R.id.homepage_hi);
		homepage_chat = findViewById(R.id.homepage_chat);
		setRightBackgroundResource(R.color.homepage_top_edit_bg_selector);
		showLeft();
		setLeftClickListener(this);
		setRightClickListener(this);
		
		//初始化homepage底部bar(用于加好友、打招呼等操作)
		homepage_addFriend.setOnClickListener(this);
		homepage_hi.setOnClickListener(this); 
		homepage_chat.setOnClickListener(this);
		
		m_handler = handleHttp();
		mPhotoButton = (HomePageTextButton) findViewById(R.id.homepage_photo_btn);
		mPhotoButton.setOnClickListener(this);
		mBlogButton = (HomePageTextButton) findViewById(R.id.homepage_text_btn);
		mBlogButton.setOnClickListener(this);
		
		mName_tv = (TextView) findViewById(R.id.homepage_name_tv);	
		mAgeWithGender = (TextView) findViewById(R.id.homepage_age_tv);
		mHead_iv = (RoundCornerImageView) findViewById(R.id.homepage_head_iv);//头像
		mLoadingView=findViewById(R.id.homepage_loading);//加载中
		mLoadingView.setVisibility(View.VISIBLE);
		
		homepage_bottom_toolbar=(LinearLayout)findViewById(R.id.homepage_bottom_toolbar);
		// Hidden here and shown only in visitor mode below.
		homepage_bottom_toolbar.setVisibility(View.GONE);

		curUin = getIntent().getIntExtra("uin", -1);
		// Own page: only the title changes. Otherwise the edit button is hidden, the labels switch
		// to third person, the action toolbar appears, and a visit is logged with the page owner
		// as the first argument and the viewer as the second.
		if (curUin == DataCenter.GetInstance().getCurLoginedUser().iUin_) {
			setTitle("我的主页"); //查看本人主页
		} else  {	
			hiddenRight();
			mPhotoButton.setText("Ta的照片");
			mBlogButton.setText("Ta的说说");
			homepage_bottom_toolbar.setVisibility(View.VISIBLE);
			setVisitorLog(curUin, DataCenter.GetInstance().getCurLoginedUser().iUin_);
		}
			
		// Starts empty; the basic-info branch of the handler fills m_arrInfo and calls
		// notifyDataSetChanged.
		m_listAdapter = new MySimpleAdapter(this, false);
		GridView m_listView = (GridView) findViewById(R.id.homepage_snapshow_grid);
		m_listView.setAdapter(m_listAdapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parentAdapterView, View view, int position,long id)
			{
				// The tapped position indexes mUrls and mIds, because they are filled in the same
				// order as the adapter's items.
				Intent photointent = new Intent (HomePage.this, FinalPhotoShower.class);
				photointent.putStringArrayListExtra("urls", mUrls);
				photointent.putStringArrayListExtra("pids", mIds);
				photointent.putExtra("index", String.valueOf(position));
				photointent.putExtra("uin", String.valueOf(curUin));
				photointent.putExtra("phototype", "jy_photo");				
				startActivity(photointent);
				return ;
			}
		});
		// Friendship is fetched once here and again after each successful add or delete. Basic
		// info is fetched in onResume instead.
		getFriendShip();
	}
	/*记录访客*/
	private void setVisitorLog(int fromUin, int toUin) {
		m_taskID_vistor = lightBloggingServices.getInstance().setVisitorLog(m_handler, fromUin, toUin);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs after onCreate and on every return to the page, and the handler appends to
		// these lists. Clearing them first keeps thumbnails from doubling on each refetch.
		m_listAdapter.m_arrInfo.clear();//清理原来的自拍
		mUrls.clear();
		mIds.clear();
		//重新加载页面Resume的时候，再网络获取一次界面基本信息
		m_taskID_basic = lightBloggingServices.getInstance().fetchUserBasicInfo(m_handler,
				curUin);
	}

	private void getFriendShip() {
		m_taskID_friendship = lightBloggingServices.getInstance().fetchFriendShips(m_handler,
				curUin);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For every key, the result 1 carries the current nickname so the caller can pick up an
		// edited name. Default handling then runs, so Back still finishes the page.
		Intent intent = new Intent();
		intent.putExtra("nowNick", nowNick);
		setResult(1, intent);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleView://点击标题返回顶部
			if (sv !=  null) {
				sv.smoothScrollTo(0, 0);
			}
			break;
			
		// The OK button inside the hello dialog, whose listener is this activity. It closes the
		// dialog and sends the greeting at currentListItemIdx.
		case R.id.list_ok://确定发送你好信息
			builder.dismiss();
			m_taskID_hi = lightBloggingServices.getInstance().sendMailContent(
					m_handler, curUin, sayhelloArray[currentListItemIdx]);
			break;

		case R.id.homepage_photo_btn://进入照片列表
			if (baseinfo != null ) {
				Intent intentPhoto = new Intent(HomePage.this,PhotoListCategory.class);
				intentPhoto.putExtra("nickname", nowNick);
				intentPhoto.putExtra("domain", baseinfo.strAccount_);
				intentPhoto.putExtra("uin", curUin);
				startActivityForResult(intentPhoto, EDIT_REQUEST_CODE);
				
			}
			break;

		case R.id.homepage_text_btn://进入文字信息列表
			if (baseinfo != null ) {
				Intent intent = new Intent(HomePage.this, TalkAbout.class);
				intent.putExtra("uin", String.valueOf(curUin));
				if (!TextUtils.isEmpty(nowNick)) {
					intent.putExtra("titleString", nowNick);
				} else {
					intent.putExtra("titleString", baseinfo.strAccount_);
				}
				startActivity(intent);				
			}		
			break;

		case R.id.homepage_addfriends://加好友频道
			// On a friend, gender 1 or 2 opens a confirm dialog whose positive button deletes; any
			// other gender value shows nothing. On a non-friend, the add request is sent without
			// confirmation.
			if (bFriend) {  //是好友
				if (baseinfo.bGender_ == 1) {//他的好友
        			popupAlertDialog("51空间",  "他将从您的好友列表中移除");
                } else if (baseinfo.bGender_ == 2) {//她的好友
                	popupAlertDialog("51空间",  "她将从您的好友列表中移除");
                }
			} else {
				m_taskID_add = lightBloggingServices.getInstance().addFriend(m_handler, String.valueOf(curUin));
			}
			break;
			
		case R.id.homepage_hi: //和朋友打招呼
			  // The dialog is rebuilt on every tap. Picking a row only records the index and
			  // refreshes the adapter so the radio buttons follow it; sending waits for OK.
			  builder = new Dialog(this);  
	            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
	          
	            builder.setContentView(R.layout.dialog_sayhello_list);  
	            ListView listView = (ListView) builder.findViewById(R.id.list);  
	            DialogAdapter adapter = new DialogAdapter(this);  
	            listView.setAdapter(adapter);  
	            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  		@Override
		    		public void onItemClick(AdapterView<?> parentAdapterView, View view,
		    				int position, long id) {
		  				currentListItemIdx = position;
		  				adapter.notifyDataSetChanged();
		    			return;
	    			}
	  			});
	            ((Button) builder.findViewById(R.id.list_ok)).setOnClickListener(this); 
	            builder.show();
			break;
			
		case R.id.homepage_chat://私信
			if (baseinfo != null ) {
				Intent shortMessageIntent = new Intent(HomePage.this,
						PrivateMessage.class);
				Bundle bundle = new Bundle();
				bundle.putString("uin", String.valueOf(curUin));
	            bundle.putString("m_headURL", baseinfo.strPicURL_);
		     	// If looking up the viewer's own avatar throws, the key is left unset and the
		     	// message screen still opens.
		     	try {
					bundle.putString("m_myheadURL", DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.strPicURL_);
				} catch (Exception e) {
					e.printStackTrace();
				}
		     	bundle.putString("login_uin", String.valueOf(DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.uin_));
				// Html.fromHtml strips markup and entities from the stored nickname before it is
				// passed on as plain text.
				bundle.putString("m_name", Html.fromHtml(baseinfo.strNickName_).toString());
				shortMessageIntent.putExtras(bundle);
				startActivity(shortMessageIntent);
				
			}
			break;
			
		case R.id.public_titlebar_leftbtn://返回
			// Same result as onKeyDown, so the caller receives the nickname however the page is
			// left.
			Intent intent = new Intent();
			intent.putExtra("nowNick", nowNick);
			setResult(1, intent);
			finish();
			break;

		case R.id.public_titlebar_rightbtn://编辑
			if (baseinfo != null ) {
				// The editor receives the current profile fields. Its result comes back through
				// onActivityResult, which refetches the page when asked.
				Intent editorintent =new Intent(HomePage.this,
						HomePageEditor.class);
				editorintent.putExtra("nickName", Html.fromHtml(baseinfo.strNickName_).toString());
				editorintent.putExtra("prov", baseinfo.strProv_);
				editorintent.putExtra("city", baseinfo.strCity_);
				editorintent.putExtra("age",  String.valueOf(baseinfo.bAge_));
				editorintent.putExtra("wish", baseinfo.wish_);
				editorintent.putExtra("year", baseinfo.year);
				editorintent.putExtra("month", baseinfo.month);
				editorintent.putExtra("day", baseinfo.day);
				startActivityForResult(editorintent,
						EDIT_REQUEST_CODE);
			}
			break;

		default:
			break;
		}
	}

    /*
     * 设置好友按钮的图标跟文字
     */
	private void setAddFriendBtnIcon(boolean bFriend) {
		Drawable d;
		if (bFriend) {
			// The same drawable serves as default and focus image, so the button looks the same
			// when pressed.
			d = getResources().getDrawable(R.drawable.homepage_del_friends);
			homepage_addFriend.setIconText("删除好友");
		} else {
			d = getResources().getDrawable(R.drawable.homepage_add_friends);
			homepage_addFriend.setIconText("加好友");
		}
		homepage_addFriend.setDefaultImage(d);
		homepage_addFriend.setFocusImage(d);
	}
	
	/**
	 * Builds the one Handler shared by every request. A reply is routed only when its
	 * "apache.httputil.async.task.id" equals a stored id, and its payload is read from
	 * "apache.httputil.async.result". Unmatched ids fall through to super.handleMessage.
	 */
	public Handler handleHttp() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				if (data != null) {
					if (data.getString("apache.httputil.async.task.id") != null) {
						if (data.getString("apache.httputil.async.task.id").equals(m_taskID_hi)) {
							HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");
							// errNo_ 0 means the greeting was sent. Otherwise the server's
							// errInfo_ is shown, and an analytics event is logged in both cases.
							if (rsp.errNo_ == 0) {
								Toast.makeText(HomePage.this, "发送成功", Toast.LENGTH_LONG).show();
								//打招呼成功次数
								MobclickAgent.onEvent(HomePage.this, "1013", "打招呼成功次数");   //自定义事件
							} else {
								Toast.makeText(HomePage.this, rsp.errInfo_, Toast.LENGTH_LONG).show();
								//失败
								MobclickAgent.onEvent(HomePage.this, "1013", "打招呼失败次数");   //自定义事件
							}
							
						} else if (data.getString("apache.httputil.async.task.id").equals(m_taskID_friendship)) {
							HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");
							HashMap<String, String> map = (HashMap<String, String>) rsp.dataPart_;
							if (map != null) {//好友关系
								// Boolean.valueOf yields true only for "true", ignoring case, so a
								// missing or other value counts as not a friend.
								bFriend = Boolean.valueOf(map.get("source_following"));
								setAddFriendBtnIcon(bFriend);
							} else {
								Util.ShowTips(getApplicationContext(),
										"网络异常，请稍后重试");
							}
						} else if (data.getString("apache.httputil.async.task.id").equals(m_taskID_add)) {
							HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");
							if (rsp.errNo_ == 0) {//成功
								HashMap<String, String> map = rsp.dataPart_;
					             //成功后刷新好友标签
								if (!bFriend) {//如果之前不是好友，是加好友
					                MobclickAgent.onEvent(HomePage.this, "1011", "关注ta点击次数");
					        		if(map.get("errorcode").equals("400")){
					        			String mMsg=rsp.dataPart_.get("msg");
					        			Util.ShowTips(HomePage.this,mMsg);
					        		}else{
										 if (baseinfo.bGender_ == 1) {
											 Util.ShowTips(HomePage.this, "您已成功添加他为好友");
										 } else if (baseinfo.bGender_ == 2) {
											 Util.ShowTips(HomePage.this, "您已成功添加她为好友");
										 }
									}
								} else {//删除好友成功
									// A successful delete sets the shared needRefreshList flag. In
									// both cases the friendship is fetched again so bFriend and
									// the button icon follow the new state.
									Constants.needRefreshList=true;
									Util.ShowTips(HomePage.this, "删除好友成功");
								}
								getFriendShip();
							} else if (rsp.errNo_ == 400) {
								String mMsg=rsp.dataPart_.get("msg");
								Util.ShowTips(HomePage.this,mMsg);
							} else {//仅仅当网络不给力的时候才显示网络异常
								Util.ShowTips(HomePage.this,getString(R.string.net_error_tips));
							}
						} else if (data.getString("apache.httputil.async.task.id").equals(m_taskID_vistor)) {
							HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");
							if (rsp.errNo_ == 0) {//成功
								Log.i("HomePage", "set vistor sucess:");
							}
							
						} else if (data.getString("apache.httputil.async.task.id").equals(m_taskID_basic)) {//注意成功和失败的情况，暂时未处理失败的情况
							HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");
							if (rsp.errNo_ == 0) {//基本信息成功返回
								// The loading overlay is hidden only on success. After a failed
								// reply it stays visible.
								mLoadingView.setVisibility(View.INVISIBLE);//此处可以隐藏加载界面
								
								baseinfo = (UserBaseInfo) rsp.additionPart_;
								// The decoded nickname is kept for the name label, the title and
								// the results sent back. When it is empty, the account name is
								// used instead.
								nowNick = Html.fromHtml(baseinfo.strNickName_).toString();
								if (nowNick != null && !nowNick.equals(""))
									mName_tv.setText(nowNick);
								else
									mName_tv.setText(baseinfo.strAccount_);
								if (curUin != DataCenter.GetInstance().getCurLoginedUser().iUin_) {
									if (!TextUtils.isEmpty(nowNick))  {
										// Titles are shortened for names over 8 characters. A
										// 10-character name becomes its first 5 characters plus
										// "...的主页"; a name of 8 or fewer is used whole.
										if (nowNick.length() > 8) {
											setTitle(nowNick.subSequence(0, 5) +"...的主页");
										} else {
												setTitle(nowNick+"的主页");
										}
									} else {
										if(baseinfo.strAccount_.length()>8){
											setTitle(baseinfo.strAccount_.subSequence(0, 5) +"...的主页");
										}else{
											setTitle(baseinfo.strAccount_+"的主页");
										}
									}
								}
								// If either flag is at least 1, the page shows a tip and closes
								// before anything else is rendered.
								if (baseinfo.self_close + baseinfo.self_lock >= 1) {
									Util.ShowTips(HomePage.this,getString(R.string.homepage_noshow_tips));
									finish();
									return;
								}
								if (baseinfo.bAge_ > 0) {
									// An age above 0 shows as the number followed by a space,
									// except that 127 shows nothing. An age of 0 or below also
									// shows nothing.
									mAgeWithGender.setText((baseinfo.bAge_ == 127? "" : (String.valueOf(baseinfo.bAge_) + " ")));
								} else {
									mAgeWithGender.setText("");
								}
								if (baseinfo.bGender_ == 1) {
									mAgeWithGender.setBackgroundResource(R.drawable.public_gender_male_bg);
								} else if (baseinfo.bGender_ == 2) {
									mAgeWithGender.setBackgroundResource(R.drawable.public_gender_female_bg);
								}
								
								/*显示照片、说说的数量*/
								if (Util.praseInt(baseinfo.info_t_photo_) > 999) {
									baseinfo.info_t_photo_ = "999+";
								}
								mPhotoButton.setSize(baseinfo.info_t_photo_);
								
								if (Util.praseInt(baseinfo.info_say_count_) > 999) {
									baseinfo.info_say_count_ = "999+";
								}
								mBlogButton.setSize(baseinfo.info_say_count_);
								
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.leftMargin = 6;
								params.rightMargin = 6;
								// The honor icon URLs are removed from the end backwards, so a
								// removal never shifts an index the loop has yet to visit. The
								// remaining icons keep the order guest, video, vip, level.
								ArrayList<String> userHonorList = new ArrayList<String>();
								userHonorList.add(baseinfo.guest_src_);
								userHonorList.add(baseinfo.video_src_);
								userHonorList.add(baseinfo.vip_src_);
								userHonorList.add(baseinfo.level_src_);
								for (int i = userHonorList.size(); i > 0; i--) {
									String item = userHonorList.get(i-1);
									if (item == null || item.equals("")) {
										userHonorList.remove(i - 1);
									}
								}
								// Cleared first so that a later refetch replaces the icons instead
								// of adding more.
								user_honorLayout.removeAllViews();
								for (int i = 0; i < userHonorList.size(); i++) {
									String userHonorString = userHonorList.get(i);
									ImageView honorView = new ImageView(HomePage.this);
									honorView.setLayoutParams(params);
									user_honorLayout.addView(honorView);
				
									aq.id(honorView).image(userHonorString,true, true);
								}
								
								//设置图片头像
								Bitmap bitmap = aq.getCachedImage(baseinfo.strPicURL_);
								// A cached avatar is set at once. Otherwise it loads from the
								// network with the default head as placeholder and a fade-in.
								if(bitmap != null) {
									aq.id(mHead_iv).image(bitmap);
								}
								else {
									Bitmap preset = aq.getCachedImage(R.drawable.head_vipshow_default);
									aq.id(mHead_iv).image(baseinfo.strPicURL_, true, true, 0, R.drawable.head_vipshow_default, preset, AQuery.FADE_IN);
								}
								if (baseinfo != null) {
									UserInfoTagLayout(baseinfo);
								}
								// At most 8 selfies are added: with 12 infos, the loop breaks once
								// i reaches 8. The scroll to top is posted 500 ms later, so it
								// runs after the new grid cells have had time to lay out.
								if (baseinfo.selfShowInfos_ != null && baseinfo.selfShowInfos_.size() > 0) {
									user_snapshowLayout.setVisibility(View.VISIBLE);
									int i = 0;
									for (SelfShowInfo basic : baseinfo.selfShowInfos_) {
										m_listAdapter.m_arrInfo.add(basic);
										mUrls.add(baseinfo.selfShowInfos_.get(i).url_wap_);//设置当前的页面的所有照片URL
										mIds.add(baseinfo.selfShowInfos_.get(i).pid_);
										i++;
										if (i >= 8) {//最多显示8张
											break;
										}
									}
									m_listAdapter.notifyDataSetChanged();
									sv = (ScrollView) findViewById(R.id.homepage_sv);
									Runnable action = new Runnable () {
										@Override
										public void run() { 
										 	sv.fullScroll(ScrollView.FOCUS_UP);
										}
									};
									sv.postDelayed(action, 500);
								}
							}
						}
					}
				}
				super.handleMessage(msg);
			}
		};
		return handler;
	}
	
	@Override
	protected void onDestroy() {
		// Only the basic-info task is cancelled here. Replies to other tasks can still reach the
		// handler.
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(m_taskID_basic);
		super.onDestroy();
	}
	
	/**
	 * SimpleAdapter subclass that passes null data to its parent and overrides getCount and
	 * getView to read m_arrInfo instead. helper stores each cell's ImageView as a tag so reused
	 * cells skip findViewById.
	 */
	class MySimpleAdapter extends SimpleAdapter
	{
		CacheViewHelper helper = new CacheViewHelper();
		boolean bLoading = false;
		int iCursorFollow = 0;
        public ArrayList<SelfShowInfo> m_arrInfo = new ArrayList<SelfShowInfo>();
        ArrayList<Bitmap> array = new ArrayList<Bitmap> ();
        boolean bAutoLoadMore;
        private BaseActivity context;
		public MySimpleAdapter(BaseActivity context, boolean bAutoLoadMore)
		{
			super(context, null, 0, null, null);
			this.bAutoLoadMore = bAutoLoadMore;
			this.context = context;
		}
		public void Clear()
		{
			helper.Clear();
		}
		public int getCount()
		{
            return m_arrInfo.size();
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			View cache = convertView;
			ImageView image;
            if (convertView == null)
            {
                cache = LayoutInflater.from(context).inflate(
                        R.layout.snapshow_gridcell, null);
                image = (ImageView) cache.findViewById(R.id.adapter_image);
                helper.setTag(cache, R.id.adapter_image, image);

            }
			else
			{
                image = (ImageView) helper.getTag(cache, R.id.adapter_image);
            }
			{
				// Cells show the small url_s_ image, while mUrls holds url_wap_ for the full
				// viewer. A cached bitmap is set directly and kept in array; otherwise it loads
				// asynchronously behind the default head placeholder.
				if (position < m_arrInfo.size())
				{
					SelfShowInfo info = m_arrInfo.get(position);
	           		String url;
	           		url = info.url_s_;//当前页面的框的图片url
	           		Bitmap bitmap = aq.getCachedImage(url);
					if (bitmap != null) {
						image.setImageBitmap(bitmap);
						array.add(bitmap);
					} else {
						aq.id(image).image(url, true, true, 0, R.drawable.head_vipshow_default, new BitmapAjaxCallback(){
							@Override					
							public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {						
								iv.setImageBitmap(bm);				
							}
						});
					}
				}
			}
			return cache;
		}
	}
	
	/**
	 * Lays out the profile text as tag rows that wrap. Each row is a horizontal LinearLayout;
	 * addTextTag fills the current row and starts a new one when a tag no longer fits. layoutWidth
	 * starts at the screen width minus the 6 px side margins.
	 */
	public void UserInfoTagLayout(UserBaseInfo baseinfo) {
		//整个主体Linear和子OrgLinear
		mainLayout = (LinearLayout) findViewById(R.id.homepage_infocontent_lv);
		mainLayout.removeAllViews();  //清楚原来的显示的内容
		
		subLayoutLeftMargin = 6;
		subLayoutRightMargin = 6;
		
		subLayout = new LinearLayout(this);
		subLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams mInfoTagLayoutParamsOrg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mInfoTagLayoutParamsOrg.leftMargin = subLayoutLeftMargin;
		mInfoTagLayoutParamsOrg.rightMargin = subLayoutRightMargin;
		mInfoTagLayoutParamsOrg.topMargin = 2;
		mInfoTagLayoutParamsOrg.bottomMargin = 2;
		subLayout.setLayoutParams(mInfoTagLayoutParamsOrg);
		
		layoutWidth = screenWidth - subLayoutLeftMargin - subLayoutRightMargin;//周边距
		ArrayList<String> infoList = new ArrayList<String>();
		// Province and city are joined only when a province is set.
		if (baseinfo.strProv_ != null && !baseinfo.strProv_.equals("")) {
			String provwithcity = baseinfo.strProv_ + "-"+
					baseinfo.strCity_;
			infoList.add(provwithcity);
		}
		infoList.add(baseinfo.User_Constellation_);
		if (!TextUtils.isEmpty(baseinfo.strHeight_)) {
			infoList.add(baseinfo.strHeight_+"cm");
		}

		infoList.add(baseinfo.strWork_);
		infoList.add(baseinfo.style_);
		infoList.add(baseinfo.wish_);
		infoList.add(baseinfo.self_habit_);
		infoList.add(baseinfo.self_idea_);
		infoList.add(baseinfo.strStudy_);
		infoList.add(baseinfo.strHouse_);
		infoList.add(baseinfo.strTravel_);
		infoList.add(baseinfo.strMoney_);
		
		// Null and empty entries are removed from the end backwards, so the indexes still to be
		// checked stay valid.
		for (int i = infoList.size(); i > 0; i--) {
			// 去除空值
			String item = infoList.get(i - 1);
			if (item == null || item.equals("")) {
				infoList.remove(i - 1);
			}
		}
		// With no tags, the info heading is hidden. On the viewer's own page, the help tips are
		// shown in its place.
		if (infoList.size() == 0) {//同时 如果对方的额交友标签列表为空的话
			if(curUin==DataCenter.GetInstance().getCurLoginedUser().iUin_){//并显示以下字样......
				findViewById(R.id.help_tips).setVisibility(View.VISIBLE);
				findViewById(R.id.homepage_info_tv).setVisibility(View.GONE);
			}else{
				findViewById(R.id.homepage_info_tv).setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < infoList.size(); i++) {
			String tagTextString = infoList.get(i);
			addTextTag(tagTextString.trim());
		}
		// addTextTag commits a row only when it overflows, so the last row is added here. It is
		// added only if it holds at least one tag, that is, when its free width has dropped below
		// the full width.
		if (layoutWidth < screenWidth - subLayoutLeftMargin - subLayoutRightMargin) {//最后一行已有标签时加入主体
			mainLayout.addView(subLayout);
		}
	}
	

	/*
	 * 添加textview样式
	 */
	private void addTextTag(String tagText) {
		// A tag takes its measured text width plus 20 px padding on each side, and the fit check
		// adds a further 30 px. With screenWidth 480, layoutWidth starts at 468. A tag whose text
		// measures 100 px uses 100+40+12 = 152, leaving 316. A next tag of 300 px then needs 370
		// and wraps.
		TextView textView = new TextView(this);
		int textLeftPadding = 20, textRightPadding = 20;
		textView.setBackgroundResource(R.drawable.personalcenter_basicinfo_item_bg);
		textView.setPadding(textLeftPadding, 0, textRightPadding, 0);
		textView.setTextColor(getResources().getColor(R.color.background_color));
		textView.setTextSize(15);
		textView.setText(tagText);

		TextPaint adduserInfoTextViewPaint = textView.getPaint();
		int textViewWidth = (int) (adduserInfoTextViewPaint.measureText(tagText));
		if ((layoutWidth - (textViewWidth + textLeftPadding + textRightPadding + 30)) < 0) {
			//整个主体Linear和子OrgLinear
			mainLayout.addView(subLayout);
			//重新绘制一个新的subLayout
			subLayout = new LinearLayout(this);
			subLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams mInfoTagLayoutParamsOrg = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mInfoTagLayoutParamsOrg.leftMargin = subLayoutLeftMargin;
			mInfoTagLayoutParamsOrg.rightMargin = subLayoutRightMargin;
			mInfoTagLayoutParamsOrg.topMargin = 2;
			mInfoTagLayoutParamsOrg.bottomMargin = 2;
			subLayout.setLayoutParams(mInfoTagLayoutParamsOrg);
			layoutWidth = screenWidth- subLayoutLeftMargin - subLayoutRightMargin;
		}
		int infoTaxtLinearleftMargin = 6, infoTaxtLinearrightMargin = 6;
		LinearLayout.LayoutParams mInfoTagLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mInfoTagLayoutParams.leftMargin = infoTaxtLinearleftMargin;
		mInfoTagLayoutParams.rightMargin = infoTaxtLinearrightMargin;
		mInfoTagLayoutParams.topMargin = 2;
		mInfoTagLayoutParams.bottomMargin = 2;
		subLayout.addView(textView, mInfoTagLayoutParams);
		// Only the padding and the 6 px margins are deducted here, not the 30 px that the fit
		// check adds.
		layoutWidth = layoutWidth - (textViewWidth + textLeftPadding
				+ textRightPadding + infoTaxtLinearleftMargin + infoTaxtLinearrightMargin);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both launched screens use request code 6, so a result of 6 from either triggers this
		// refresh. The lists and the tag area are cleared first, because the refetch rebuilds
		// them.
		if (requestCode == EDIT_REQUEST_CODE && resultCode == MODIFY_NEED_REFRESH_PAGE_CODE) {
			mUrls.clear();
			mIds.clear();
			m_listAdapter.m_arrInfo.clear();
			mainLayout.removeAllViews();
			m_taskID_basic = lightBloggingServices.getInstance().fetchUserBasicInfo(m_handler, curUin);
		} 
	}

	/**
	 * The positive button sends a delete whose id is stored in m_taskID_add. The reply therefore
	 * goes through the add branch, where a true bFriend marks it as a delete.
	 */
	public void popupAlertDialog(String titleText, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				m_taskID_add = lightBloggingServices.getInstance().delFriend(m_handler, String.valueOf(curUin));	
			}
	    });
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				alertDialog.dismiss();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Drives the greeting list. Each row shows sayhelloArray[position], and its radio button is
	 * checked only when the position equals currentListItemIdx.
	 */
	class DialogAdapter extends SimpleAdapter {
		private BaseActivity context;
		public DialogAdapter(BaseActivity context) {
			super(context, null, 0, null, null);
			this.context = context;
		}
		
		 public int getCount() {
	            // The count is read from the same string array resource as sayhelloArray, so every
	            // row index is in range for it.
	            int i = getResources().getStringArray(R.array.call).length;
	            return i;
	        }
		 
		 public View getView(final int position, View convertView, ViewGroup paramViewGroup)
		  {
		    if (convertView == null)
		      convertView = LayoutInflater.from(context).inflate(R.layout.dialog_sayhello_list_item, null);
		
	    TextView titleText =((TextView)convertView.findViewById(R.id.list_item_text));
	    titleText.setText(sayhelloArray[position]);
          if(currentListItemIdx == position){
            ((RadioButton) convertView.findViewById(R.id.list_checked_raido)).setChecked(true);
      } else {
              ((RadioButton) convertView.findViewById(R.id.list_checked_raido)).setChecked(false);
      }
		     return convertView;
		 }  
	}

}
