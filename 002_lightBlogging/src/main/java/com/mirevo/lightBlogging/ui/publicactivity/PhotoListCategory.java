/*
 * Shows a user's photo albums as a three-column grid, paging through the server's album list with
 * a cursor. onResume starts the first fetch, and a "load more" button fetches each later page. The
 * Handler from handleHttp takes each HTTP result and appends its albums to m_arrInfo. It then
 * rebuilds the whole grid and decides whether to offer another page. When the viewer owns the
 * albums they get an upload button, and hidden albums are shown too. For other users the upload
 * button is hidden and so are hidden albums.
 */
package com.mirevo.lightBlogging.ui.publicactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.AlbumInfo;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.ResponseAlbumInfoArray;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.PhotoTextView;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class PhotoListCategory extends BaseActivity implements View.OnClickListener {
	private Handler m_handler;
	private String mTaskID4Follow;
	private ScrollView svResult;
	private Button mLeftBtn;
	private View mLoadBtn;
	private View mLoading;
	private View mNodata;
	/**
	 * Albums collected across every page fetched so far; the grid is redrawn from this whole list
	 * after each response.
	 */
	private ArrayList<BaseInfo> m_arrInfo = new ArrayList<BaseInfo>();
	/**
	 * Paging cursor passed to fetchAlbumList, starting at 1 and then replaced by the response's
	 * iOffset; a value of 0 stops the load button from being shown again.
	 */
	private int iCursorFollow = 1;
	private String uin = "";
	/**
	 * True when the intent's uin equals the logged-in user's; this decides the title, the upload
	 * button and whether hidden albums are listed.
	 */
	private boolean bIsCurUin = false;
	boolean bLoading;
	/**
	 * For the owner this takes the first album id seen, and is then overwritten by any later album
	 * named "我的照片".
	 */
	private String uploadAlbumId = null;
	/**
	 * Starts true so the first onResume performs the initial load; the upload button sets it again
	 * so returning from the picker reloads from page 1.
	 */
	private boolean needRefresh = true;//是否需要刷新
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolistcategory);
		mLeftBtn = (Button) findViewById(R.id.public_titlebar_leftbtn);
		mLeftBtn.setOnClickListener(this);
		setRightTitle("上传照片");
		showLeft();
		setLeftClickListener(this);
		setRightClickListener(this);
		svResult = (ScrollView) findViewById(R.id.scrollview);
		findViewById(R.id.titleView).setOnClickListener(this);
		// The uin arrives as an int extra, so a missing extra becomes "-1"; with nobody logged in,
		// curUin stays "" and the visitor path is taken.
		uin = String.valueOf(getIntent().getIntExtra("uin", -1));
		String curUin = "";
		if (DataCenter.GetInstance().getCurLoginedUser()!=null) {
			curUin = String.valueOf(DataCenter.GetInstance().getCurLoginedUser().iUin_);
		}
		if (uin.equals(curUin)) {
			bIsCurUin = true;
			setTitle("我的相册");
		} else {
			hiddenRight();
			String nickName = getIntent().getStringExtra("nickname");
			String domain = getIntent().getStringExtra("domain");
			if((nickName == null)||nickName.trim().equals("")){
				// Names longer than 8 characters are cut to 5 plus "...", e.g. a 10-character
				// domain shows its first 5 characters; 8 or fewer are shown whole.
				if(domain.length()>8){
					setTitle(domain.subSequence(0, 5)+"...的相册");
				}else{
					setTitle(domain+"的相册");
				}
				
			}else{
				if(nickName.length()>8){
					setTitle(nickName.subSequence(0, 5)+"...的相册");
				}else{
					setTitle(nickName+"的相册");
				}
			}
		}
		mLoadBtn = findViewById(R.id.load);
		mLoadBtn.setOnClickListener(this);
		mLoading = findViewById(R.id.loading);
		
		m_handler = handleHttp();

		// Only the spinner is shown here; the fetch itself starts in onResume, which runs right
		// after onCreate.
		mLoadBtn.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		bLoading = true;
		mNodata = findViewById(R.id.nodata);
		mNodata.setVisibility(View.GONE);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			needRefresh = false;
			// Resetting both the list and the cursor makes the reload replace the grid rather than
			// append duplicates to it.
			m_arrInfo = new ArrayList<BaseInfo>();
			iCursorFollow = 1;
			loadMore();
		}
	}
	
	public void loadMore() {
		// Keeping the returned task id lets the handler ignore results from any earlier request.
		mTaskID4Follow = lightBloggingServices.getInstance().fetchAlbumList(m_handler, uin, iCursorFollow);
	}

	public Handler handleHttp() {
		Handler handler = 
			new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// Acts only on the result whose task id matches the latest fetch; other messages
				// just fall through to super.
				if( (bundle != null) 
						&& (bundle.getString("apache.httputil.async.task.id") != null 
						&& bundle.getString("apache.httputil.async.task.id").equals(mTaskID4Follow)))
				{
					final HttpResponseCommon rsp = bundle.getParcelable("apache.httputil.async.result");
					if ( rsp.errNo_ == 0 ) {
							
						bLoading = false;
						ResponseAlbumInfoArray info = (ResponseAlbumInfoArray) rsp.additionPart_;
						if (info != null) {
							// The server's offset becomes the cursor for the next loadMore call.
							iCursorFollow = info.iOffset;
							if(info.arrAlbumInfo!=null){
								for (AlbumInfo basic : info.arrAlbumInfo) {
									if (bIsCurUin && (uploadAlbumId == null || basic.name_.equals("我的照片"))) {
										uploadAlbumId = basic.id_;
										
									}
									// Visitors only see albums with hidden_ == 0; the owner sees
									// all of them.
									if (bIsCurUin || (!bIsCurUin && basic.hidden_==0)) { // 非主人，需要过滤隐藏相册
										m_arrInfo.add(basic);
									}
								}
							}
						}
						showPhotoBookList();
						// The "no data" view depends on the accumulated list, so an empty later
						// page does not hide earlier albums.
						mNodata.setVisibility(m_arrInfo.isEmpty() ? View.VISIBLE : View.GONE);
				        bLoading = false;
				        // The button is shown again only while another page exists; with offset 0
				        // it stays as the click handler left it.
				        if (iCursorFollow != 0) {
							mLoadBtn.setVisibility(View.VISIBLE);
						} 
				        mLoading.setVisibility(View.GONE);
						
						Runnable action = new Runnable() {
							@Override
							public void run() {
								svResult.fullScroll(ScrollView.FOCUS_DOWN);
							}
						};
						// The 500 ms delay gives the rebuilt grid time to lay out before scrolling
						// to the bottom, where newly appended albums sit.
						svResult.postDelayed(action, 500);
						
					} else {
						// Shows the server's errInfo_, or a fixed fallback when it is null or
						// empty, and re-shows the load button so the user can retry.
						Util.ShowTips(PhotoListCategory.this,rsp.errInfo_==null||rsp.errInfo_.equals("")?"数据拉取失败":rsp.errInfo_);
						bLoading = false;
						mLoading.setVisibility(View.GONE);
						mLoadBtn.setVisibility(View.VISIBLE);
					}
				} 
				super.handleMessage(msg);
			}
		};
		return handler;
	}
	/**
	 * Clears the container and lays the albums out in rows of three, e.g. 7 albums start rows at i
	 * = 0, 3 and 6 and attach them after i = 2, 5 and 6, giving rows of 3, 3 and 1.
	 */
	private void showPhotoBookList(){
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		content.removeAllViews();
		LinearLayout line = null;
		int size = m_arrInfo.size();
		for(int i = 0;i<size;i++){
			AlbumInfo info = (AlbumInfo) m_arrInfo.get(i);
			if(i%3==0){
				line = new LinearLayout(PhotoListCategory.this);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lineParams.topMargin = 2;
				line.setLayoutParams(lineParams);
			}
			PhotoTextView view = new PhotoTextView(PhotoListCategory.this,uin,info,aq);
			int width = getResources().getDimensionPixelSize(R.dimen.photolist_item_width);
			int height = getResources().getDimensionPixelSize(R.dimen.photolist_item_height);
			LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(width, height);
			tParams.leftMargin = 2;
			tParams.rightMargin = 2;
			view.setLayoutParams(tParams);
			view.setClickable(true);
			line.addView(view);
			// A row is added when it has 3 items or holds the last album, so a partial last row is
			// still attached.
			if((i+1)%3==0||(i+1)==size){
				content.addView(line);
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleView:
			if (svResult!=null) {
				svResult.smoothScrollTo(0, 0);
			}
			break;
		case R.id.public_titlebar_leftbtn:
			Intent intent = new Intent();
			// Returns result code 6 so the caller can tell it needs to refresh.
			setResult(MODIFY_NEED_REFRESH_PAGE_CODE,intent);
			finish();
			break;
		case R.id.public_titlebar_rightbtn://点击上传照片
			// Marks the list for reload on the next onResume, since an upload can change album
			// contents.
			needRefresh = true;
			//友盟自定义统计
			MobclickAgent.onEvent(PhotoListCategory.this, "1020","上传照片点击次数");
			//进入到多图片选择界面
			Intent selectPhotoIntent = new Intent(PhotoListCategory.this, MultiImgPicker.class);
			selectPhotoIntent.putExtra("uin", uin);
			startActivity(selectPhotoIntent);
			break;
		case R.id.load:
			bLoading = true;
			mLoadBtn.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			loadMore();
			break;
		default:
			break;
		}
	}

	
	private static final int MODIFY_NEED_REFRESH_PAGE_CODE = 6;
}
