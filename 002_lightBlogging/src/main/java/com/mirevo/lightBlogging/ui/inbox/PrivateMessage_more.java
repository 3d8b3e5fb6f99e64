/*
 * Shows one private-message conversation a page at a time, with page 1 the newest. onResume asks
 * lightBloggingServices for the current page, and for my profile when DataCenter lacks it. The
 * handler built by MakeHandler routes each reply by its task id to onFetchInfo or onFetchMail.
 * onFetchMail records the page count, turns media markup into placeholders and calls ShowMessage,
 * which rebuilds the bubbles with my messages on the right and the partner's on the left. The four
 * paging buttons change mPageNow, request that page and switch each button between its light
 * (enabled) and dark (disabled) drawable.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.MailContentBaseInfo;
import com.mirevo.lightBlogging.beans.ResponseMailContentArray;
import com.mirevo.lightBlogging.beans.UserAllInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.SizeableScrollView;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Implements the scroll-view observer only with empty methods; clicks on the back and paging
 * buttons arrive in onClick.
 */
public class PrivateMessage_more extends BaseActivity implements SizeableScrollView.ISizeableEditTextObservr, View.OnClickListener{	

	/**
	 * Partner's user id: pages are requested for this conversation, and any message whose sender
	 * is not m_myuin is drawn on the left with m_headURL.
	 */
	private int m_uin = 0;
	/**
	 * My user id, compared with each message's sender and with the cached profile's uin in
	 * onResume.
	 */
	private int m_myuin = 0;
	private String name = "";
	
	//翻页部分
	private ImageButton mFirstPage;
	private ImageButton mLastPage;
	private ImageButton mPreviousPage;
	private ImageButton mNextPage;
	private Button mBack;
	
	/**
	 * Total pages from the last mail reply, 0 until the first reply arrives; the first button
	 * jumps to it, which is the oldest page.
	 */
	private int mPageNum = 0;
	// the latest page, which "last" (1) also shows; "previous" goes on to page 2
	private int mPageNow = 1;
	private String m_myheadURL = "";
	private String m_headURL = "";
	/**
	 * Task ids returned by the service calls; the handler compares each reply with these, so only
	 * the newest request of each kind is acted on.
	 */
	private String m_taskID_myinfo;
	 private String m_taskID_Message; //当前要采取的行为标记ID
		 private Handler mHttpHandler = null; //转跳到主线程，然后从message里获得返回的结果
	 
	/**
	 * Messages of the page shown, in server order; onFetchMail refills it and ShowMessage draws it
	 * in reverse.
	 */
	ArrayList<BaseInfo> m_arrUserBaseInfo = new ArrayList<BaseInfo>();
	private Drawable mFirstDark = null;
	private Drawable mPreviousDark = null;
	private Drawable mNextDark = null;
	private Drawable mLastDark = null;
	
