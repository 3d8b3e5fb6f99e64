/*
 * Shows two paged comment lists in a ViewPager, the receiver list at page 0 and the sender list at
 * page 1. Each list has an inner adapter that holds its loaded items, a paging cursor and a
 * loading flag. loadMore asks the service for the next page from that cursor and keeps the
 * returned task id; the one shared Handler matches each result against those ids and appends the
 * items to the right adapter. The sender adapter is only built and fetched the first time page 1
 * is selected. Tapping a row opens an action dialog whose choices depend on the list, the channel
 * and the chat length, and the dialog callback starts the chosen activity.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.inboxbeans.CommentsInfo;
import com.mirevo.lightBlogging.beans.inboxbeans.CommentsInfoArray;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.dynamic.TalkAboutDetail;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class Comments extends BaseActivity 
implements View.OnTouchListener,AdapterView.OnItemClickListener,View.OnClickListener ,DialogInterface.OnClickListener{
	
	private ViewPager viewPager;
	private List<View> mSubViews;
	private ListView mReciverList;
	private ListView mSenderList;
	private LayoutInflater inflater;
	private Button mReciverBtn;
	private Button mSenderBtn;
	/**
	 * 当前页卡标识
	 */
	private int ReciverType = 0;
	/**
	 * ReciverType and SenderType act as both adapter type tags and pager page indices. They must
	 * match the order in which mSubViews is filled below.
	 */
	private int SenderType = 1;
	/**
	 * These hold the ids of the latest request for each list. The handler applies a result only
	 * when its id equals one of them. A result from an earlier request, whose id has since been
	 * overwritten, matches neither branch and is dropped.
	 */
	private String mReciverTaskID;
	private String mSenderTaskID;
	private Handler mHandler;
	private MySimpleAdapter mReciverAdapter;
	private MySimpleAdapter mSenderAdapter;
	/**
	 * Set by onItemClick. Read later by popupDialog and the dialog callback to build and act on
	 * the chosen row's options.
	 */
	private CommentsInfo clickInfo;	
	
	private View mSenderFooterView;
	private View mReciverFooterView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		
		setTitle("评论");
		showLeft();
		setLeftClickListener(this);
		
		showRight();
		setRightClickListener(this);
		Button btn = (Button) findViewById(R.id.public_titlebar_rightbtn);
		btn.setBackgroundResource(R.color.public_refresh_selector);
		
		findViewById(R.id.titleView).setOnClickListener(this);
		
		mReciverBtn = (Button)findViewById(R.id.reciver_btn);
		mSenderBtn = (Button)findViewById(R.id.sender_btn);
		
		mReciverBtn.setOnTouchListener(this);
		mSenderBtn.setOnTouchListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		
		inflater = getLayoutInflater();
		// Both lists are inflated without a parent so that MyPagerAdapter can attach them to the
		// pager itself.
		mSenderList = (ListView)inflater.inflate(R.layout.public_list_no_spliteline, null);
		mSenderList.setOnItemClickListener(this);
		
		
		mReciverList = (ListView)inflater.inflate(R.layout.public_list_no_spliteline, null);
		mReciverList.setOnItemClickListener(this);
		
		mSubViews = new ArrayList<View>();
		
		
		
		// Footers are added before any adapter is set on the lists, which older ListView versions
		// require. Each footer shows a loading or no-data state for its list.
		mReciverFooterView = inflater.inflate(R.layout.public_list_footer, null);
		mSenderFooterView = inflater.inflate(R.layout.public_list_footer, null);
		
		mReciverList.addFooterView(mReciverFooterView);
		mSenderList.addFooterView(mSenderFooterView);
		
		
		// The list order fixes the page index: the receiver list at 0 and the sender list at 1.
		mSubViews.add(mReciverList);
		mSubViews.add(mSenderList);
		
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageSelected(int idx) {
				if (idx == 0) {
					mReciverBtn.setBackgroundResource(R.drawable.friends_center_click);
					mReciverBtn.setTextColor(Comments.this.getResources().getColor(R.color.text_black_color));
					mSenderBtn.setBackgroundResource(R.drawable.friends_center_normal);
					mSenderBtn.setTextColor(Comments.this.getResources().getColor(R.color.text_gray_color));
				} else if (idx == 1) {
					mSenderBtn.setBackgroundResource(R.drawable.friends_center_click);
					mSenderBtn.setTextColor(Comments.this.getResources().getColor(R.color.text_black_color));
					mReciverBtn.setBackgroundResource(R.drawable.friends_center_normal);
					mReciverBtn.setTextColor(Comments.this.getResources().getColor(R.color.text_gray_color));
					
					// The sender list is built lazily, on the first visit only. Later visits keep
					// the adapter and its loaded items. Until then mSenderAdapter stays null.
					if(mSenderAdapter == null)
					{
						mSenderAdapter = new MySimpleAdapter(Comments.this,SenderType);
						mSenderAdapter.bLoading = true;
						mSenderList.setAdapter(mSenderAdapter);
						loadMore(SenderType);
					}
					
				}
			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});	
		
		mReciverAdapter = new MySimpleAdapter(this,ReciverType);
		mReciverList.setAdapter(mReciverAdapter);
		
		// The handler must exist before the first loadMore, because the service posts results to
		// whatever Handler it is given. Page selection, and so the lazy sender fetch, can only
		// happen after onCreate has set it.
		mHandler = handleHttp();
		mReciverAdapter.bLoading = true;
		loadMore(ReciverType);
		
		
	}
	
	
	public Handler handleHttp()
	{
		Handler handler = new Handler()
		{

			public void handleMessage(Message msg) {
			    
				Bundle bd = msg.getData();
				
				// The service stores the task id and the parsed result in the message Bundle under
				// these keys. The sender id is checked first, then the receiver id.
				if(bd != null && bd.getString("apache.httputil.async.task.id") != null && bd.getString("apache.httputil.async.task.id").equals(mSenderTaskID))
				{
					HttpResponseCommon rsp = (HttpResponseCommon) bd.getParcelable("apache.httputil.async.result");
					// A nonzero errNo_ is ignored. The adapter then stays flagged as loading and
					// the footer keeps its current state.
					if(rsp.errNo_ == 0)
					{
						CommentsInfoArray ibi = (CommentsInfoArray) rsp.additionPart_;
						if (ibi != null) {
							
							// The offset the server returns becomes the cursor for the next
							// request, and 0 means there are no more pages. For example, a reply
							// with iOffset 3 makes the next loadMore ask from 3.
							mSenderAdapter.iCursor = ibi.iOffset;
							
							for (CommentsInfo basic : ibi.list)
								mSenderAdapter.mArrInfo.add(basic);
							
							mSenderAdapter.bLoading = false;
							mSenderAdapter.notifyDataSetChanged();
							
							// On the last page an empty list shows the no-data footer; otherwise
							// the footer is dropped until a refresh adds it back.
							if(ibi.iOffset == 0){
								if (mSenderAdapter.mArrInfo.size() == 0) {
									mSenderFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
									mSenderFooterView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
								}else{
									mSenderList.removeFooterView(mSenderFooterView);
								}
					        }else{
					        	// More pages remain, so the no-data text is hidden and the loading
					        	// indicator is left as it is.
					        	mSenderFooterView.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
					        }
							
						}
					}
				}
				else if(bd != null && bd.getString("apache.httputil.async.task.id") != null && bd.getString("apache.httputil.async.task.id").equals(mReciverTaskID))
				{
					HttpResponseCommon rsp = (HttpResponseCommon) bd.getParcelable("apache.httputil.async.result");
					if(rsp.errNo_ == 0)
					{
						CommentsInfoArray ibi = (CommentsInfoArray) rsp.additionPart_;
						if (ibi != null) {
							
							// Same handling as the sender branch, applied to the receiver adapter,
							// list and footer.
							mReciverAdapter.iCursor = ibi.iOffset;
							
							for (CommentsInfo basic : ibi.list)
								mReciverAdapter.mArrInfo.add(basic);
							
							mReciverAdapter.bLoading = false;
							mReciverAdapter.notifyDataSetChanged();
							
							if (ibi.iOffset == 0) {
								if (mReciverAdapter.mArrInfo.size() == 0) {
									mReciverFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
									mReciverFooterView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
								}else{
									mReciverList.removeFooterView(mReciverFooterView);
								}
							}else{
								mReciverFooterView.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
							}
							
						}
					}
				}
			}
			
		};
		
		
		return handler;
	}
	
	
	/**
	 * Requests the page that starts at the chosen adapter's cursor and records the task id for the
	 * handler to match. The adapter for that type must already exist. Any type other than the two
	 * constants does nothing.
	 */
	public void loadMore(int type)
	{
		if(type == ReciverType)
			mReciverTaskID = lightBloggingServices.getInstance().fetchReciverComments(mHandler, mReciverAdapter.iCursor);
		else if(type == SenderType)
		    mSenderTaskID = lightBloggingServices.getInstance().fetchSenderComments(mHandler, mSenderAdapter.iCursor);
	}
	
	
	
	/**
	 * 标题选择
	 */
	public boolean onTouch(View view, MotionEvent event) {
		// Switches pages on any touch event on a tab button, not only on release. Returning true
		// consumes the event, so the buttons get no normal click handling.
		if (view == mReciverBtn) {
			viewPager.setCurrentItem(ReciverType,true);
		} 
		else if(view == mSenderBtn) {
			viewPager.setCurrentItem(SenderType,true);
		}

		return true;
	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(parent == mReciverList)
		{
			// The footer row has position mArrInfo.size(), so this check keeps footer taps from
			// opening the dialog.
			if(position < mReciverAdapter.mArrInfo.size())
			{
				clickInfo = mReciverAdapter.mArrInfo.get(position);
				popupDialog(ReciverType);
			}
			
		}else if(parent == mSenderList)
		{
			if(position < mSenderAdapter.mArrInfo.size())
			{
				clickInfo = mSenderAdapter.mArrInfo.get(position);
				popupDialog(SenderType);
			}
		}
		
	}
	
	/**
	 * These labels are both shown in the dialog and used by the dialog callback to pick the
	 * action, so each must stay distinct.
	 */
	private final String POPUP_REPLY_STR = "回复";
	private final String POPUP_HOMEPAGE_STR = "查看对方主页";
	private final String POPUP_ORIGNAL_STR = "查看原说说";
	private final String POPUP_ALLCHAT_STR  = "查看完整对话内容";
	private String[] curPopupStr;
	
	/**
	 * The options depend on the list, on channel_id "1004" and on chatArr. For example, a receiver
	 * row on channel "1004" with 31 chat entries gets original, homepage and full chat but no
	 * reply. With 30 or fewer entries it also gets reply. A sender row with null chatArr never
	 * offers reply.
	 */
	private void popupDialog(int type)
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("51空间");
		
		if(type == ReciverType){
			
			if(clickInfo.chatArr != null)
			{
				if(clickInfo.channel_id.equals("1004")){  //'1004 : 说说'
					if(clickInfo.chatArr.size() > 30)
					{
						String[] s = {POPUP_ORIGNAL_STR, POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR};
						curPopupStr = s;
					}else{
						String[] s = {POPUP_REPLY_STR,POPUP_ORIGNAL_STR, POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR};
						curPopupStr = s;
					}
					
				}else{
					
					if(clickInfo.chatArr.size() > 30)
					{
						String[] s = {POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR};
						curPopupStr = s;
					}else{
						String[] s = {POPUP_REPLY_STR, POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR};
						curPopupStr = s;
					}
				}
				
			}else{
				
				if(clickInfo.channel_id.equals("1004")){  //'1004 : 说说'
					String[] s = {POPUP_REPLY_STR,POPUP_ORIGNAL_STR, POPUP_HOMEPAGE_STR};
					curPopupStr = s;
				}else{
					String[] s = {POPUP_REPLY_STR, POPUP_HOMEPAGE_STR};
					curPopupStr = s;
				}
			}
			
		}else{
			 
			if(clickInfo.chatArr != null)
			{
				if(clickInfo.channel_id.equals("1004")){  //'1004 : 说说'
					
					if(clickInfo.chatArr.size() > 30)
					{
						String[] s = {POPUP_ORIGNAL_STR, POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR};
						curPopupStr = s;
					}else{
						String[] s = {POPUP_REPLY_STR,POPUP_ORIGNAL_STR, POPUP_HOMEPAGE_STR,POPUP_ALLCHAT_STR};
						curPopupStr = s;
					}
					
				}else{
					
					if(clickInfo.chatArr.size() > 30)
					{
						String[] s = {POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR};
						curPopupStr = s;
					}else{
						String[] s = {POPUP_REPLY_STR, POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR};
						curPopupStr = s;
					}
				}
				
			}else{
				
				if(clickInfo.channel_id.equals("1004")){  //'1004 : 说说'
					String[] s = {POPUP_ORIGNAL_STR,POPUP_HOMEPAGE_STR};
					curPopupStr = s;
				}else{
					String[] s = {POPUP_HOMEPAGE_STR};
					curPopupStr = s;
				}
			}
			
		}
		
		// Passing -1 means no item is preselected. Tapping an item calls onClick(DialogInterface,
		// int) with its index into curPopupStr, so curPopupStr must not change while the dialog is
		// open.
		builder.setSingleChoiceItems(curPopupStr, -1, this);//设置一个下拉的列表选择项  
		
        builder.setNegativeButton("取消", null);  
        AlertDialog alert = builder.create();  
        alert.show();
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		
		   case R.id.head:
			    {
			    	// getView stores the row position as the avatar's tag. The adapter is chosen
			    	// from the current page, on the basis that the tapped avatar belongs to the
			    	// visible list.
			    	int curPos  = (Integer) v.getTag();
					CommentsInfo info = null;
					if(viewPager.getCurrentItem() == 0 )
					{
						info = mReciverAdapter.mArrInfo.get(curPos);
					}
					else if(viewPager.getCurrentItem() == 1 )
					{
						info = mSenderAdapter.mArrInfo.get(curPos);
					}
			    	
					Intent intent = new Intent(Comments.this,HomePage.class); 
					intent.putExtra("uin", Integer.valueOf( info.uin));
					startActivity(intent);
			    }
			    
		        break;
		        
		   case R.id.titleView:
		   {
			   // Tapping the title bar scrolls the visible list back to its first row.
			   if(viewPager.getCurrentItem() == 0)
			   {
				   if(mReciverList != null)
				      mReciverList.smoothScrollToPosition(0);
			   }else{
				   if(mSenderList != null)
				      mSenderList.smoothScrollToPosition(0);
			   }
			   
		   }
		   break;
		   
		   case R.id.public_titlebar_leftbtn:
			   this.finish();
		       break;
		        
		   case R.id.public_titlebar_rightbtn:
			  
			   // Refresh resets the visible list: it clears the items, sets the cursor back to its
			   // starting value of 1 and re-adds the footer if the handler removed it after the
			   // last page. It then redraws the list and fetches the first page again.
			   if(viewPager.getCurrentItem() == 0)
				{
				   mReciverAdapter.mArrInfo.clear();
				   mReciverAdapter.bLoading = true;
				   mReciverAdapter.iCursor = 1;
				   if (mReciverList.getFooterViewsCount() == 0) {
					   mReciverList.addFooterView(mReciverFooterView);
				   }
				   
				   mReciverAdapter.notifyDataSetChanged();
				   loadMore(ReciverType);
				}else{
					mSenderAdapter.mArrInfo.clear();
					mSenderAdapter.bLoading = true;
					mSenderAdapter.iCursor = 1;
					if (mSenderList.getFooterViewsCount() == 0) {
						mSenderList.addFooterView(mSenderFooterView);
					}
					
					mSenderAdapter.notifyDataSetChanged();
					loadMore(SenderType);
				}
			    break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mSenderAdapter is still null if page 1 was never shown, hence the check. Clear releases
		// each adapter's view helper.
		if(mReciverAdapter != null)
		{
		  mReciverAdapter.Clear();
		}
		
		if(mSenderAdapter != null)
		{
		  mSenderAdapter.Clear();
		}
		
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(mReciverTaskID); 
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(mSenderTaskID); 
	}
	
	/**
	 * SimpleAdapter is built with null data, so getCount and getView here supply everything from
	 * mArrInfo. The inherited mapping is never used.
	 */
	class MySimpleAdapter extends SimpleAdapter
	{
	    
		Comments context = null;
		CacheViewHelper helper = new CacheViewHelper();
		boolean bLoading = false;
		boolean bAutoLoadMore;
		/**
		 * Starts at 1 for the first request. The handler replaces it with each reply's offset, and
		 * the value 0 stops automatic paging.
		 */
		int iCursor = 1;
		int type;
		ArrayList<CommentsInfo> mArrInfo = new ArrayList<CommentsInfo>();
		
		public MySimpleAdapter(Comments context,int type) 
		{
			super(context, null, 0, null, null);
			this.context = context;
			this.type = type;
		}
		
		public void Clear()
		{
			helper.Clear();
		}

		@Override
		public int getCount() {
			return mArrInfo.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View cache = convertView;
			TextView title;
			TextView date; // 发表时间
			TextView comment;
			
			TextView comment_title;
			TextView comment_content;
			TextView tag;
			RoundCornerImageView image;
			ImageView comment_image;
			
			// A new row is inflated and its child views are stored through the helper. A recycled
			// row gets them back from the helper instead of looking them up again.
			if (convertView == null) {
				
				cache = LayoutInflater.from(context).inflate(R.layout.comments_list_item, null);
				title = (TextView) cache.findViewById(R.id.name);
				date = (TextView) cache.findViewById(R.id.date);
				comment = (TextView) cache.findViewById(R.id.comment);
				
				comment_title = (TextView) cache.findViewById(R.id.comment_title);
				comment_content = (TextView) cache.findViewById(R.id.comment_content);
				tag = (TextView) cache.findViewById(R.id.tag);
				
				image = (RoundCornerImageView) cache.findViewById(R.id.head);
				comment_image = (ImageView) cache.findViewById(R.id.comment_image);

				helper.setTag(cache, R.id.name, title);
				helper.setTag(cache, R.id.date, date);
				helper.setTag(cache, R.id.comment, comment);
				helper.setTag(cache, R.id.head, image);
				
				
				helper.setTag(cache, R.id.comment_title, comment_title);
				helper.setTag(cache, R.id.comment_content, comment_content);
				helper.setTag(cache, R.id.comment_image, comment_image);
				helper.setTag(cache, R.id.tag, tag);
			} else {
				title = (TextView) helper.getTag(cache, R.id.name);
				date = (TextView) helper.getTag(cache, R.id.date);
				comment = (TextView) helper.getTag(cache, R.id.comment);
				image = (RoundCornerImageView) helper.getTag(cache, R.id.head);
				
				comment_title = (TextView) helper.getTag(cache, R.id.comment_title);
				comment_content = (TextView) helper.getTag(cache, R.id.comment_content);
				comment_image = (ImageView) helper.getTag(cache, R.id.comment_image);
				tag = (TextView) helper.getTag(cache, R.id.tag);
			}

			if(position < mArrInfo.size())
			{
				CommentsInfo info = mArrInfo.get(position);
				
				// Receiver rows name the other user, using the domain when screen_name is empty.
				// Sender rows always show "我" as the author.
				if(type == ReciverType){
					title.setText(info.screen_name.equals("") ? info.domain : info.screen_name);
					if(info.hidden == 1)
					   tag.setText("悄悄话");
					else
					   tag.setText("");
					
				}else{
					title.setText("我");
					if(info.hidden == 1)
					   tag.setText("悄悄话");
					else
					   tag.setText("");
				}
				
				date.setText(Util.formatedTime(info.created, 1));
				comment.setText(Util.getSpannableString(info.content,context));
				
				
				// The heading names whose item was commented on. It is "我的…" for receiver rows and
				// the other user's screen name for sender rows.
				if(type == ReciverType)
					comment_title.setText("我的" + info.comment_title + ":");
				else
					comment_title.setText(info.screen_name + "的" + info.comment_title + ":");
				
				comment_content.setText(Util.getSpannableString(info.comment_content,context));
				
				
				// The avatar loads profile_image_url with a cached placeholder and head_default as
				// the fallback. Calling recycle first lets a reused row drop its previous image
				// request.
				Bitmap defImg =((AQuery)aq.id(image)).getCachedImage(R.drawable.photo_loading); //默认图
				int iappDefault = R.drawable.head_default;
				aq.recycle(image);
				((AQuery)aq.id(image)).image(info.profile_image_url,true,true,0,iappDefault,defImg,-2); // 网络图/缓存图
				
				// The activity's onClick handles R.id.head and uses this position tag to find the
				// row's item in the visible list.
				image.setOnClickListener(context);
				image.setTag(position);
				
				// For picture, video and single_picture comments, comment_content holds an image
				// address. It is loaded into comment_image rather than shown as text.
				if(info.comment_type.equals("picture") || info.comment_type.equals("video") || info.comment_type.equals("single_picture") )
				{
					comment_image.setVisibility(View.VISIBLE);
					comment_content.setVisibility(View.GONE);
					
					iappDefault = R.drawable.photo_loading;
					aq.recycle(comment_image);
					((AQuery)aq.id(comment_image)).image(info.comment_content,true,true,0,iappDefault,defImg,-2);
					
				}else{
					comment_image.setVisibility(View.GONE);
					comment_content.setVisibility(View.VISIBLE);
				}
				
				
			}
			
			
			// Binding the last loaded row triggers the next page while the cursor is nonzero. For
			// example, with 20 items and a cursor of 2, binding position 19 requests from 2. After
			// a reply with offset 0, scrolling to the end no longer fetches.
			if(iCursor > 0 && position == mArrInfo.size() - 1)
			{
				bLoading = true;
				loadMore(type);
			}
			

			return cache;
		}
	}

	/**
	 * Serves the two fixed lists as the pager's pages. Each page's key object is the list itself,
	 * which is why isViewFromObject compares by identity. destroyItem removes the same list that
	 * instantiateItem added.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mSubViews.get(position));
		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			return mSubViews.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mSubViews.get(position), 0);
			return mSubViews.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}


	
	/**
	 * Dismisses the dialog, then acts on the label at the chosen index. The label is compared with
	 * the constants, so it works whichever subset popupDialog offered.
	 */
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();

		final String id = curPopupStr[which];
		
		
		
		if(id.equals(POPUP_REPLY_STR))
		{
			Intent intent = new Intent(Comments.this,TextBlog.class); 
			intent.putExtra("type", 0);
			intent.putExtra("blogid", clickInfo.cid);
			startActivity(intent);
			
		}else if(id.equals(POPUP_HOMEPAGE_STR))
		{
			Intent intent = new Intent(Comments.this,HomePage.class); 
			intent.putExtra("uin", Integer.valueOf( clickInfo.uin));
			startActivity(intent);
			
		}else if(id.equals(POPUP_ORIGNAL_STR)){
			 
			Intent intent = new Intent(Comments.this,TalkAboutDetail.class); 
			intent.putExtra("blog_id", clickInfo.module_id);
			startActivity(intent);
			
			
		}else if(id.equals(POPUP_ALLCHAT_STR))
		{
			Intent intent = new Intent(Comments.this,CommentsChatMsg.class); 
			// This option is only offered when chatArr is not null, so the extra always carries a
			// list.
			intent.putParcelableArrayListExtra("chatarr", clickInfo.chatArr);
			startActivity(intent);
		}
	}
	
}
