/*
 * Displays how many new items wait in each inbox category and opens the matching list screen when
 * a row is tapped. onCreate builds the reply handler through handleHttp before anything requests
 * data, because loadMore hands m_handler to the service. onResume and the title bar's right button
 * both show the loading view and call loadMore, which stores the returned task id in
 * mTaskID4Follow. The handler acts only on a reply carrying that id and passes the counts to
 * showData, which fills each row, colours it and swaps the loading view for the content.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.InboxData;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

public class Inbox extends BaseActivity implements View.OnClickListener{

	
	private View mCommentView;
	private View mShortMsgView;
	private View mVisitorsView;
	private View attention_collectionView;
	private View mLeaveMsgView;
	private TextView mCommentNumTV;
	private TextView mShortMsgNumTV;
	private TextView mVisitorsNumTV;
	private TextView attention_collectionNumTV;
	private TextView mLeaveMsgTV;
	private View mInboxContent;
	private View mLoadingView;
	
	/**
	 * Latest counts as strings from the server, copied from InboxData in showData; commentNum is
	 * overwritten there with the sum of comments and replies.
	 */
	String shortMsgNum;
	String visitorsNum;
	String attention_collectionNum;
	String commentNum;
	String replayNum;
	String leaveMsgNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox);
		setTitle("收件箱");
		showLeft();
		setRightBackgroundResource(R.color.public_refresh_selector);
		setLeftClickListener(this);
		setRightClickListener(this);
		handleHttp();
		handleNotification();
		
		mCommentView = findViewById(R.id.comments);
		mCommentView.setOnClickListener(this);
		mShortMsgView = findViewById(R.id.shortmessage);
		mShortMsgView.setOnClickListener(this);
		mVisitorsView = findViewById(R.id.visitors);
		mVisitorsView.setOnClickListener(this);
		attention_collectionView = findViewById(R.id.attention_collection);
		attention_collectionView.setOnClickListener(this);
		mLeaveMsgView = findViewById(R.id.message);
		mLeaveMsgView.setOnClickListener(this);
		mInboxContent = findViewById(R.id.inbox_content);
		mLoadingView = findViewById(R.id.loading);
		mLoadingView.setVisibility(View.VISIBLE);
		
		mCommentNumTV = (TextView)findViewById(R.id.comment_num);
		mShortMsgNumTV = (TextView)findViewById(R.id.shortmessage_num);
		mVisitorsNumTV = (TextView)findViewById(R.id.visitors_num);
		attention_collectionNumTV = (TextView)findViewById(R.id.attention_collection_num);
		mLeaveMsgTV = (TextView)findViewById(R.id.message_num);
	
	}
	
	/**
	 * Created once in onCreate and passed to every loadMore request so replies are delivered on
	 * the main thread.
	 */
	private Handler m_handler;
	public Handler handleHttp() {
	    m_handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            Bundle data = msg.getData();
	            
	            // A reply is handled only if it carries a task id that equals the one stored by
	            // the latest loadMore, so a reply to an older request that arrives after a refresh
	            // is ignored.
	            if(data != null && data.getString( "apache.httputil.async.task.id" )!= null)
	            {
	            	if( data.getString( "apache.httputil.async.task.id" ).equals(mTaskID4Follow))
	            	{
	            		HttpResponseCommon rsp = data.getParcelable( "apache.httputil.async.result");
	            		// On a nonzero errNo a tip is shown, loading ends, and the counts keep
	            		// their previous text.
	            		if (rsp.errNo_ == 0)
	            		{
	            			// On success the reply's extra part is cast to InboxData; showData
	            			// then also hides the loading view.
	            			InboxData newCount = (InboxData)rsp.additionPart_;
	            			showData(newCount);
	            		}
	            		else
	            		{
	            			Util.ShowTips(Inbox.this, "网络异常，请稍后重试");
	            			mLoadingView.setVisibility(View.INVISIBLE);
	            			mInboxContent.setVisibility(View.VISIBLE);
	            		}
	            	}
	            }
	        }
	    };
	    return m_handler;
	}

	@Override
	public void onClick(View v) {
		// Title bar left closes the screen, right reloads the counts; the other ids open a list
		// screen after logging a click event.
		if (v.getId() == R.id.public_titlebar_leftbtn)
		{
			finish();
		}
		else if (v.getId() == R.id.public_titlebar_rightbtn)
		{
			mLoadingView.setVisibility(View.VISIBLE);
			loadMore();
		}
		else if (v.getId() == R.id.comments)
		{
			MobclickAgent.onEvent(this, "1012",
					"评论点击次数");
			Intent intent = new Intent(this, Comments.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.message)
		{
			MobclickAgent.onEvent(this, "1012",
					"留言点击次数");
			Intent intent = new Intent(this, LeaveMSG.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.shortmessage)
		{
			MobclickAgent.onEvent(this, "1009",
					"短消息点击次数");
			Intent intent = new Intent(this, ShortMessage.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.visitors)
		{
			MobclickAgent.onEvent(this, "1010",
					"最近访客点击次数");
			Intent intent = new Intent(this, Visitors.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.attention_collection)
		{
			MobclickAgent.onEvent(this, "1011",
					"关注通知点击次数");
			Intent intent = new Intent(this, ConcernCollect.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Id of the newest count request, compared by the handler against each reply; a new loadMore
	 * replaces it.
	 */
	private String mTaskID4Follow;
	private void loadMore()
	{
		mTaskID4Follow = lightBloggingServices.getInstance().getfetchHasLatestInBoxNotfiy(m_handler);
	}
	
	public void finish()
	{
		super.finish();
		 
		// The top running task's activity count is read after super.finish(); a value of 1 means
		// this screen was the task's only activity, so Home is started to give the user somewhere
		// to return to.
		ActivityManager aManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int iRunActivity = aManager.getRunningTasks(1).get(0).numActivities;
		 if (iRunActivity == 1) //防止Inbox从其他地方跳转进来时需要跳转到主界面然后再finish
		 {
		     Intent intent = new Intent(this, Home.class);
		     startActivity(intent);
		 }
	}
	
	/**
	 * Every count field must be non-null, since each is compared with "0" directly; a count that
	 * is not the exact text "0" is shown in red, otherwise "0" is shown in black.
	 */
	private void showData(InboxData newCount){
		shortMsgNum = newCount.new_mail;
		visitorsNum = newCount.new_visit;
		attention_collectionNum = newCount.new_gzfav;
		commentNum = newCount.new_comment;
		replayNum = newCount.new_reply;
		leaveMsgNum = newCount.new_leaveword;
		
		//短消息
		if(!shortMsgNum.equals("0")){
			mShortMsgNumTV.setText(shortMsgNum);
			mShortMsgNumTV.setTextColor(getResources().getColor(R.color.text_red_color));
		}else{
			mShortMsgNumTV.setText("0");
			mShortMsgNumTV.setTextColor(getResources().getColor(R.color.text_black_color));
		}
		
		//最近访客
		if(!visitorsNum.equals("0")){
			mVisitorsNumTV.setText(visitorsNum);
			mVisitorsNumTV.setTextColor(getResources().getColor(R.color.text_red_color));
		}else{
			mVisitorsNumTV.setText("0");
			mVisitorsNumTV.setTextColor(getResources().getColor(R.color.text_black_color));
		}
		
		//关注通知
		if(!attention_collectionNum.equals("0")){
			attention_collectionNumTV.setText(attention_collectionNum);
			attention_collectionNumTV.setTextColor(getResources().getColor(R.color.text_red_color));
		}else{
			attention_collectionNumTV.setText("0");
			attention_collectionNumTV.setTextColor(getResources().getColor(R.color.text_black_color));
		}
		
		//评论
		if(commentNum.equals("0")&&replayNum.equals("0")){
			mCommentNumTV.setText("0");
			mCommentNumTV.setTextColor(getResources().getColor(R.color.text_black_color));
		}else{
			int all_comNum = Integer.valueOf(commentNum)+Integer.valueOf(replayNum);
			commentNum = Integer.toString(all_comNum);
			mCommentNumTV.setText(commentNum);
			mCommentNumTV.setTextColor(getResources().getColor(R.color.text_red_color));
		}
		
		//留言
		if(!leaveMsgNum.equals("0")){
			mLeaveMsgTV.setText(leaveMsgNum);
			mLeaveMsgTV.setTextColor(getResources().getColor(R.color.text_red_color));
		}else{
			mLeaveMsgTV.setText("0");
			mLeaveMsgTV.setTextColor(getResources().getColor(R.color.text_black_color));
		}
		
		// Content becomes visible once a reply arrives.
		mLoadingView.setVisibility(View.INVISIBLE);
		mInboxContent.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so the counts are fetched again
		// each time it becomes visible.
		mLoadingView.setVisibility(View.VISIBLE);
		loadMore();
	}
}
