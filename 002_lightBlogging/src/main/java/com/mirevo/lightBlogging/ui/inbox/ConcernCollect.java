/*
 * Lists follow notifications fetched page by page from lightBloggingServices.NewFollows, which
 * returns a task id and later posts its result to the handler built in handleHttp. The handler
 * applies only the reply whose task id matches mTaskID4Follow. It appends that reply's VisitorInfo
 * rows to the adapter and stores the returned offset in iCursor for the next request. Another page
 * is requested when the last row is bound in getView, when the footer is tapped, on refresh, and
 * after a started activity returns RESULT_OK. The adapter's bLoading flag makes item clicks do
 * nothing while a request is pending.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.QunBaseInfo;
import com.mirevo.lightBlogging.beans.VisitorInfo;
import com.mirevo.lightBlogging.beans.VisitorInfoArray;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.List;

/*-关注/收藏*/
public class ConcernCollect extends BaseActivity implements View.OnClickListener{
	Handler m_handler;
	private String mTaskID4Follow;
    
	private MySimpleAdapter m_listAdapter;
	
	private ListView mListView;
	private View mFooterView;
	private View mTitleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.public_only_list);
        setTitle("好友通知");
        showLeft();
        setRightBackgroundResource(R.color.public_refresh_selector);
        setLeftClickListener(this);
        setRightClickListener(this);
        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list);
        
		mFooterView = LayoutInflater.from(this).inflate(R.layout.public_list_footer, null);
		mListView.addFooterView(mFooterView);		
       
        m_handler = handleHttp();
        m_listAdapter = new MySimpleAdapter(this,false);
        mListView.setAdapter(m_listAdapter);
        
        // Set before the first request so taps on rows and on the footer are ignored until the
        // reply arrives.
        m_listAdapter.bLoading=true;
        loadMore();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!m_listAdapter.bLoading) {
					// The footer follows the adapter's rows, so its position equals the row count;
					// tapping it requests the next page.
					if (position == m_listAdapter.m_arrInfo.size()) {
						m_listAdapter.bLoading = true;
						loadMore();		
						m_listAdapter.notifyDataSetChanged();
					} else {
						VisitorInfo intent_info = m_listAdapter.m_arrInfo.get(position);
						if (intent_info.info_.isQun == 0) {// 不是群组
							Intent intent = new Intent(ConcernCollect.this,HomePage.class);
							intent.putExtra("uin", intent_info.info_.uin_);
							intent.putExtra("nickName",intent_info.info_.strNickName_);
							intent.putExtra("gender",intent_info.info_.bGender_);
							ConcernCollect.this.startActivity(intent);
						} else {
							Intent intent = new Intent(ConcernCollect.this,HomePage.class);
							// For a group entry, info_ is cast through Object to QunBaseInfo, and
							// its gaccount is sent as "uin" with the isqun flag set.
							intent.putExtra("uin",((QunBaseInfo) (Object) intent_info.info_).gaccount);
							intent.putExtra("isqun", true);
							ConcernCollect.this.startActivity(intent);
						}
					}
				}
			}      	
        });
	}
	
	/** Opens the home screen when this was the last activity in the task. **/
	@Override
	public void finish() {
		super.finish();
		ActivityManager aManager=(ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns the most recent task; if it counts a single activity, Home is
		// started in its place.
		List<RunningTaskInfo> lRunningTaskInfo=aManager.getRunningTasks(1);
		RunningTaskInfo taskInfo=lRunningTaskInfo.get(0);
		int iRunActivity=taskInfo.numActivities;
		if (iRunActivity==1) {
			Intent intent=new Intent(this,Home.class);
			startActivity(intent);
		}
	}
	
	public Handler handleHttp() {
	    Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            Bundle data = msg.getData();
	            
	            // Each loadMore overwrites mTaskID4Follow, so only the reply to the latest request
	            // is applied, and messages carrying any other task id are ignored.
	            if (null!=data && null!=data.getString("apache.httputil.async.task.id") && data.getString("apache.httputil.async.task.id").equals(mTaskID4Follow)) {
	                HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");
	                if (rsp.errNo_ == 0) {
	                    m_listAdapter.bLoading = false;
	                    
	                    VisitorInfoArray info = (VisitorInfoArray)rsp.additionPart_;
	                    if (info != null) {
	                        // The server's offset becomes the cursor sent by the next loadMore; 0
	                        // means no further pages.
	                        m_listAdapter.iCursor = info.iOffset;
	                        for (VisitorInfo basic_info : info.arrVisitorInfo) {
	                            m_listAdapter.m_arrInfo.add(basic_info);
	                        }
	                    }
	                    m_listAdapter.bLoading = false;
	                    m_listAdapter.notifyDataSetChanged();
	                    // On the last page the footer either shows the nodata view, when nothing
	                    // was loaded at all, or is removed from the list.
	                    if (info.iOffset == 0) {
	                    	if(m_listAdapter.m_arrInfo.size()==0){
	                    		mFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
	    						mFooterView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	    					}else{
	    						mListView.removeFooterView(mFooterView);	    							    				
	    					}    				
	                    }
	                    else{
	                    	mFooterView.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
	                    }					
	                } else {
	                    // Falls back to a fixed message when errInfo_ is null or empty; bLoading
	                    // is cleared so the footer can be tapped again.
	                    Util.ShowTips(ConcernCollect.this, (rsp.errInfo_ != null&& !rsp.errInfo_.equals("")) ?rsp.errInfo_:"数据拉取失败");
	                    m_listAdapter.bLoading = false;
	                }
	            }
	            super.handleMessage(msg);
	        }
	    };
		
		return handler;
	}
	
	


	
	public void loadMore() {
		mTaskID4Follow=lightBloggingServices.getInstance().NewFollows(m_handler, m_listAdapter.iCursor);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn://返回头页
			finish();
			break;
		case R.id.public_titlebar_rightbtn://刷新数据
			// Refresh restarts from cursor 1, the adapter's starting value, and re-adds the
			// footer, which the handler removes after the last page.
			m_listAdapter.m_arrInfo.clear();
			m_listAdapter.iCursor=1;
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFooterView);
			}
			m_listAdapter.bLoading=true;
			loadMore();
			m_listAdapter.notifyDataSetChanged();
			break;
		case R.id.titleView:
			// Tapping the title bar jumps back to the first row.
			mListView.setSelection(0);
			break;
		default:
			break;
		}

	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any activity started from here that returns RESULT_OK
		// triggers a reload into the emptied list.
		switch (resultCode) {
		case RESULT_OK:
			m_listAdapter.m_arrInfo.clear();
			m_listAdapter.notifyDataSetChanged();
			m_listAdapter.bLoading=true;
			loadMore();
			break;

		default:
			break;
		}
	}

	class MySimpleAdapter extends SimpleAdapter
	{
	    CacheViewHelper helper= new CacheViewHelper();
	    boolean bLoading=false;
	    /**
	     * The paging cursor sent to NewFollows starts at 1 and is replaced by each reply's
	     * iOffset.
	     */
	    int iCursor=1;
	    private ArrayList<VisitorInfo> m_arrInfo = new ArrayList<VisitorInfo>();
	    private BaseActivity mContext;
	    
	    boolean bAutoLoadMore;
	    
	    public MySimpleAdapter(BaseActivity c,boolean bAuto)
	    {
	        super(c, null, 0, null, null);
	        
	        bAutoLoadMore = bAuto;
	        
	        mContext = c;
	    }
	    
	    public void Clear()
	    {
	        helper.Clear();
	    }
	    
	    public int getCount()
	    {
	        // Only loaded rows are counted; the footer row is supplied by ListView itself.
	        return m_arrInfo.size();
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        View cache = convertView;
	        
	        TextView name = null;		
			RoundCornerImageView head = null;
			TextView time = null;
			TextView situation = null;
	       
	       
	        // A new row's children are stored with the helper under their ids and fetched back
	        // from it when the row is recycled.
	        if (cache == null) {
	            cache = LayoutInflater.from(mContext).inflate(R.layout.concerncollect_list_item, null);
	           
	            name = (TextView) cache.findViewById(R.id.name);
				time = (TextView) cache.findViewById(R.id.time);
				situation = (TextView) cache.findViewById(R.id.concern);
				head = (RoundCornerImageView) cache.findViewById(R.id.head);
				helper.setTag(cache, R.id.name, name);
				helper.setTag(cache, R.id.head, head);
				helper.setTag(cache, R.id.time, time);
				helper.setTag(cache, R.id.concern, situation);
	        }  else  {
	        	name = (TextView) helper.getTag(cache, R.id.name);
				head = (RoundCornerImageView) helper.getTag(cache, R.id.head);
				time = (TextView) helper.getTag(cache, R.id.time);
				situation = (TextView) helper.getTag(cache, R.id.concern);
	        }
	       
			
			
	        if (position < m_arrInfo.size())
			{
				VisitorInfo info = m_arrInfo.get(position);
				String sdate = "";
				
				String uri="";
				// This is an exact class comparison, so an instance of a VisitorInfo subclass
				// skips the text fields and reaches the image code with an empty uri.
				if(info.getClass() == VisitorInfo.class)
				{
					VisitorInfo uInfo = (VisitorInfo)info;
					// A vip_ of 1 shows the name in red and 0 in black; any other value keeps
					// whatever color a recycled row already had.
					if(uInfo.info_.vip_==1)
					{
						name.setTextColor(getResources().getColor(R.color.text_red_color));
					}
					else if(uInfo.info_.vip_==0)
					{					
						name.setTextColor(getResources().getColor(R.color.text_black_color));						
					}
					String strNickName=null;
					if (uInfo.info_.strNickName_!=null) {
						strNickName=Html.fromHtml(uInfo.info_.strNickName_).toString();
					}else {
						strNickName=uInfo.info_.strAccount_;
					}
					// Names longer than 10 characters keep their first 9 plus an ellipsis, so a
					// 12-character name becomes 9 characters and "…", 10 in all.
					name.setText(strNickName.length()>10?strNickName.substring(0, 9)+"…":strNickName);
					// If time_ cannot be parsed, the raw time_ string is shown instead.
					try {
						sdate =Util.formatedTime(Util.praseString2Date(info.time_),1);
					} catch (Exception e) {
						sdate=uInfo.time_;
						e.printStackTrace();						
					}
					time.setText(sdate);
					// A bGender_ of 0 selects the female wording, and any other value selects the
					// male one.
					situation.setText(uInfo.info_.bGender_==0? "她关注了我":"他关注了我");
					StringBuilder sbContext = new StringBuilder();
					sbContext.append(uInfo.info_.bGender_ == 0?"女  ":"男  ");
					if(uInfo.info_.bAge_!=127)
						sbContext.append(uInfo.info_.bAge_+"岁  ");
					uri = uInfo.info_.strPicURL_;
					
				}			
				
				// A head image already in the memory cache is set at once; otherwise AQuery loads
				// uri with memory and file caching, showing head_default meanwhile and as the
				// fallback.
				Bitmap bitmap=aq.getCachedImage(uri);
				if (bitmap!=null) {
				    ((AQuery)aq.id(head)).image(bitmap);					
				}else{
					bitmap=aq.getCachedImage(R.drawable.head_default); 
					((AQuery)aq.id(head)).image(uri,true, true, 0, R.drawable.head_default, bitmap, AQuery.FADE_IN);
				}
				
			}
			
			// Binding the last loaded row while iCursor is above 0 starts the next request, so
			// reaching the end of the list loads more without a tap on the footer.
			if (iCursor > 0 && position == m_arrInfo.size()-1)
			{
			    bLoading = true;
	            loadMore();
			}
			
			return cache;
	    }
	}
}
