/*
 * Shows a paged list of nearby users, fetched by the current location and a gender filter, and
 * opens a user's home page on tap. loadMore sends the request with the adapter's cursor. The
 * Handler built by handleHttp matches each response to a stored task id, replaces the rows when
 * the cursor is 1 and otherwise appends them, then takes the server's offset as the next cursor.
 * Paging continues from getView when the last row is drawn and from a footer tap; pull-to-refresh
 * and the filter dialog reset the cursor to 1 first. The adapter's bLoading flag is shared by
 * these paths and blocks item clicks and the filter while a request is pending, and delayed
 * messages poll for a location fix when none is known yet.
 */
package com.mirevo.lightBlogging.ui.nearby;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.location.LocationClient;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.beans.ResponseBaseInfoArray;
import com.mirevo.lightBlogging.beans.UserBaseInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.location.BaiduLocationBase;
import com.mirevo.lightBlogging.location.BaiduLocationHandler;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.PullToRefreshListView;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;

public class NearbyUser extends BaiduLocationBase implements View.OnClickListener {
	private Handler m_handler;
	private MySimpleAdapter m_listAdapter;
	/**
	 * Ids returned by the service calls. The handler compares a response's task id with them to
	 * route it, and because each loadMore overwrites m_taskID_nearby, a response carrying an
	 * earlier id no longer matches the list branch.
	 */
	private String m_taskID_nearby;
	private String m_taskID_send;
	private String m_taskID_lbs_set;
	private View mFooterView;
	boolean bNoLogin;
	private Button mRightTitleBtn;
	private TextView mTitleView;
	final String[] mItems = { "只看男生","只看女生", "查看全部"};
	/**
	 * Index of the checked entry in mItems. Indexes 0, 1 and 2 map to mGender 1, 2 and 3, so the
	 * start value 2 ("all") agrees with mGender 3.
	 */
	private int mSelectNuber;
	private PullToRefreshListView mListView;
	private int mGender = 3;
	boolean bOpenLocation = true;
	/**
	 * Request code checked in onActivityResult, where a result for it sets bOpenLocation back to
	 * true.
	 */
	private static int LOCATION_SETTING = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_by_user);
		setTitle("附近的人");
		setRightTitle("筛选");
		showLeft();
		setLeftClickListener(this);
		
		mListView = (PullToRefreshListView) findViewById(R.id.list);

		// The footer is inflated once and reused; the handler adds and removes this same instance.
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.public_list_footer, null);

		
		m_handler = this.handleHttp();

		m_listAdapter = new MySimpleAdapter(this);
		
		mListView.setAdapter(m_listAdapter);
		// A request counts as pending from the start, so taps and the filter are ignored until the
		// first response clears the flag.
		m_listAdapter.bLoading = true;
		bNoLogin = getIntent().getBooleanExtra("noLogin", false);
		mSelectNuber = 2;

		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resetting the cursor to 1 makes the response handler clear the old rows and
				// re-add the footer instead of appending.
				m_listAdapter.iCursor = 1;
				m_listAdapter.bLoading = true;
				
				loadMore();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one against the adapter. position - 1 is the row index,
				// and it equals the list size only for the row after the data, which is the
				// footer.
				if (!m_listAdapter.bLoading) {
					if (position -1 == m_listAdapter.m_arrInfo.size()) {
						m_listAdapter.bLoading = true;
						
						loadMore();
						
						m_listAdapter.notifyDataSetChanged();
					} else {
						// Without a login, only a login prompt is shown.
						if (bNoLogin) {
							popupLoginDialog("51空间", "请登录后继续操作");
						} else {
							Intent intent = new Intent(NearbyUser.this,
									HomePage.class);
							
							UserBaseInfo intent_uinfo = (UserBaseInfo) (m_listAdapter.m_arrInfo.get(position - 1));
							
							intent.putExtra("uin",
									intent_uinfo.uin_);

							intent.putExtra("nickName",
									intent_uinfo.strNickName_);

							intent.putExtra("gender", intent_uinfo.bGender_);

							startActivity(intent);
						}
					}
				}
			}
		});
		
		
		mRightTitleBtn = (Button) findViewById(R.id.public_titlebar_rightbtn);
		mRightTitleBtn.setOnClickListener(this);
		mRightTitleBtn.setText("筛选");
		
		mTitleView = (TextView) findViewById(R.id.titleView);
		mTitleView.setClickable(true);
		mTitleView.setOnClickListener(this);

		// With no location handler yet, one is built around a new LocationClient and this
		// activity's handler, and nothing is loaded here. Otherwise the existing one is rebound to
		// the new handler, and the list loads at once if a location is known.
		if (baiduLocation == null) {
			baiduLocation = new BaiduLocationHandler(new LocationClient(this), m_handler);
		} else {
			baiduLocation.setHandler(m_handler);
			if (getLastKnownSysLocation() != null) {
				loadMore();
			} else {
				// Starts the location poll with message 50 carrying count 1 after 4000 ms; the
				// what == 50 branch does the retries.
				Message msg = new Message();
				msg.what = 50;
				msg.obj = 1;

				m_handler.sendMessageDelayed(msg, 4000);
			}
		}

		mListView.showRefreshingView();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	public Handler handleHttp() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();

				if (data != null
						&& data.getString("apache.httputil.async.task.id") != null
						&& data.getString(
								"apache.httputil.async.task.id")
								.equals(m_taskID_nearby)) {
					HttpResponseCommon rsp = (HttpResponseCommon) data
							.getParcelable("apache.httputil.async.result");

					// The flag is cleared before the error check, so after a failure the user can
					// still retry by a tap or the filter.
					m_listAdapter.bLoading = false;

					if (rsp.errNo_ == 0) {
						ResponseBaseInfoArray info = (ResponseBaseInfoArray) rsp.additionPart_;

						// An empty page or a negative offset means no more data. The footer is
						// added at most once, because the count check prevents duplicates. A last
						// page (offset 0) is shown below and ends the paging.
						if (info == null || info.iOffset < 0 || info.arrUserBaseInfo.size() <= 0) {
							if (m_listAdapter.iCursor == 1) {
								m_listAdapter.m_arrInfo.clear();
							}
							m_listAdapter.iCursor = 0;
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(mFooterView);
							}
						} else {
							// On a first page the old rows are dropped and the footer is removed
							// and added again, so a single footer ends the list.
							if (m_listAdapter.iCursor == 1) {
								m_listAdapter.m_arrInfo.clear();
								mListView.onRefreshComplete();
								mListView.removeFooterView(mFooterView);
								mListView.addFooterView(mFooterView);
							}
							// The server's offset becomes the next cursor; an offset of 0 stops
							// getView from asking for another page.
							m_listAdapter.iCursor = info.iOffset;

							for (BaseInfo basic : info.arrUserBaseInfo) {
								m_listAdapter.m_arrInfo.add(basic);
							}
						}
						mListView.onRefreshComplete();
						m_listAdapter.notifyDataSetChanged();
					} else {
						mListView.onRefreshComplete();
						// The server's error text is shown when it is present, otherwise a fixed
						// message.
						Util.ShowTips(
								NearbyUser.this,
								rsp.errInfo_ != null
								&& !rsp.errInfo_.equals("") ? rsp.errInfo_
										: "数据拉取失败");
					}
					
				} else if (data != null
						&& data.getString("apache.httputil.async.task.id") != null
						&& data.getString(
								"apache.httputil.async.task.id")
								.equals(m_taskID_send)) {
					// The send result only shows a tip and changes no list state.
					HttpResponseCommon rsp = (HttpResponseCommon) data
							.getParcelable("apache.httputil.async.result");

					if (rsp.errNo_ == 0) {
						Util.ShowTips(NearbyUser.this, "发送成功！");
					} else {
						Util.ShowTips(
								NearbyUser.this,
								rsp.errInfo_ != null
								&& !rsp.errInfo_.equals("") ? rsp.errInfo_
										: "发送失败");
					}
				} else if (msg.what == 50) {
					// After the last page the cursor is 0: a late check or fix loads nothing more
					if (getLastKnownSysLocation() != null) {
						if (m_listAdapter.iCursor > 0) loadMore();
					} else {
						// The count travels in msg.obj. Trace: obj 1 reschedules with 2, 2
						// reschedules with 3, and 3 stops, so without a fix the location is
						// checked at about 4, 8 and 12 seconds and then polling ends.
						int cnt = Integer.parseInt(msg.obj.toString());
						if (cnt < 3) {
							Message msg1 = new Message();
							msg1.what = 50;
							msg1.obj = cnt + 1;
							
							m_handler.sendMessageDelayed(msg1, 4000);
						}
					}
				} else if (msg.what == 60) {
					// Message 60 loads the next page unless paging has ended.
					if (m_listAdapter.iCursor > 0) loadMore();
				} else if (data != null
						&& data.getString("apache.httputil.async.task.id") != null
						&& data.getString("apache.httputil.async.task.id")
								.equals(m_taskID_lbs_set)) {
					// The location update result is read but does not change the screen.
					HttpResponseCommon rsp = (HttpResponseCommon) data
						.getParcelable("apache.httputil.async.result");
				}
				
				super.handleMessage(msg);
			}
		};

		return handler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the adapter's cached row views.
		if (m_listAdapter != null) {
			m_listAdapter.Clear();
		}

		// Only the pending list request is cancelled. Detaching the handler stops location
		// callbacks from reaching the finished activity.
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(m_taskID_nearby);
		baiduLocation.setHandler(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOCATION_SETTING) {
			bOpenLocation = true;
		}
	}
	public void loadMore() {
		// The location update is sent only for a logged-in user. The list fetch is sent in every
		// case, with the last known location, the filter gender and the current cursor.
		LoginedUserInfo curUser = DataCenter.GetInstance().getCurLoginedUserNoProtected();
		
		if (curUser != null) {
			m_taskID_lbs_set = lightBloggingServices
					.getInstance().setUsersLBS(m_handler,
							curUser.iUin_, getLastKnownSysLocation());
		}

		// The returned id replaces the previous one, so only this request's answer is handled as
		// the list response.
		m_taskID_nearby = lightBloggingServices
				.getInstance().fetchSearchUsers(m_handler,
						getLastKnownSysLocation(), mGender, m_listAdapter.iCursor);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.titleView:
			// Tapping the title scrolls back to the top.
			mListView.setSelection(0);
			break;
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.public_titlebar_rightbtn:
			// The filter opens only when no request is pending.
			if (!m_listAdapter.bLoading) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("筛选");
				builder.setSingleChoiceItems(mItems, mSelectNuber,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Maps the chosen index to the gender code sent in the request.
								switch (which) {
								case 0:
									mGender = 1;
									break;
								case 1:
									mGender = 2;
									break;
								case 2:
									mGender = 3;
									break;
								default:
									break;
								}
								dialog.dismiss();
								// Choosing the entry that is already selected only closes the
								// dialog. A new choice goes back to the first page, drops the
								// footer and requests again.
								if (mSelectNuber != which) {
									mSelectNuber = which;

									mListView.showRefreshingView();
									
									mListView
											.smoothScrollToPosition(0);
									mListView
											.removeFooterView(mFooterView);

									m_listAdapter.iCursor = 1;
									m_listAdapter.bLoading = true;
									loadMore();
								}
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

	/**
	 * Rows come only from m_arrInfo; the footer belongs to the list, not the adapter. iCursor is
	 * the offset for the next request, where 1 means first page and 0 means no more. bLoading
	 * marks a pending request.
	 */
	class MySimpleAdapter extends SimpleAdapter {
		CacheViewHelper helper = new CacheViewHelper();

		int iCursor;
		boolean bLoading;

		private ArrayList<BaseInfo> m_arrInfo = new ArrayList<BaseInfo>();
		private BaseActivity context;

		public MySimpleAdapter(BaseActivity context) {
			// The base adapter gets no data or layout; getCount and getView supply every row from
			// m_arrInfo.
			super(context, null, 0, null, null);

			bLoading = false;
			iCursor = 1;

			this.context = context;
		}

		public void Clear() {
			helper.Clear();
		}

		@Override
		public int getCount() {
			return m_arrInfo.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			TextView titleView;
			RoundCornerImageView imageView;
			TextView genderView, nearbyView, timeView;

			// New rows are inflated and their child views are stored as CacheViewHelper tags.
			// Recycled rows read them back instead of searching the view tree again.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.nearby_list_item, null);

				titleView = (TextView) view.findViewById(R.id.list_item_name);
				imageView = (RoundCornerImageView) view
						.findViewById(R.id.list_item_head);
				genderView = (TextView) view.findViewById(R.id.list_item_gender);
				nearbyView = (TextView) view.findViewById(R.id.nearby_list_item_tv);
				timeView = (TextView) view.findViewById(R.id.nearby_list_time_tv);

				helper.setTag(view, R.id.list_item_name, titleView);
				helper.setTag(view, R.id.list_item_head, imageView);
				helper.setTag(view, R.id.list_item_gender, genderView);
				helper.setTag(view, R.id.nearby_list_item_tv, nearbyView);
				helper.setTag(view, R.id.nearby_list_time_tv, timeView);
			} else {
				titleView = (TextView) helper.getTag(view, R.id.list_item_name);
				imageView = (RoundCornerImageView) helper.getTag(view, R.id.list_item_head);
				genderView = (TextView) helper.getTag(view,	R.id.list_item_gender);
				nearbyView = (TextView) helper.getTag(view, R.id.nearby_list_item_tv);
				timeView = (TextView) helper.getTag(view, R.id.nearby_list_time_tv);
			}

			/* 根据position显示内容 */
			if (position < m_arrInfo.size()) {
				BaseInfo info = m_arrInfo.get(position);

				UserBaseInfo uInfo = (UserBaseInfo) info;

				// The nickname is decoded from HTML. With no nickname the account name is used,
				// and null becomes an empty string.
				String account = uInfo.strNickName_ != null ? Html.fromHtml(uInfo.strNickName_).toString() : uInfo.strAccount_;
				
				if (account == null) {
					account = "";
				}
				
				// Names over 10 characters keep the first 9 plus an ellipsis, so a 12-character
				// name shows as 10 characters.
				if (account.length() > 10) {
					account = account.substring(0, 9) + "…";
				}
				
				titleView.setText(account);

				// Gender 0 gets the female style and any other value the male style.
				int bsex = uInfo.bGender_ == 0 ? 0 : 1;

				if (bsex == 0) {
					genderView.setBackgroundResource(R.drawable.public_gender_female_bg);
				} else if (bsex == 1) {
					genderView.setBackgroundResource(R.drawable.public_gender_male_bg);
				}
				
				// An age of 127 or a negative age leaves the badge without text; otherwise the
				// badge shows the age and a space.
				if (uInfo.bAge_ != 127) {
					if (uInfo.bAge_ >= 0) {
						genderView.setText(String.valueOf(uInfo.bAge_) + " ");
					} else {
						genderView.setText("");
					}
				} else {
					genderView.setText("");
				}
				
				nearbyView.setText(uInfo.strDistance_);
				
				String mFormatedTimeString = "";
				
				// A null time or "0" leaves the time blank; any other value is formatted and
				// prefixed with a separator.
				if (uInfo.strTime_ != null && !uInfo.strTime_.equals("0")) {
					mFormatedTimeString = " | " + Util.formatedTime(uInfo.strTime_, 0);
				}
				
				timeView.setText(mFormatedTimeString);
				
				String url = uInfo.strPicURL_;

				// A cached picture for the URL is set directly. Otherwise the URL is loaded with
				// the default head for the gender as the fallback id and preset bitmap.
				Bitmap bmap = aq.getCachedImage(url);

				if (bmap != null) {
					((AQuery) aq.id(imageView)).image(bmap);
				} else {
					int id = R.drawable.public_head_female;

					Bitmap defBmp = aq.getCachedImage(R.drawable.public_head_female);
					if (bsex == 1) {
						id = R.drawable.public_head_male;
						defBmp = aq.getCachedImage(R.drawable.public_head_male);
					}

					((AQuery) aq.id(imageView)).image(url, true,
							true, 0, id, defBmp,
							-2);
				}
			}

			
			// Reaching the last row triggers loading of the next page
			if (iCursor > 0 && position == m_arrInfo.size() - 1) {
				// Setting bLoading here blocks clicks and the filter until the next page's
				// response clears it.
				bLoading = true;
				
				loadMore();
			}
			
			return view;
		}
	}

	class ItemBean {
		int iPosition;
		Button attentionBtn;
		boolean bIsAttention;
	}
}
