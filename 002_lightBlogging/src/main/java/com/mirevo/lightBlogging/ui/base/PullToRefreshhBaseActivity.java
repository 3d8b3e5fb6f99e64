/*
 * Base screen for a pull-to-refresh feed of posts: baseInit wires the list, its adapter and one
 * Handler, then starts the first load. That Handler serves two roles: local UI messages (10, 15,
 * 20, 25) open popups, reload or confirm deletion, and every other message is read as an async
 * HTTP result and routed by comparing its task id with the ids kept from the last load, flower and
 * delete requests. The adapter's post list, its cursor and loading flag, and the single
 * mPopupWindow are shared by the handler, the popups and the title-bar buttons. baseInit must run
 * after the content view is set, and the handler is built before the adapter, which receives it.
 */
package com.mirevo.lightBlogging.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfo;
import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfoArray;
import com.mirevo.lightBlogging.beans.blogbeans.DiaryBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.PhotoBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.PhotoBlogInfo.PhotoExtraInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.customview.PullToRefreshListView;
import com.mirevo.lightBlogging.ui.customview.UserGifView;
import com.mirevo.lightBlogging.ui.dynamic.FriendTrendsAdapter;
import com.mirevo.lightBlogging.ui.dynamic.TalkAboutDetail;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.publicactivity.GroupBlog;
import com.mirevo.lightBlogging.ui.publicactivity.finalphoto.FinalPhotoShower;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.lightBlogging.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import lib.socialnetwork.qq.TextUtil;

/**
 * loadMore is empty here, so data only loads when a subclass overrides it and stores the returned
 * task id in mtaskID_LoadMore; the handler ignores any load result whose id does not match.
 */
public class PullToRefreshhBaseActivity extends BaseActivity implements OnClickListener{

	protected PullToRefreshListView listView;
	protected FriendTrendsAdapter adapter;
    protected PopupWindow mPopupWindow;
    protected TextView refreshNumText;  
    
    protected View footerView;
    /**
     * Index of the tapped picture inside a photo post; message 15 sets it before showPopupWindow
     * reads it, and the big-image button passes it on as the gallery start index.
     */
    protected int picIdx;
    protected int listItemIdx;
    /**
     * Position in mArrInfo that the delete confirmation dialog (message 25) removes.
     */
    protected int deleteItemIdx;
    
	/**
	 * Task ids returned by the service calls; each new request overwrites its field, so only the
	 * reply to the latest request of each kind is handled.
	 */
	protected String mtaskID_LoadMore;
	protected String mtaskID_SendFlower;
	protected String mtaskID_DeleteBlog;
	/**
	 * Post ids remembered for the flower and delete replies, which look the post up by id through
	 * findPost rather than by list position.
	 */
	private String mFlowerBlogId;
	private String mDeleteBlogId;
    /**
     * One handler shared by the service calls and the adapter, so every reply and UI message runs
     * in handleMessage.
     */
    protected Handler mhandler;  
  
