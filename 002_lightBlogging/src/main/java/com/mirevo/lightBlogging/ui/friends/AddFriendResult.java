/*
 * Shows the results of a user or group search: the text passed under extra "key" is sent to
 * lightBloggingServices page by page, and the handler built in handleHttp appends each successful
 * reply whose task id matches the latest request to the inner adapter's list. The adapter draws
 * user and group rows differently and asks for the next page when its last row is drawn, while
 * bLoading blocks item taps during a fetch. Tapping a user opens HomePage, tapping a group opens
 * GroupBlog, and tapping the title scrolls back to the top.
 */
package com.mirevo.lightBlogging.ui.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.QunBaseInfo;
import com.mirevo.lightBlogging.beans.ResponseBaseInfoArray;
import com.mirevo.lightBlogging.beans.UserBaseInfo;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.publicactivity.GroupBlog;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;

public class AddFriendResult extends BaseActivity implements View.OnClickListener
{
	private ListView mListview;
	private View footerView;
	private MySimpleAdapter m_listAdapter;
	private String  mInput;
	
	/**
	 * Task id of the latest search request; the handler ignores any response carrying a different
	 * id.
	 */
	private String			mTaskID4Follow;
    Handler         m_handler;
    
    View mLeftbtn;
	View mTitleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_only_list);
		
		setTitle("查找结果");
		
		showLeft();
		
		setLeftClickListener(this);
		
		mLeftbtn = (Button) findViewById(R.id.public_titlebar_leftbtn);
		mLeftbtn.setOnClickListener(this);
		
     	mTitleView = findViewById(R.id.titleView);
	      	
     	mTitleView.setOnClickListener(this);
	      	
		mListview = (ListView)this.findViewById(R.id.list);

		Intent intent = getIntent();
		mInput = intent.getExtras().getString("key");

		// The handler must exist before the first loadMore, which hands it to the service.
		m_handler = handleHttp();
		

		m_listAdapter = new MySimpleAdapter(this, false);
		
		footerView =  getLayoutInflater().inflate(R.layout.public_list_footer, null);
		// The footer is added before setAdapter; on older Android versions calling addFooterView
		// after setAdapter throws.
		mListview.addFooterView(footerView);
		mListview.setAdapter(m_listAdapter);
		// Set before the first request so item taps are ignored until its response arrives.
		m_listAdapter.bLoading = true;
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// getCount counts only loaded results, so a position equal to it is the footer
				// row, e.g. with 5 results the footer is position 5.
				if(!m_listAdapter.bLoading && position != m_listAdapter.getCount())
				{
					BaseInfo intent_uInfo =  (BaseInfo) m_listAdapter.m_arrInfo.get(position);
					// isQun 0 marks a user, whose uin, gender and nickname go to HomePage; any
					// other value is treated as a group.
					if(intent_uInfo.isQun == 0)
					{
						Intent intent = new Intent(AddFriendResult.this, HomePage.class);
						
						UserBaseInfo uInfo = (UserBaseInfo) intent_uInfo;
						intent.putExtra("uin",uInfo.uin_);
						intent.putExtra("gender",uInfo.bGender_);
						intent.putExtra("nickName",uInfo.strNickName_);	
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(AddFriendResult.this, GroupBlog.class);
						QunBaseInfo qInfo =  (QunBaseInfo) intent_uInfo;
						intent.putExtra("gaccount", qInfo.gaccount);
						intent.putExtra("name", qInfo.gname);
						intent.putExtra("summary", qInfo.gintro);
						intent.putExtra("gPicUrl", qInfo.gface);
						AddFriendResult.this.startActivity(intent);
					}
				}
			}
		});
		
		loadMore();
	}
	
	public 	Handler handleHttp()
    {
    	Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle bundle = msg.getData();
				// Messages without a task id string are passed straight to the base handler.
				if(bundle != null && (bundle.getString("apache.httputil.async.task.id") != null))
				{
					if(bundle.getString("apache.httputil.async.task.id").equals(mTaskID4Follow))//调取接口id相同
					{	
						HttpResponseCommon rsp = (HttpResponseCommon) bundle.getParcelable("apache.httputil.async.result");
						// errNo_ 0 means success; any other value shows errInfo_, or a default
						// failure text when errInfo_ is null or empty.
						if(rsp.errNo_ == 0)
						{
							m_listAdapter.bLoading = false;
							
							ResponseBaseInfoArray info = (ResponseBaseInfoArray)rsp.additionPart_;
							
							// iOffset becomes the cursor for the next request; 0 means no further
							// pages, so the footer switches from the loading view to the no-data
							// note.
							m_listAdapter.iCursorFollow = info.iOffset;
							
	                        for (BaseInfo mData : info.arrUserBaseInfo)
							{
								m_listAdapter.m_arrInfo.add(mData);
							}
	                        
	                        if (info.iOffset == 0)
							{
	                        	footerView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
								footerView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
							}
	                        else
	                        {
	                        	footerView.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
	                        }
	                        
	                        // An empty list after a successful reply means nothing matched; the
	                        // dialog's button closes this screen and returns to the search.
	                        if (m_listAdapter.isEmpty())
							{
	                        	AlertDialog alertdialog = new AlertDialog.Builder(AddFriendResult.this)  
	                            .setTitle("抱歉，无法精确查找到！")
	                            .setMessage("按确定返回查找界面") 
	                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {  
	                        	public void onClick(DialogInterface dialog, int which) {  
	                            		dialog.dismiss();  
	                            		AddFriendResult.this.finish();
	                            	}
	                        	}).create();
	                            
	                            alertdialog.show();
							}
	                        
	                        m_listAdapter.bLoading = false;

	                        m_listAdapter.notifyDataSetChanged();
						}
						else
						{
							Util.ShowTips(AddFriendResult.this, (rsp.errInfo_ != null && !rsp.errInfo_.equals(""))?rsp.errInfo_:"数据拉取失败");
							m_listAdapter.bLoading = false;
							// The cursor is left unchanged on failure, so a later loadMore asks
							// for the same page again.
							footerView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
						}
					}
				}
				super.handleMessage(msg);
			}
		};
		
		return handler;
    }
	
	/**
	 * Each call replaces mTaskID4Follow, so a reply to an earlier still-pending request is dropped
	 * by the handler; the cursor starts at 1.
	 */
	public void loadMore()
	{
		mTaskID4Follow = lightBloggingServices.getInstance().fetchSearchUsers(m_handler, mInput, m_listAdapter.iCursorFollow);
	}

	/**
	 * All SimpleAdapter data arguments are null; getCount and getView serve rows from m_arrInfo
	 * instead.
	 */
	class MySimpleAdapter extends SimpleAdapter
	{
		CacheViewHelper helper = new CacheViewHelper();
		
		private BaseActivity context;
		
		boolean bLoading = false;
		
		/**
		 * Paging cursor sent with each request and replaced by each reply's iOffset; a value of 0
		 * stops auto-loading in getView.
		 */
		int iCursorFollow = 1;
		
		private ArrayList<BaseInfo> m_arrInfo = new ArrayList<BaseInfo>();
		
		
		boolean bAutoLoadMore = false;

		public void Clear()
		{
			helper.Clear();
		}

		@Override
		public int getCount()
		{
			return m_arrInfo.size();
		}
		
		public MySimpleAdapter(BaseActivity context, boolean bAutoLoadMore)
		{
			super(context, null, 0, null, null);
			this.bAutoLoadMore = bAutoLoadMore;
			
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View cache = convertView;
			TextView name, age, area, quninfo;
			RoundCornerImageView image;

			// Stays 0 for group rows, so a group without a cached picture gets the same default
			// head as a female user.
			int gender = 0;// 头像性别 0：女，1：男

			// A new row view is inflated once and its child views stored through helper, so
			// recycled rows fetch them again without findViewById.
			if (convertView == null)
			{
				cache = LayoutInflater.from(context).inflate(R.layout.friends_list_item, null);

				name = (TextView) cache.findViewById(R.id.name);
				age = (TextView) cache.findViewById(R.id.age);
				area = (TextView) cache.findViewById(R.id.area);
				quninfo = (TextView) cache.findViewById(R.id.quninfo);
				image = (RoundCornerImageView) cache.findViewById(R.id.head);
				
				helper.setTag(cache, R.id.name, name);
				helper.setTag(cache, R.id.age, age);
				helper.setTag(cache, R.id.area, area);
				helper.setTag(cache, R.id.head, image);
				helper.setTag(cache, R.id.quninfo, quninfo);
			}
			else
			{
				name = (TextView) helper.getTag(cache, R.id.name);
				age = (TextView) helper.getTag(cache, R.id.age);
				area = (TextView) helper.getTag(cache, R.id.area);
				image = (RoundCornerImageView) helper.getTag(cache, R.id.head);
				quninfo = (TextView) helper.getTag(cache, R.id.quninfo);
			}

			BaseInfo info = (BaseInfo) m_arrInfo.get(position);
			
			String url = "";
			
			// Matches only these two classes exactly, not their subclasses.
			if(info.getClass() == QunBaseInfo.class)
			{
				QunBaseInfo qInfo = (QunBaseInfo)info;
				// Names may contain HTML and are rendered via Html.fromHtml; a null group name
				// falls back to the account.
				name.setText(qInfo.gname != null?Html.fromHtml(qInfo.gname):qInfo.gaccount);
				quninfo.setText(qInfo.gintro);
				quninfo.setVisibility(View.VISIBLE);
				age.setVisibility(View.GONE);
				area.setVisibility(View.GONE);
				url = qInfo.gface;
			}
			else if(info.getClass() == UserBaseInfo.class)
			{
				UserBaseInfo uInfo = (UserBaseInfo)info;
				name.setText(uInfo.strNickName_!=null?Html.fromHtml(uInfo.strNickName_):uInfo.strAccount_);
				
				// 性别
				StringBuilder sb = new StringBuilder();

				gender = uInfo.bGender_;
				// gender 0 gets the female badge, any other value the male one.
				if (gender == 0)
				{
					age.setBackgroundResource(R.drawable.public_gender_female_bg);
				}
				else
				{
					age.setBackgroundResource(R.drawable.public_gender_male_bg);
				}

				// 年龄
				if (uInfo.bAge_ != 127)
				{
					// Age 127 and negative ages show blank; e.g. bAge_ 25 shows "25 " with a
					// trailing space.
					if (uInfo.bAge_ >= 0)
						age.setText(String.valueOf(String.valueOf(uInfo.bAge_)) + " ");
					else
						age.setText("");
				}
				else
				{
					age.setText("");
				}

				// 位置
				sb.append(uInfo.strLocation_);

				area.setText(sb.toString());
				
				url = uInfo.strPicURL_;
				
				// Visibility is reset both ways in each branch because row views are recycled
				// between user and group entries.
				quninfo.setVisibility(View.GONE);
				age.setVisibility(View.VISIBLE);
				area.setVisibility(View.VISIBLE);
			}
			Bitmap img = aq.getCachedImage(url);
			
			if (img != null)
				aq.id(image).image(img);
			else
			{
				// 设置默认头像
				int resid = R.drawable.head_default;
				Bitmap defaultimg = aq.getCachedImage(R.drawable.head_default);

				// Only gender 1 gets the male placeholder; resid stays head_default for every row.
				if (gender == 1)
				{
					// 性别理解：男
					defaultimg = aq.getCachedImage(R.drawable.public_head_male);
				}
				else if (gender == 0)
				{
					// 性别理解：女
					defaultimg = aq.getCachedImage(R.drawable.head_default);
				}
				
				aq.id(image).image(url,true,true,0,resid,defaultimg, AQuery.FADE_IN_NETWORK);
			}

			
			// Drawing the last row while the cursor is positive fetches the next page; e.g. with
			// 20 rows, position 19 sets bLoading and calls loadMore.
			if (iCursorFollow > 0 && (position == m_arrInfo.size() - 1))
			{
				bLoading = true;
				loadMore();
			}
			
			return cache;
		}
	}

	/**
	 * The left title button closes the screen; tapping the title jumps the list back to the first
	 * row.
	 */
	public void onClick(View v) 
	{
	    if (R.id.public_titlebar_leftbtn == v.getId())
        {
	    	finish();
        }
	    else if(R.id.titleView == v.getId())
	    {
	    	mListview.setSelection(0); 
	    }
	}
}
