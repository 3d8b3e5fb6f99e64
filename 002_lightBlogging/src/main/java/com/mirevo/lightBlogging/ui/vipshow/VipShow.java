/*
 * Shows a paged grid of member profiles filtered by category. onCreate picks a default category
 * from the login flag and gender extra, then starts the first fetch. loadMore sends it through
 * lightBloggingServices with the shared cursor and category, and the Handler from handleHttp
 * appends the returned users to arrInfo and advances the cursor. MySimpleAdapter renders arrInfo
 * and requests the next page when the last row is bound, with bLoading preventing overlapping
 * fetches. The title bar's right button opens a filter dialog whose choice goes to showVIP, which
 * resets the list, cursor and task before fetching again.
 */
package com.mirevo.lightBlogging.ui.vipshow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.ResponseBaseInfoArray;
import com.mirevo.lightBlogging.beans.UserBaseInfo;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;

public class VipShow extends BaseActivity implements View.OnClickListener{
	private GridView gridView = null;
	
	/**
	 * Id of the latest fetch; the handler drops any reply whose id differs, and onDestroy and
	 * showVIP cancel by it.
	 */
	private String mTaskID4vipshow;
	private Handler m_handler;
	/**
	 * Paging position sent with each fetch and replaced by the reply's iOffset; 1 restarts from
	 * the top, and 0 stops getView from requesting more.
	 */
	private int iCursor = 1;
	private MySimpleAdapter m_listAdapter;
	private View loadingView ;
	private View listProgressView;
	private TextView listProgressText;
	/**
	 * Rows shown by the grid, appended by the handler and replaced by a new list in showVIP; the
	 * adapter reads this field on every call, so it sees the replacement.
	 */
	private ArrayList<UserBaseInfo> arrInfo = new ArrayList< UserBaseInfo >();
	
	/**
	 * When set, item taps prompt login instead of opening a home page, and the default filter is
	 * TYPE_GIRLS.
	 */
	private boolean bNoLogin;
	
	/**
	 * Category codes sent as curType to fetchVipShow; showVIP maps dialog indices 0 to 4 onto
	 * TYPE_GIRLS, TYPE_BOYS, TYPE_FAMOUSMEN, TYPE_HOTVIP and TYPE_ALL in that order.
	 */
	static final String TYPE_HOTVIP = "35";
	static final String TYPE_FAMOUSMEN = "24";
	static final String TYPE_BOYS = "98";
	static final String TYPE_GIRLS = "99";
	static final String TYPE_ALL = "97";
	