	public void baseInit(){
		
		findViewById(R.id.titleView).setOnClickListener(this);
		mhandler = handleHttp();
		
		refreshNumText = (TextView) findViewById(R.id.reflash_num_tv);  
		
		listView = (PullToRefreshListView) aq.id(R.id.friend_trends_list).getView();
        // A pull resets the cursor to 1, which the load handler treats as a full refresh that
        // replaces the list; adapter is only read when the callback fires, after it has been
        // assigned below.
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh()
            {
            	adapter.iCursor = 1;
            	adapter.bLoading = true;
            	loadMore();
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!isLoginOK()) {
					popupLoginDialog("51空间", "请登录后继续操作");
					return;
				}
				// List positions sit one ahead of mArrInfo indexes, so position p shows post p-1;
				// with 5 posts, position 6 (count + 1) is the footer and is ignored, as is any tap
				// on an empty list.
				if(arg2 == adapter.getCount() + 1|| adapter.getCount() == 0)
					return;

				Bundle b = new Bundle();
				b.putParcelable("itemInfo", adapter.mArrInfo.get(arg2-1));
				
				// Result code 1 from the detail screen is what onActivityResult checks; the
				// request code 1 is not read there.
				startActivityForResult(new Intent(getApplicationContext(), TalkAboutDetail.class).putExtras(b),1);
				
			}        	
        });
		// The adapter gets the same mhandler, so messages it posts reach handleMessage below.
		adapter = new FriendTrendsAdapter(getLayoutInflater(), aq,this, mhandler, null);
		listView.setAdapter(adapter);
		// The footer is inflated now but attached only when a load result arrives, either at the
		// end-of-data branch or after a refresh.
		footerView = getLayoutInflater().inflate(R.layout.public_list_footer, null);
		
		// bLoading stays true until the load reply arrives; the title-bar refresh button does
		// nothing while it is set.
		adapter.bLoading = true;
		loadMore();
        listView.showRefreshingView();
	}
	
	public void loadMore(){

    }
	
    public void sendFlower(String uin, String blogId){
    	mFlowerBlogId = blogId;
    	// Comments go to the "say" channel; the returned task id lets the handler recognise the
    	// reply.
    	mtaskID_SendFlower = lightBloggingServices.getInstance().sendFlower(mhandler, uin, blogId, "say");
    }
    public void deleteBlog(String blogId){
    	mDeleteBlogId = blogId;
    	mtaskID_DeleteBlog = lightBloggingServices.getInstance().deleteBlog(mhandler, blogId);
    }

    /** The listed post with this id, or null when the list no longer holds it. */
    private BlogBaseInfo findPost(String blogId){
    	for(BlogBaseInfo item : adapter.mArrInfo)
    	{
    		if(TextUtils.equals(blogId, item.id))
    			return item;
    	}
    	return null;
    }

	public Handler handleHttp(){

	    // Created on the thread that calls handleHttp, which is the UI thread when called from
	    // baseInit, so list and view updates in handleMessage are allowed.
	    Handler handler = new Handler(){
	        public void handleMessage(Message msg){
	        	// 10: load more, 15: photo popup, 20: plus menu, 25: confirm delete
	        	if(msg.what == 10){
            		loadMore();
            		return;
            	}else if(msg.what == 15){
            		// msg.obj must be a Map holding "photoInfos" and "idx"; the index is stored
            		// first because showPopupWindow reads picIdx, not a parameter.
            		Map<String, Object> objInfo = (Map<String, Object>) msg.obj;
            		PhotoBlogInfo photoinfo = (PhotoBlogInfo) objInfo.get("photoInfos");
            		picIdx = (Integer) objInfo.get("idx");
                	showPopupWindow(photoinfo);
            		return;
            		
            	}else if(msg.what == 20){
            		Map<String, Object> objInfo = (Map<String, Object>) msg.obj;
            		// The map supplies the post position and the touch Y used to place the menu.
            		showPlusMenuPopupWindow((Integer)objInfo.get("idx"),(Integer)objInfo.get("touchY"));
            		return;
            	}else if(msg.what == 25){
            		
            		// The positive button dismisses the plus menu and deletes the post at
            		// deleteItemIdx, which showPlusMenuPopupWindow set when it showed the delete
            		// button.
            		new AlertDialog.Builder(PullToRefreshhBaseActivity.this)   
	                .setTitle("提示")   
	                .setMessage("您确定删除该条说说吗？")   
	                .setNegativeButton("取消",   
	                    new DialogInterface.OnClickListener() {   
	                        public void onClick(DialogInterface dialog, int which) {
	                            return;                          
	                        }   
	                    })   
	                .setPositiveButton("确定",   
	                     new DialogInterface.OnClickListener() {   
	                         public void onClick(DialogInterface dialog, int whichButton) {
	                        	 mPopupWindow.dismiss();
	                        	 deleteBlog(adapter.mArrInfo.get(deleteItemIdx).id);
	                         }   
	                     })      
	                .show();  
            		
            		return;
            	}

	        	Bundle b = msg.getData();
	        	// Non-UI messages carry the async task id and result under fixed bundle keys; a
	        	// message whose id matches none of the three stored ids is dropped.
	        	if(b != null && b.getString("apache.httputil.async.task.id") != null && b.getString("apache.httputil.async.task.id").equals(mtaskID_LoadMore))
	        	{    		         		
	        		HttpResponseCommon rsp = (HttpResponseCommon) b.getParcelable("apache.httputil.async.result");
	        		// Cleared before checking errNo_, so a failed load still lets the user refresh
	        		// again.
	        		adapter.bLoading = false;
	        		if(rsp.errNo_ == 0)
	        		{       	        
	        	        BlogBaseInfoArray mInfoArr = (BlogBaseInfoArray) rsp.additionPart_;
	 	                // A missing array, a negative offset or an empty list all mean nothing
	 	                // more to show: the footer is attached once and switched from the loading
	 	                // view to the no-data view.
	 	                if(mInfoArr == null || mInfoArr.iOffset < 0 || mInfoArr.blogList.size() <= 0)
	 			        {
	 		                if(adapter.mArrInfo.size() == 0)
	 		                	Util.ShowTips(getApplicationContext(), "暂无说说记录");
	 		                if(listView.getFooterViewsCount() == 0)
	 		        			listView.addFooterView(footerView);
	 			        	
	 		    			footerView.findViewById(R.id.loading).setVisibility(View.GONE);
	 		    			footerView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
	 			        }
	 			        else
	 			        {  			        	
	 			        	if(adapter.iCursor == 1) //如果是刷新，则清空原列表
	 			        	{
		 			        	// Counts new posts as the position of the current top post in the
		 			        	// fetched page; with 10 fetched and the old top post at index 3,
		 			        	// updatedNum is 3, and if it is absent all 10 count.
		 			        	int updatedNum = mInfoArr.blogList.size();
		 			        	if(adapter.mArrInfo.size()>0)
		 			        	{
			 			        	for(int i=0; i<updatedNum; i++) //小于新拉取的列表的长度的
			 			        	{
			 			        		if(mInfoArr.blogList.get(i).id.equals(adapter.mArrInfo.get(0).id)) 
			 			        		{
			 			        			updatedNum = i;
			 			        			break;
			 			        		}
			 			        	}
		 			        	}
		 			        	refreshNumText.setText(updatedNum+"条新说说");
		 			        	System.out.println("---updatedNum---"+updatedNum);
		 			        	// The animation runs only when an older list existed, so the first
		 			        	// load shows the count text without animating it.
		 			        	if(updatedNum > 0 && adapter.mArrInfo.size() > 0)
		 			        	{
		 			        		System.out.println("---refreshNumText---");
		 			        		FriendTrendsAdapter.doRefreshNumAnim(refreshNumText);
		 			        	}
		 			        		
	 			        		// Removing and re-adding keeps exactly one footer attached after a
	 			        		// refresh, whether or not it was attached before.
	 			        		adapter.mArrInfo.clear();
	 			        		listView.removeFooterView(footerView);
	 			        		listView.addFooterView(footerView);
	 			        	}
	 			        	
	 			        	// The server offset becomes the next cursor; an offset of 0 marks the
	 			        	// last page and switches the footer to no data.
	 			        	adapter.iCursor = mInfoArr.iOffset;	
				        	for(BlogBaseInfo info:mInfoArr.blogList)
			        		{
			        			adapter.mArrInfo.add(info); 			        			
			        		}
				        	if(adapter.iCursor == 0) 
				        	{
	 				        	footerView.findViewById(R.id.loading).setVisibility(View.GONE);
				        		footerView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);  				        						        		
				        	}
	 			        }	 	
	 			        
	 			        // Both the success and error branches end the pull-to-refresh state so the
	 			        // header does not stay spinning.
	 			        listView.onRefreshComplete();
	 			        adapter.notifyDataSetChanged();	           	        	
	        		}
	        		else
	        		{
	        			listView.onRefreshComplete();
	        			// Shows the server's error text when present, otherwise a generic
	        			// load-failed message.
	        			Util.ShowTips(getApplicationContext(), rsp.errInfo_ != null && !rsp.errInfo_.equals("")? rsp.errInfo_:"数据拉取失败" );
	        		}
	        		
	        	}else if(b != null && b.getString("apache.httputil.async.task.id") != null && b.getString("apache.httputil.async.task.id").equals(mtaskID_DeleteBlog))
	        	{
	        		HttpResponseCommon rsp = (HttpResponseCommon) b.getParcelable("apache.httputil.async.result");
	        		if(rsp.errNo_ == 0)
	        		{ 
	        			// The post is found by the remembered id, so it is removed even if
	        			// positions changed while the request ran.
	        			adapter.mArrInfo.remove(findPost(mDeleteBlogId));
        				adapter.notifyDataSetChanged();
	        		}
	        	}else if(b != null && b.getString("apache.httputil.async.task.id") != null && b.getString("apache.httputil.async.task.id").equals(mtaskID_SendFlower))
	        	{
	        		HttpResponseCommon rsp = (HttpResponseCommon) b.getParcelable("apache.httputil.async.result");
	        		// Both errNo_ 0 and 4002 go on to the dataPart_ check: errorcode "200" shows
	        		// success and adds one to the post's love_times locally, "4002" shows the
	        		// already-sent tip, any other code shows nothing.
	        		if(rsp.errNo_ == 0 || rsp.errNo_ == 4002)
	        		{
	        			if(rsp.dataPart_.get("errorcode").equals("200"))
	        			{
	        				Util.ShowTips(getApplicationContext(), "送花成功");      
	        			
	        				BlogBaseInfo post = findPost(mFlowerBlogId);
	        				if(post != null)
	        					post.love_times += 1;
	        				adapter.notifyDataSetChanged();
	        			}
	        			else if(rsp.dataPart_.get("errorcode").equals("4002"))
	        			{
	        				Util.ShowTips(getApplicationContext(), "已经送过小红花");	        				
	        			}
	        		}
	        		else
	        		{
	        			Util.ShowTips(getApplicationContext(), "送花失败，请重试");
	        		}
	        		
	        	}
	        }
       
	    };  	
	    return handler;		
	}
	
    
    /**
     * Builds a full-screen popup with one picture of the post; tapping the background or picture
     * closes it, and the big-image button opens FinalPhotoShower with every picture of the post.
     */
    public void showPopupWindow(PhotoBlogInfo photoinfo) {  
    	View popupView = getLayoutInflater().inflate(R.layout.include_my_friend_trends_popup_view, null);
        LinearLayout popupLayout = (LinearLayout)popupView.findViewById(R.id.talk_about_pic_view);  
        popupLayout.removeAllViews();
        
    	popupView.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View arg0) {
	        	mPopupWindow.dismiss();	            
	        }
        });
    	

        Button bigImg = (Button)popupView.findViewById(R.id.big_img_btn);
        bigImg.setTag(photoinfo);  
        bigImg.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				PhotoBlogInfo photoinfo = (PhotoBlogInfo) arg0.getTag();

				Intent intent = new Intent(getApplicationContext(), FinalPhotoShower.class);
				ArrayList<String> photoUrls = new ArrayList<String>();
				ArrayList<String> photoIds = new ArrayList<String>();
				// For each picture the gallery URL prefers big, then wap, then small, and ids are
				// added in the same order so picIdx points at the same picture in both lists.
				for (PhotoExtraInfo pei : photoinfo.photo_extra_info) {				
					if (!TextUtil.isEmpty(pei.photo_big_url)){
						photoUrls.add(pei.photo_big_url);
					} else if (!TextUtil.isEmpty(pei.photo_wap_url)) {
						photoUrls.add(pei.photo_wap_url);
					} else {
						photoUrls.add(pei.photo_small_url);
					}
					photoIds.add(pei.photo_id);
				}
				intent.putExtra("phototype", "photo");
				intent.putExtra("uin", photoinfo.uin);
				intent.putStringArrayListExtra("urls", photoUrls);
				intent.putExtra("index", String.valueOf(picIdx));
				intent.putStringArrayListExtra("pids", photoIds);

				startActivity(intent);
			}
        });
        
        // picIdx must be a valid index into photo_extra_info.
        PhotoBlogInfo.PhotoExtraInfo piinfo =  photoinfo.photo_extra_info.get(picIdx);

        View view = getLayoutInflater().inflate(R.layout.include_talk_about_pic_big, null); 
        aq.recycle(view);
    	
        ImageView imageView = (ImageView) view.findViewById(R.id.popup_photo);
		LinearLayout linearlayout = (LinearLayout) view;
		// The preview prefers wap, then big, then small, the reverse of the gallery's first two
		// choices.
		String pic = piinfo.photo_wap_url;
		
		if(TextUtil.isEmpty(pic))
			pic = piinfo.photo_big_url;
		if(TextUtil.isEmpty(pic))
			pic = piinfo.photo_small_url;

		// For a GIF the image is requested through AQuery's cache; only a file already on disk is
		// played with UserGifView at the movie's own size, otherwise the loading drawable is shown
		// instead.
		if (pic.toLowerCase().contains(".gif")) {
			aq.image(pic, true, true);
			
			File imgCached = aq.getCachedFile(pic);
			if (imgCached != null && imgCached.exists()) {
				UserGifView gif = new UserGifView(getApplicationContext(), imgCached);
				
				LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(gif.getMovieWidth(), gif.getMovieHeight());
			  	paramsLinear.leftMargin = 10;
			  	paramsLinear.rightMargin = 10;
	    
			  	linearlayout.addView(gif, paramsLinear);
			} else {
				((AQuery)(aq.id(imageView))).image(R.drawable.photo_loading);
			}
			
		} else {
			// Other images load into the ImageView with memory and file caching at a 300-pixel
			// target width, with the loading drawable shown until the download completes.
			Bitmap feedResDefaultPic = aq.getCachedImage(R.drawable.photo_loading);
			((AQuery)(aq.id(imageView))).image(pic, true, true, 300, R.drawable.photo_loading, feedResDefaultPic, -2);
		}
        
		view.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				mPopupWindow.dismiss();	
			}
		});
        
        popupLayout.addView(view);
        
        // Each popup replaces mPopupWindow, so onKeyDown and onDestroy only close the most recent
        // one.
        mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);         
  
        mPopupWindow.showAtLocation((View) findViewById(R.id.friend_trends_main_layout), Gravity.CENTER, 0, 0);          
    } 
    
    public void showPlusMenuPopupWindow(int idx, int touchY) {  
    	// listItemIdx records the item whose plus menu was opened last.
    	listItemIdx = idx;
    	View popupView = getLayoutInflater().inflate(R.layout.include_my_friend_trends_plus_menu_popup_view, null);
    	View layout = popupView.findViewById(R.id.plus_menu_layout);
    	// The menu is placed a fixed 42 pixels below the touch Y so it opens next to the row that
    	// was touched.
    	layout.setPadding(0, touchY + 42, 0, 0);    	

    	FriendTrendsAdapter.doMoveTransAnim(layout);
    	
        View btn = popupView.findViewById(R.id.plus_menu_btn_1);
        // Buttons 1 and 2 carry the post id as their tag and both open TextBlog, differing in the
        // type extra (1 or 4) and in button 1 using the diary id for type-8 posts.
        btn.setTag(adapter.mArrInfo.get(idx).id);  
        btn.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View arg0) {
				mPopupWindow.dismiss();	            
	            if (!isLoginOK()) {
					popupLoginDialog("51空间", "请登录后继续操作");
					return;
				}
				Intent intent =new Intent(getApplicationContext(), TextBlog.class);
				intent.putExtra("type", 1);
				BlogBaseInfo info = adapter.mArrInfo.get(idx);
				if (info.type == 8) {  // 8代表日记，按diaryblog_id评论
					intent.putExtra("blogid", Integer.parseInt(((DiaryBlogInfo) info).diaryblog_id));
					intent.putExtra("channel", "diary");
				} else {
					intent.putExtra("blogid", Integer.parseInt(arg0.getTag().toString())); //blog id
					intent.putExtra("channel", "say");
				}
				startActivity(intent);
	        }
        });
        
        btn = popupView.findViewById(R.id.plus_menu_btn_2);
        btn.setTag(adapter.mArrInfo.get(idx).id);  
        btn.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View arg0) {
				mPopupWindow.dismiss();	            
	            if (!isLoginOK()) {
					popupLoginDialog("51空间", "请登录后继续操作");
					return;
				}
				Intent intent =new Intent(getApplicationContext(), TextBlog.class);
				intent.putExtra("type", 4);
				intent.putExtra("blogid", Integer.parseInt(arg0.getTag().toString())); //blog id
				intent.putExtra("channel", "say");
				startActivity(intent);
	        }
        });
        
        btn = popupView.findViewById(R.id.plus_menu_btn_3);
        // Buttons 3 and 4 carry the position instead, and read the post from mArrInfo when
        // clicked.
        btn.setTag(idx);  
        btn.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View arg0) {
				mPopupWindow.dismiss();	            
	            if (!isLoginOK()) {
					popupLoginDialog("51空间", "请登录后继续操作");
					return;
				}
				int idx = Integer.parseInt(arg0.getTag().toString());
				sendFlower(adapter.mArrInfo.get(idx).uin, adapter.mArrInfo.get(idx).id);
	        }
        });
        
        btn = popupView.findViewById(R.id.plus_menu_btn_4);
        btn.setTag(idx);  
        btn.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View arg0) {
				mPopupWindow.dismiss();	            
	            boolean isLoginOK = isLoginOK();
				if (!isLoginOK) {
					popupLoginDialog("51空间", "请登录后继续操作");
					return;
				}
				int idx = Integer.parseInt(arg0.getTag().toString());
				// A post with a group name opens GroupBlog with the group's details; otherwise the
				// author's HomePage opens, named by screen_name or, when that is empty, by domain.
				if(!TextUtil.isEmpty(adapter.mArrInfo.get(idx).weibo_gname))
				{
					Intent tGroupBlog = new Intent(getApplicationContext(), GroupBlog.class);
					tGroupBlog.putExtra("gaccount", adapter.mArrInfo.get(idx).weibo_gaccount);
					tGroupBlog.putExtra("name", adapter.mArrInfo.get(idx).weibo_gname);
					tGroupBlog.putExtra("summary", adapter.mArrInfo.get(idx).weibo_gintro);
					tGroupBlog.putExtra("gPicUrl", adapter.mArrInfo.get(idx).weibo_gface);
					startActivity(tGroupBlog);
				}
				else
				{
					Intent iHomePage = new Intent(getApplicationContext(), HomePage.class);
					iHomePage.putExtra("uin", Integer.parseInt(adapter.mArrInfo.get(idx).uin));
					if(!TextUtil.isEmpty(adapter.mArrInfo.get(idx).screen_name))
					{
						iHomePage.putExtra("nickName", adapter.mArrInfo.get(idx).screen_name);
					}
					else
					{
						iHomePage.putExtra("nickName", adapter.mArrInfo.get(idx).domain);
					}				
					startActivity(iHomePage);
				}
	        }
        });
        // Delete is offered only when a user is logged in, that user's uin equals the post's uin,
        // and the post is not a group post; otherwise button 5 is hidden and button 4 takes the
        // round-cornered background.
        if(DataCenter.GetInstance().getCurLoginedUserNoProtected() != null && Integer.parseInt(adapter.mArrInfo.get(idx).uin) == DataCenter.GetInstance().getCurLoginedUserNoProtected().iUin_ && TextUtils.isEmpty(adapter.mArrInfo.get(idx).weibo_gname)
    			){
        	btn = popupView.findViewById(R.id.plus_menu_btn_5);
            btn.setBackgroundResource(R.color.plus_menu_btn_5_selector);
            // The confirm dialog (message 25) reads this index, so it must be set whenever the
            // delete button is shown.
            deleteItemIdx = idx;
	        btn.setOnClickListener(new OnClickListener()
	    	{
				public void onClick(View arg0) {
					mPopupWindow.dismiss();	            
		            if (!isLoginOK()) {
						popupLoginDialog("51空间", "请登录后继续操作");
						return;
					}
					// Deletion goes through message 25 so the user confirms before deleteBlog
					// runs.
					mhandler.sendEmptyMessage(25);
		        }
	        });       	        	
        }else{
        	btn = popupView.findViewById(R.id.plus_menu_btn_5);
			btn.setVisibility(View.GONE);
        	btn = popupView.findViewById(R.id.plus_menu_btn_4);
        	btn.setBackgroundResource(R.color.plus_menu_btn_4_round_selector);
        }
        
        mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // A tap anywhere outside the buttons closes the menu.
        popupView.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View arg0) {
	        	mPopupWindow.dismiss();	            
	        }
        });
    	mPopupWindow.showAtLocation((View) findViewById(R.id.friend_trends_main_layout), Gravity.CENTER, 0, 0);
    }

	public void onClick(View v) {
		// The title scrolls the list to the top, the left button closes the screen, and the right
		// button starts a refresh with cursor 1 unless a load is still running.
		switch(v.getId()) {
		case R.id.titleView: {
			if (listView != null) {
				listView.smoothScrollToPosition(0);
			}
		}
		break;
		case R.id.public_titlebar_leftbtn:
			this.finish();
			break;
		case R.id.public_titlebar_rightbtn:
			if(!adapter.bLoading)
			{
				listView.showRefreshingView();
				listView.setSelection(0);
            	adapter.iCursor = 1;
            	adapter.bLoading = true;
            	loadMore();
			}
			break;
		}
	}

	
    public boolean onKeyDown(int keyCode, KeyEvent event){   
        // While a popup is showing, any key only closes it and is consumed; otherwise the key goes
        // to the default handling.
        if(mPopupWindow != null && mPopupWindow.isShowing()){  
        	mPopupWindow.dismiss();    
        	return true;  
        }
        return super.onKeyDown(keyCode, event);  
    }
    
    @Override
    protected void onDestroy() {
        // Dismissing here keeps the popup window from staying attached after the activity is gone.
        if(mPopupWindow != null && mPopupWindow.isShowing()){  
        	mPopupWindow.dismiss();    
        }
    	super.onDestroy();
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Result code 1 means the detail screen changed a post; each extra is applied to the post
    	// with the matching id, and a missing count extra defaults to -1 and is skipped.
    	if(resultCode == 1)
    	{    	//点了送花
    		String addFlowerId = data.getStringExtra("addFlowerId");
    		if(!TextUtil.isEmpty(addFlowerId))
    		{
    	 		for(BlogBaseInfo item : adapter.mArrInfo)
        		{
    	 			if(addFlowerId.equals(item.id))
    	 			{
    	 				item.love_times++;
    	 				break;
    	 			}
        		}
    		}
    		//点了评论
    		String commentId = data.getStringExtra("commentId");
    		int commentCount = data.getIntExtra("commentCount", -1);
    		if(!TextUtil.isEmpty(commentId) && commentCount != -1)
    		{
    	 		for(BlogBaseInfo item : adapter.mArrInfo)
        		{
    	 			if(commentId.equals(item.id))
    	 			{
    	 				// The returned counts are added to the stored totals, not assigned, so
    	 				// they are the number of new comments or reposts.
    	 				item.comment_count += commentCount;
    	 				break;
    	 			}
        		}
    		}
    		//点了转播
    		String repostId = data.getStringExtra("repostId");
    		int repostCount = data.getIntExtra("repostCount", -1);
    		if(!TextUtil.isEmpty(repostId) && repostCount != -1)
    		{
    	 		for(BlogBaseInfo item : adapter.mArrInfo)
        		{
    	 			if(repostId.equals(item.id))
    	 			{
    	 				item.repost_count += repostCount;
    	 				break;
    	 			}
        		}
    		}
	 		//点了删除
    		String deleteBlogId = data.getStringExtra("deleteBlogId");
    		if(!TextUtil.isEmpty(deleteBlogId))
    		{
    	 		for(BlogBaseInfo item : adapter.mArrInfo)
        		{
    	 			if(deleteBlogId.equals(item.id))
    	 			{
    	 				// The break is required: the loop's iterator would throw
    	 				// ConcurrentModificationException on its next step after the list was
    	 				// modified.
    	 				adapter.mArrInfo.remove(item);
    	 				break;
    	 			}
        		}
    		}
    		// One notify after all updates redraws every changed row at once.
    		adapter.notifyDataSetChanged();
    	}
    }
    
}