	private Drawable mFirst = null;
	private Drawable mPrevious = null;
	private Drawable mNext = null;
	private Drawable mLast = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_message_more);
		hiddenRight();
		showLeft();
		// The launching intent must carry these extras; the reads below assume the bundle is
		// present.
		Bundle bundle = this.getIntent().getExtras();
		m_uin = bundle.getInt("m_uin");
		m_myuin = bundle.getInt("m_myuin");
		name = bundle.getString("name");
		m_myheadURL = bundle.getString("m_myheadURL");
		m_headURL = bundle.getString("m_headURL");
		// Html.fromHtml strips markup and decodes entities before the name becomes the title; a
		// missing name gives an empty title.
		name = (name != null)?Html.fromHtml(name).toString() : "";
		setTitle(name);
		Resources res = getResources();
		mFirst = res.getDrawable(R.drawable.messagedetail_first_light);
		mFirstDark = res.getDrawable(R.drawable.messagedetail_first_dark);
		mPrevious = res.getDrawable(R.drawable.messagedetail_previous_light);
		mPreviousDark = res.getDrawable(R.drawable.messagedetail_previous_dark);
		mNext = res.getDrawable(R.drawable.messagedetail_next_light);
		mNextDark = res.getDrawable(R.drawable.messagedetail_next_dark);
		mLast = res.getDrawable(R.drawable.messagedetail_last_light);
		mLastDark = res.getDrawable(R.drawable.messagedetail_last_dark);
		
		//back btn
				mBack = (Button) findViewById(R.id.public_titlebar_leftbtn);
				mBack.setOnClickListener(this);
				
				mFirstPage = (ImageButton)findViewById(R.id.firstpage);
				mFirstPage.setOnClickListener(this);
				mPreviousPage = (ImageButton)findViewById(R.id.previouspage);
				mPreviousPage.setOnClickListener(this);
				mNextPage = (ImageButton)findViewById(R.id.nextpage);
				mNextPage.setOnClickListener(this);
				mLastPage = (ImageButton)findViewById(R.id.lastpage);
				mLastPage.setOnClickListener(this);
				// The view opens on the latest page, so next and last start disabled.
				mNextPage.setEnabled(false);
				mNextPage.setImageDrawable(mNextDark);
				mLastPage.setEnabled(false);
				mLastPage.setImageDrawable(mLastDark);
				
				// Looks up the same view as mBack; a View keeps one click listener, so this one
				// replaces the activity as listener and finishes the screen directly.
				Button btn_back=(Button)findViewById(R.id.public_titlebar_leftbtn);
				btn_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					     //返回  			
						PrivateMessage_more.this.finish();
					}
				});
		// The handler must exist before onResume, which runs next and passes it to the fetches.
		MakeHandler();
	}
	
	private void MakeHandler()
	{
		 // Created on the UI thread with no looper argument, so handleMessage runs there and may
		 // update views.
		 mHttpHandler = new Handler() {
		      @Override
		      public void handleMessage(Message msg) {
		    	  Bundle resData = msg.getData();
		          if (resData != null) {
		        	  HttpResponseCommon rsp = (HttpResponseCommon) resData.getParcelable("apache.httputil.async.result");
		        	 
		        	  // A reply whose id equals neither current id, such as one for a page a later
		        	  // click superseded, is dropped.
		        	  if (resData.getString("apache.httputil.async.task.id").equals(m_taskID_myinfo))
		        	  {
		        		  onFetchInfo(rsp);
		        		}
		        	  else if(resData.getString("apache.httputil.async.task.id").equals(m_taskID_Message))
		        	  {
		        		  onFetchMail(rsp);	  
		        	  }
		          }
		          super.handleMessage(msg);
		      }
		    };
	}
	

	private void onFetchInfo(HttpResponseCommon rsp) {
		// On success the profile goes into the shared DataCenter cache, which onResume checks
		// before fetching again; on failure the server's text is shown, or a default when it is
		// empty.
		if(rsp.errNo_ == 0){
		UserAllInfo info = (UserAllInfo) rsp.additionPart_;
		 if(info != null)
		 {
			 DataCenter.GetInstance().SetCurrentUserAllInfo(info);
		 }
	     }//处理错误
	    else{
	    	String errStr = (rsp.errInfo_ != null && !rsp.errInfo_.equals(""))
	    			? rsp.errInfo_ : "资料拉取失败";
	    	Util.ShowTips(this, errStr);
	     }
	}
	

	private void onFetchMail(HttpResponseCommon rsp) {
		if(rsp.errNo_==0){
	        ResponseMailContentArray info = (ResponseMailContentArray)rsp.additionPart_;
	        // With a single page there is nothing older, so first and previous are greyed out.
	        mPageNum = info.iTotalPages;
	        
	        if(1 == mPageNum)
	        {
	        	mFirstPage.setEnabled(false);
	        	mFirstPage.setImageDrawable(mFirstDark);
				mPreviousPage.setEnabled(false);
				mPreviousPage.setImageDrawable(mPreviousDark);
	        }
	        
	        if(info!=null){
	        	// Cleared so each reply replaces the shown page instead of appending to it.
	        	m_arrUserBaseInfo.clear();
	            for(BaseInfo basic : info.arrMailContent)
	            {
	            	MailContentBaseInfo msg = (MailContentBaseInfo)basic;
	            	// Content is rewritten before storing, so ShowMessage sees only placeholder
	            	// words and face8 tags.
	            	msg.setCont(ReplaceVideoPicMusic(msg.getCont()));
	            	m_arrUserBaseInfo.add(basic);
	            }
	            ShowMessage();	
	        }
		}//处理错误
		else{
			String errStr = (rsp.errInfo_ != null && !rsp.errInfo_.equals("")) 
					? rsp.errInfo_ : "信件拉取失败";
			Util.ShowTips(this, errStr);
		}
	}
	
	
	/**
	 * Replaces embedded video, picture and music JSON objects and face2, face3 and face6 image
	 * tags with bracketed placeholder words, and deletes whole links, link text included. The
	 * media patterns are greedy, so two video objects on one line become one placeholder spanning
	 * everything between them. Example: hi {"type":"pic","u":"x"} <a href=y>z</a> becomes "hi [图片]
	 * ". face8 tags are left for GetSpannableString.
	 */
	private String ReplaceVideoPicMusic(String str) {
		Pattern pf;  //表情
		Pattern pv; //视频
		Pattern pp; //图片
		Pattern pm; //音乐
		Pattern pd;
		
		pv = Pattern.compile("\\{\"type\":\"video\",.+\"\\}");
		pp = Pattern.compile("\\{\"type\":\"pic\",.+\"\\}");
		pm = Pattern.compile("\\{\"type\":\"music\",.+\"\\}");
		pf = Pattern.compile("\\[img\\]face[236]/[0-9]{1,5}\\.gif\\[/img\\]");
		//去掉链接
		pd = Pattern.compile("<a.+?>.+?</a>");
		
		str = pv.matcher(str).replaceAll("[视频]");
		
		str = pp.matcher(str).replaceAll("[图片]");
		
		str = pm.matcher(str).replaceAll("[音乐]");
		
		str = pf.matcher(str).replaceAll("[表情]");
		
		str = pd.matcher(str).replaceAll("");
		
		return str;
	}

	/**
	 * Rebuilds the content layout from scratch, walking m_arrUserBaseInfo from the end, so the
	 * last message of the reply is drawn at the top. Each row is a horizontal layout with a 60x60
	 * pixel avatar and an inflated bubble; margins are scaled by Util.getDensity, e.g. 15 becomes
	 * 30 pixels at density 2.
	 */
	private void ShowMessage() {
		LinearLayout content = (LinearLayout)findViewById(R.id.content);
		content.removeAllViews();
		for (int i=m_arrUserBaseInfo.size()-1; i>=0; i--){
			final MailContentBaseInfo msg = (MailContentBaseInfo)m_arrUserBaseInfo.get(i);
			
			LinearLayout line = new LinearLayout(this);
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)line.getLayoutParams();
			// line keeps these LayoutParams, so the margins set on param still apply after
			// content.addView(line).
			param.bottomMargin = (int)(15.0 * Util.getDensity());
			
			final ImageView head = new ImageView(this);
			head.setId(R.id.head);
			head.setBackgroundResource(R.drawable.rect2);
			
			LinearLayout msg_text = (LinearLayout) getLayoutInflater().inflate(R.layout.message_content, null);
			TextView tv = (TextView)msg_text.findViewById(R.id.time);
			tv.setText(msg.getTime());
			
			TextView tv1 = (TextView)msg_text.findViewById(R.id.text);
			// Known face8 tags become inline images here.
			tv1.setText(GetSpannableString(msg.getCont()));	
			
			
			if (msg.getSender() != m_myuin){
				// Tag false marks a partner row, true one of mine.
				line.setTag(new Boolean(false));
				aq.id(head).image(m_headURL, true, true, 0, R.drawable.head_default, new BitmapAjaxCallback(){ 
		            
		            @Override 
		            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		            	iv.setImageBitmap(bm); 
		            }
		        }); 
				
				// Partner rows put the avatar first with the left bubble background; the head and
				// bubble params are read back after addView, which stores the params passed to it.
				line.addView(head, new LinearLayout.LayoutParams(60,60));
				line.addView(msg_text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				msg_text.findViewById(R.id.content_area).setBackgroundResource(R.drawable.messagedetail_leftbg);
				((LinearLayout.LayoutParams)head.getLayoutParams()).rightMargin = (int) (10.0 * Util.getDensity());
				param.leftMargin = (int) (15.0 * Util.getDensity());
				((LinearLayout.LayoutParams)msg_text.getLayoutParams()).rightMargin = param.leftMargin;
			}else{
				line.setTag(new Boolean(true));
				aq.id(head).image(m_myheadURL, true, true, 0, R.drawable.head_default, new BitmapAjaxCallback(){ 
		            /**
		             * 获取图片成功后回调方法
		             */
		            @Override 
		            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) { 
		                iv.setImageBitmap(bm); 
		            }
		        });
				
				// A zero-width view with weight 1 takes the spare width, pushing my bubble and
				// avatar to the right edge.
				View tempView=new View(this);
		        LinearLayout.LayoutParams tempLayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		        tempLayoutParam.width=0;
		        tempLayoutParam.weight=1;
		        tempLayoutParam.height=1;
		        line.addView(tempView, tempLayoutParam);
		        		        
				line.addView(msg_text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				line.addView(head, new LinearLayout.LayoutParams(60,60));
				
				msg_text.findViewById(R.id.content_area).setBackgroundResource(R.drawable.messagedetail_rightbg);
				((LinearLayout.LayoutParams)head.getLayoutParams()).leftMargin = (int) (10.0 * Util.getDensity());
				param.rightMargin = (int) (15.0 * Util.getDensity());
				((LinearLayout.LayoutParams)msg_text.getLayoutParams()).leftMargin = param.rightMargin;
			}
			
			
			content.addView(line);		
		}
	}
	    
	/**
	 * Finds each [img]face8/….gif[/img] tag and, when GetEmotion knows the whole tag, overlays it
	 * with an image span 5 pixels smaller than the drawable in each dimension; unknown tags stay
	 * as text. Example: in a[img]face8/12.gif[/img], nStart is 1 and nEnd is 14, so the span
	 * covers characters 1 to 24.
	 */
	public SpannableString GetSpannableString(String string)
	{
		SpannableString spannable = new SpannableString(string);
		String tagBegin = "[img]face8/";
		String tagEnd = ".gif[/img]";
		int nStart = 0;
		while((nStart = string.indexOf(tagBegin, nStart)) >= 0)
		{
			int nEnd = string.indexOf(tagEnd, nStart + 1);
			// An opening tag with no end stops the scan; the rest of the text stays plain.
			if(nEnd < 0)	break; 
			String seq = string.substring(nStart, nEnd + tagEnd.length());
			Drawable d = null;
	        if((d = GetEmotion(seq)) != null) 
	        {
	        	d.setBounds(0, 0, d.getIntrinsicWidth()-5, d.getIntrinsicHeight()-5);
		        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		        spannable.setSpan(span, nStart, nEnd + tagEnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
			// nEnd is always past nStart, so the search moves forward on each pass.
			nStart =  nEnd;
		}
		return spannable;
	}
	
	/**
	 * Looks the full tag up in the chat_face_index string array; entry i maps to the drawable
	 * named face(i+1), so the array order must follow the face drawables. Returns null when no
	 * entry matches; the array is reloaded on every call.
	 */
	private Drawable GetEmotion(String face)
	{
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.chat_face_index, android.R.layout.simple_spinner_item);
		Drawable drawable = null;
		for(int i = 0; i<adapter.getCount();++i)
		{
			CharSequence strIndex = adapter.getItem(i);
			String str = strIndex.toString();
			if(face.equals(str))
			{
				drawable = getResources().getDrawable(getResources().getIdentifier("face" + (i + 1), "drawable", "com.mirevo.lightBlogging"));
				break;
			}
		}
		return drawable;
	}
	
	/**
	 * Both observer overrides are left empty.
	 */
	@Override
	public void onEditTextShowInput() {
		
	}

	@Override
	public void OnRestore() {
		
	}	
	
	/**
	 * Refetches the current page on every resume; my profile is fetched only when the cache is empty or
	 * holds another user.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The page shown before pausing is requested again, and its reply replaces the list.
		m_taskID_Message = lightBloggingServices.getInstance().fetchMailContent(mHttpHandler, m_uin, mPageNow);
		//获取我的信息
		UserAllInfo info = DataCenter.GetInstance().GetCurrentUserAllInfo();
		if(info == null || info.ubi.uin_ != m_myuin) {
		m_taskID_myinfo = lightBloggingServices.getInstance().
		fetchLightBloggingProfile(mHttpHandler,  m_myuin);
		} 
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == mFirstPage)
		{
			// First jumps to the oldest page, so nothing older remains.
			mPageNow = mPageNum;
			m_taskID_Message = lightBloggingServices.getInstance().fetchMailContent(mHttpHandler, m_uin, mPageNow);
			// The request above already holds the previous handler, which still reads the task id
			// fields, so its reply is still dispatched.
			MakeHandler();
			
			mFirstPage.setEnabled(false);
			mFirstPage.setImageDrawable(mFirstDark);
			mPreviousPage.setEnabled(false);
			mPreviousPage.setImageDrawable(mPreviousDark);
			mNextPage.setEnabled(true);
			mNextPage.setImageDrawable(mNext);
			mLastPage.setEnabled(true);
			mLastPage.setImageDrawable(mLast);
			
		}
		else if(v == mPreviousPage)
		{
			mPageNow += 1;
			m_taskID_Message = lightBloggingServices.getInstance().fetchMailContent(mHttpHandler, m_uin, mPageNow);
			MakeHandler();
			// Arriving at the oldest page disables both ways of going further back.
			if(mPageNow == mPageNum)
			{
				mFirstPage.setEnabled(false);
				mFirstPage.setImageDrawable(mFirstDark);
				mPreviousPage.setEnabled(false);
				mPreviousPage.setImageDrawable(mPreviousDark);
				mNextPage.setEnabled(true);
				mNextPage.setImageDrawable(mNext);
				mLastPage.setEnabled(true);
				mLastPage.setImageDrawable(mLast);
			}
			else 
			{
				mLastPage.setEnabled(true);
				mLastPage.setImageDrawable(mLast);
				mNextPage.setEnabled(true);
				mNextPage.setImageDrawable(mNext);
				mFirstPage.setEnabled(true);
				mFirstPage.setImageDrawable(mFirst);
				mPreviousPage.setEnabled(true);
				mPreviousPage.setImageDrawable(mPrevious);
			}
		}
		else if(v == mNextPage)
		{
			mPageNow -= 1;
			m_taskID_Message = lightBloggingServices.getInstance().fetchMailContent(mHttpHandler, m_uin, mPageNow);
			MakeHandler();
			// Page 0 is treated like page 1, so next and last still grey out.
			if(mPageNow ==1 || mPageNow ==0)
			{
				mLastPage.setEnabled(false);
				mLastPage.setImageDrawable(mLastDark);
				mNextPage.setEnabled(false);
				mNextPage.setImageDrawable(mNextDark);
				mFirstPage.setEnabled(true);
				mFirstPage.setImageDrawable(mFirst);
				mPreviousPage.setEnabled(true);
				mPreviousPage.setImageDrawable(mPrevious);
			}
			else 
			{
				mLastPage.setEnabled(true);
				mLastPage.setImageDrawable(mLast);
				mNextPage.setEnabled(true);
				mNextPage.setImageDrawable(mNext);
				mFirstPage.setEnabled(true);
				mFirstPage.setImageDrawable(mFirst);
				mPreviousPage.setEnabled(true);
				mPreviousPage.setImageDrawable(mPrevious);
			}
		}
		else if(v == mLastPage)
		{
			// Last returns to the newest page, the one shown on opening.
			mPageNow = 1;
			m_taskID_Message = lightBloggingServices.getInstance().fetchMailContent(mHttpHandler, m_uin, mPageNow);
			MakeHandler();
			mLastPage.setEnabled(false);
			mLastPage.setImageDrawable(mLastDark);
			mNextPage.setEnabled(false);
			mNextPage.setImageDrawable(mNextDark);
			mFirstPage.setEnabled(true);
			mFirstPage.setImageDrawable(mFirst);
			mPreviousPage.setEnabled(true);
			mPreviousPage.setImageDrawable(mPrevious);
		}
		else if(v==mBack){
			 finish();
		} 
			
		}
	}