	private String curType = "";
	/**
	 * Fixed at the default chosen in onCreate; onClick uses it to pick the item order the filter
	 * dialog shows.
	 */
	private String loginType = "";
	/**
	 * Index of the current filter in showVIP's order, or -1 before any choice; the dialog code
	 * translates it to and from the shown item order.
	 */
	private int mSelectNuber = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.vipshow );
		setTitle("会员选登");
		setRightTitle("筛选");
		setRightClickListener(this);
		showLeft();
		setLeftClickListener(this);
		loadingView = findViewById(R.id.loading);
		listProgressView = findViewById(R.id.list_progressbar);
		listProgressText = (TextView)findViewById(R.id.list_load_tv);
		//判断是否登录，选择默认排序
		bNoLogin = getIntent().getBooleanExtra("noLogin", false);
		//判断是男女
		byte bGender = 1;
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Bundle.getByte returns 0 for a missing key, so extras without bGender select
			// TYPE_BOYS unless noLogin is set; with no extras at all the value stays 1.
			bGender = getIntent().getExtras().getByte("bGender");
		}
		//没有登录或者是男生，默认“美女”，其他情况默认“帅哥”
		if (bNoLogin || bGender == 1) {
			curType = TYPE_GIRLS;
			loginType = TYPE_GIRLS;
		}else {
			curType = TYPE_BOYS;
			loginType = TYPE_BOYS;
		}
		
		// The handler must exist before loadMore, since fetchVipShow receives it to deliver the
		// reply.
		m_handler = handleHttp();
		gridView = (GridView) findViewById(R.id.vipshow_gridview);
		m_listAdapter = new MySimpleAdapter(this);
		// Starts in the loading state so getView does not request a second page while the first
		// fetch is pending.
		m_listAdapter.bLoading = true;
		gridView.setAdapter(m_listAdapter);
		// The TYPE_FAMOUSMEN constant is passed as the count argument here and in every loadMore
		// call; the category itself comes from curType.
		loadMore(TYPE_FAMOUSMEN);
	}
	
	public Handler handleHttp() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// Only messages carrying this task id key are handled; all others just reach
				// super.handleMessage.
				if (bundle != null && bundle.getString("apache.httputil.async.task.id") != null) {
					String id = bundle.getString("apache.httputil.async.task.id");
					// Replies from a cancelled or replaced fetch carry an older id and are ignored
					// here.
					if (id.equals(mTaskID4vipshow)) {
						HttpResponseCommon rsp = bundle.getParcelable("apache.httputil.async.result");
						if(rsp.errNo_ == 0)
						{
							// 解析返回包数据
							ResponseBaseInfoArray info = (ResponseBaseInfoArray)rsp.additionPart_;
							if (info != null) {
								// The reply's offset becomes the next request's cursor; an offset
								// of 0 ends paging in getView.
								iCursor = info.iOffset;
								for (BaseInfo basic : info.arrUserBaseInfo) {
									arrInfo.add((UserBaseInfo) basic);
								}
							}
							loadingView.setVisibility(View.GONE);
							m_listAdapter.notifyDataSetChanged();
						}
						else 
						{
							// The server's error text is shown when non-empty; otherwise a generic
							// failure tip is shown.
							Util.ShowTips(VipShow.this, (rsp.errInfo_ != null && !rsp.errInfo_.equals("")) ? rsp.errInfo_ : "数据拉取失败" );
						}
						// Cleared on both success and failure so scrolling or the retry tap can
						// start the next fetch.
						m_listAdapter.bLoading = false;
						// The loading view is still visible only when no page has succeeded since
						// start or the last filter change, so it turns into a retry button; after
						// a success it was already hidden above.
						if (loadingView.getVisibility() == View.VISIBLE) {
							listProgressView.setVisibility(View.GONE);
							listProgressText.setText("加载失败，请重新尝试");
							loadingView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The bLoading check ignores repeated taps while a retry is in
									// flight.
									if (!m_listAdapter.bLoading) {
										m_listAdapter.bLoading = true;
										listProgressView.setVisibility(View.VISIBLE);
										listProgressText.setText("正在加载…");
										loadMore(TYPE_FAMOUSMEN);
									}
								}
							});
						}
					}
				}//end of if 
				
				super.handleMessage(msg);
			}//end of handleMessage
		};//end of new Handler()...
		return handler;
	}
	
	/**
	 * Starts an asynchronous fetch with the current cursor and curType, and stores the new task id
	 * so the handler accepts only its reply.
	 */
	public void loadMore(String count)
	{
		mTaskID4vipshow = lightBloggingServices.getInstance().fetchVipShow(m_handler, iCursor, curType, count);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the outstanding fetch by its id before the activity goes away.
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(mTaskID4vipshow);
		super.onDestroy();
	}
	
	/**
	 * Adapter backed directly by arrInfo rather than SimpleAdapter's own data, which is why
	 * getCount is overridden; it also drives paging from getView.
	 */
	class MySimpleAdapter extends SimpleAdapter
	{
		CacheViewHelper helper = new CacheViewHelper();
		boolean bLoading = false;
		int iCursor = 1;

		public MySimpleAdapter(BaseActivity context) {
			super(context, null, 0, null, null);
		}
		
		public void Clear() 
		{
			helper.Clear();
		}
		
		@Override
		public int getCount() {
			return arrInfo.size();
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused, so every child below is reset for the current position,
			// including the click listener.
			if(null == convertView)
			{
				convertView =getLayoutInflater().inflate( R.layout.vipshow_list_item, null);
				
			}
			final ImageView image = (ImageView)convertView.findViewById(R.id.photo);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured at bind time, but arrInfo is read at tap time, so the
					// row maps to whatever list is current then.
					if (bNoLogin) {
						popupLoginDialog("51空间", "请登录后继续操作");
					}else {
						Intent intent = new Intent(VipShow.this,HomePage.class);
						intent.putExtra("uin", arrInfo.get(position).uin_);
						intent.putExtra("nickName", arrInfo.get(position).strNickName_);
						intent.putExtra("gender", arrInfo.get(position).bGender_);
						startActivity(intent);
					}
				}
			});
			
			ImageView gender_iv = (ImageView)convertView.findViewById(R.id.vip_gender);
			
			final Bitmap preset = aq.getCachedImage(R.drawable.head_vipshow_default);
			
			// Any gender value other than 1 shows the female icon.
			if (arrInfo.get(position).bGender_ ==  1 ) {
				gender_iv.setImageResource(R.drawable.personalcenter_gender_male);
			}else {
				gender_iv.setImageResource(R.drawable.personalcenter_gender_female);
			}
			
			TextView age_tv = (TextView)convertView.findViewById(R.id.vip_age_tv);
			// An age of 127 is shown as an empty label instead of a number.
			if (arrInfo.get(position).bAge_ != 127) {
				age_tv.setText(String.valueOf(arrInfo.get(position).bAge_));
			}else {
				age_tv.setText("");
			}
			
			TextView name_tv = (TextView)convertView.findViewById(R.id.vip_name_tv);
			name_tv.setText(arrInfo.get(position).strNickName_);
			
			String url = arrInfo.get(position).strPicURL_;
			
			Bitmap bitmap = aq.getCachedImage(url);
			
			if (bitmap != null) {
				aq.id(image).image(bitmap);
			}else {
				aq.id(image).image(url, true, true, 100, R.drawable.head_vipshow_default, preset, AQuery.FADE_IN);
			}
			
			// Binding the last row fetches the next page unless the cursor is 0 or a fetch is
			// already running; setting bLoading first keeps later binds of the same row from
			// sending duplicate requests.
			if(position == arrInfo.size() -1 && VipShow.this.iCursor != 0 && !bLoading)
			{
				bLoading = true;
				loadMore(TYPE_FAMOUSMEN);
			}
			return convertView;
		}
	}

	/**
	 * Switches to the category at dialog index which and reloads from scratch; choosing the
	 * current category returns without reloading, and an index outside 0 to 4 skips the switch but
	 * still reloads.
	 */
	private void showVIP(int which)
	{
		switch(which)
		{
			case 0:
				if(curType != TYPE_GIRLS)
				{
					curType = TYPE_GIRLS;
				}
				else
				{ 
					return;
				}
				break;
			case 1:
				if(curType != TYPE_BOYS)
				{
					curType = TYPE_BOYS;
				}
				else
				{
					return;
				}
				
				break;
			case 2:
				if(curType != TYPE_FAMOUSMEN)
				{
					curType = TYPE_FAMOUSMEN;
				}
				else
				{
					return;
				}
				
				break;
			case 3:
				if(curType != TYPE_HOTVIP)
				{
					curType = TYPE_HOTVIP;
				}
				else
				{
					return;
				}
				break;
			case 4:
				if(curType != TYPE_ALL)
				{
					curType = TYPE_ALL;
				}
				else
				{
					return;
				}
				break;
		}		
		// Showing the loading view again lets a failed first page turn it into a retry button, and
		// the empty list clears the grid before results arrive.
		loadingView.setVisibility(View.VISIBLE);
		arrInfo = new ArrayList< UserBaseInfo >();
		m_listAdapter.Clear();
		m_listAdapter.notifyDataSetChanged();
		// Blocks getView paging until the new first page arrives, and cursor 1 restarts the
		// listing.
		m_listAdapter.bLoading = true;
		iCursor = 1;
		// Cancels the previous category's fetch; loadMore then replaces the task id, so any reply
		// to it is ignored anyway.
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(mTaskID4vipshow);
		
		loadMore(TYPE_FAMOUSMEN);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.public_titlebar_rightbtn:
			
			// With TYPE_BOYS as default, the dialog lists the boys item first, so indices 0 and 1
			// are swapped both when preselecting and when storing mSelectNuber; tapping the first
			// item stores 1, and showVIP(1) selects TYPE_BOYS.
			if (loginType == TYPE_BOYS) {
				String[] mItems = {"帅哥","美女","名人","红人","综合"};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("筛选");
				int selIdx = mSelectNuber;
				if(selIdx == 0)
				{
					selIdx = 1;
				}
				else if(selIdx == 1 || selIdx == -1)
				{
					selIdx = 0;
				}
				builder.setSingleChoiceItems(mItems, selIdx, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	mSelectNuber = which;
				    	if(mSelectNuber == 0)
						{
							mSelectNuber = 1;
						}
						else if(mSelectNuber == 1)
						{
							mSelectNuber = 0;
						}
				    	showVIP(mSelectNuber);
				    	dialog.dismiss();
				    }
				});
				builder.setNeutralButton("取消", null);
				builder.create().show();
			}
			
			else {
				
				// Here the dialog order equals showVIP's, so -1 becomes 0, the TYPE_GIRLS default,
				// and the tapped index is used unchanged.
				if (mSelectNuber == -1) {
					mSelectNuber = 0;
				}
				String[] mItems = {"美女","帅哥","名人","红人","综合"};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("筛选");
				builder.setSingleChoiceItems(mItems, mSelectNuber, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	mSelectNuber = which;
				    	showVIP(mSelectNuber);
				    	dialog.dismiss();
				    }
				});
				builder.setNeutralButton("取消", null);
				builder.create().show();
			}
			
			
			
			break;

		default:
			break;
		}
	}

}
