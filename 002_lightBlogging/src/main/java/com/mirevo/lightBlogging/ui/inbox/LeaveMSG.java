/*
 * Shows two paged lists of leave messages, received on page 0 and sent on page 1, each filled a
 * page at a time through lightBloggingServices with results delivered to one shared Handler.
 * onCreate builds both lists with loading footers and starts the received fetch at once; the sent
 * adapter is created and fetched only when page 1 is first selected. loadMore stores a task id per
 * list, and handleHttp matches each reply against those ids to append rows, advance the cursor and
 * update the footer. Scrolling to the last row fetches the next page, and tapping a row opens a
 * dialog whose options lead to reply, home page or full-conversation screens.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.inboxbeans.LeaveMSGInfo;
import com.mirevo.lightBlogging.beans.inboxbeans.LeaveMSGInfoArray;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class LeaveMSG extends BaseActivity implements View.OnTouchListener,AdapterView.OnItemClickListener,View.OnClickListener,DialogInterface.OnClickListener{

	private ViewPager viewPager;
	private List<View> mSubViews;

	private Button mReciverBtn;
	private Button mSenderBtn;
	private ListView mReciverList;
	private ListView mSenderList;
	private View mSenderFooterView;
	private View mReciverFooterView;

	private MySimpleAdapter mReciverAdapter;
	private MySimpleAdapter mSenderAdapter;
	/**
	 * Message tapped most recently; onItemClick sets it before popupDialog, and both popupDialog
	 * and the dialog's onClick read it.
	 */
	private LeaveMSGInfo clickInfo;

	private LayoutInflater inflater;
	private Handler mHandler;
	/**
	 * Id of the most recent request for each list; each loadMore overwrites it, so handleHttp
	 * accepts only the newest reply for that list.
	 */
	private String mReciverTaskID;
	private String mSenderTaskID;

	/**
	 * These values double as page indexes and adapter types: 0 is the received list, 1 the sent
	 * list.
	 */
	private  int ReciverType=0;
	private   int SenderType=1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemsg);
		setTitle("留言");
		showLeft();
		setLeftClickListener(this);
		findViewById(R.id.titleView).setOnClickListener(this);
		// The right title-bar button acts as refresh, handled in onClick under
		// public_titlebar_rightbtn.
		showRight();
		setRightClickListener(this);
		Button btn=(Button)findViewById(R.id.public_titlebar_rightbtn);
		btn.setBackgroundResource(R.color.public_refresh_selector);

		mReciverBtn=(Button)findViewById(R.id.reciver_btn);
		mSenderBtn=(Button)findViewById(R.id.sender_btn);

		mReciverBtn.setOnTouchListener(this);
		mSenderBtn.setOnTouchListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);

		inflater = getLayoutInflater();

		mSenderList=(ListView)inflater.inflate(R.layout.public_list_no_spliteline, null);
		mSenderList.setOnItemClickListener(this);
		mReciverList=(ListView)inflater.inflate(R.layout.public_list_no_spliteline, null);
		mReciverList.setOnItemClickListener(this);

		mSubViews = new ArrayList<View>();

		mReciverFooterView=inflater.inflate(R.layout.public_list_footer, null);
		mSenderFooterView=inflater.inflate(R.layout.public_list_footer, null);
		mReciverFooterView.setOnClickListener(this);
		mSenderFooterView.setOnClickListener(this);

		// Footers are attached before any adapter is set on the lists, which older ListView
		// versions require; the sent adapter is only set later, in the page listener.
		mReciverList.addFooterView(mReciverFooterView);
		mSenderList.addFooterView(mSenderFooterView);

		mSubViews.add(mReciverList);
		mSubViews.add(mSenderList);

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int idx) {
                if (idx == 0) {
                    mReciverBtn.setBackgroundResource(R.drawable.friends_center_click);
                    mReciverBtn.setTextColor(getResources().getColor(R.color.text_black_color));
                    mSenderBtn.setBackgroundResource(R.drawable.friends_center_normal);
                    mSenderBtn.setTextColor(getResources().getColor(R.color.text_gray_color));
                } else if (idx == 1) {
                    mSenderBtn.setBackgroundResource(R.drawable.friends_center_click);
                    mSenderBtn.setTextColor(getResources().getColor(R.color.text_black_color));
                    mReciverBtn.setBackgroundResource(R.drawable.friends_center_normal);
                    mReciverBtn.setTextColor(getResources().getColor(R.color.text_gray_color));
                    // Runs only the first time page 1 is selected, so the sent list costs no
                    // request until the user opens it.
                    if (mSenderAdapter == null) {
                        mSenderAdapter = new MySimpleAdapter(LeaveMSG.this,
                                SenderType);
                		mSenderAdapter.bLoading = true;
                        mSenderList.setAdapter(mSenderAdapter);
                        loadMore(SenderType);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

		mReciverAdapter=new MySimpleAdapter(this,ReciverType);
		mReciverList.setAdapter(mReciverAdapter);

		// mHandler must exist before the first loadMore, because loadMore hands it to the service
		// as the reply target.
		mHandler = handleHttp();

		mReciverAdapter.bLoading = true;
		loadMore(ReciverType);
	}

	  /**
	   * Serves the two fixed list views from mSubViews; instantiateItem returns the view itself as
	   * the page key, so isViewFromObject can compare by identity.
	   */
	  private class MyPagerAdapter extends PagerAdapter {

	        public int getCount() {
	            return mSubViews.size();
	        }

	        @Override
	        public Object instantiateItem(View container, int position) {
	            ((ViewPager) container).addView(mSubViews.get(position), 0);

	            return mSubViews.get(position);
	        }

			@Override
			public void startUpdate(View arg0) {
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(mSubViews.get(position));
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}
	    }

	/**
	 * Chooses the dialog options from the list type and the conversation length. For example, a
	 * received message whose chatArr has 31 entries gets only home page and full conversation,
	 * while a sent message with a null chatArr gets only home page.
	 */
	private void popupDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("51空间");
		if (type == ReciverType) {
			if (clickInfo.chatArr != null) {
				if (clickInfo.chatArr.size() > 30) {
					curPopupStr = new String[] { POPUP_HOMEPAGE_STR,
							POPUP_ALLCHAT_STR };
				} else {
					curPopupStr = new String[] { POPUP_REPLY_STR,
							POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR };
				}
			} else {
				curPopupStr = new String[] { POPUP_REPLY_STR,
						POPUP_HOMEPAGE_STR };
			}
		} else {
			if (clickInfo.chatArr != null) {
				if (clickInfo.chatArr.size() > 30) {
					curPopupStr = new String[] { POPUP_HOMEPAGE_STR,
							POPUP_ALLCHAT_STR };
				} else {
					curPopupStr = new String[] { POPUP_REPLY_STR,
							POPUP_HOMEPAGE_STR, POPUP_ALLCHAT_STR };
				}
			} else {
				curPopupStr = new String[] { POPUP_HOMEPAGE_STR };
			}
		}
		// The chosen labels stay in curPopupStr so that the dialog's onClick can map the index it
		// receives back to an action; -1 leaves no item preselected.
		builder.setSingleChoiceItems(curPopupStr, -1, this);

		builder.setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * These labels are shown in the dialog and also serve as keys compared in the dialog's
	 * onClick, so a change to one changes both.
	 */
	private final String POPUP_REPLY_STR = "回复";
	private final String POPUP_HOMEPAGE_STR = "查看对方主页";
	private final String POPUP_ALLCHAT_STR = "查看完整对话内容";

	private String[] curPopupStr;

	public android.os.Handler handleHttp() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bundle data = msg.getData();

				// Replies are routed by the task id stored in the message bundle; a reply whose id
				// matches neither current id, such as one from a request made before a refresh, is
				// ignored.
				if (data != null
						&& data.getString("apache.httputil.async.task.id") != null
						&& data.getString("apache.httputil.async.task.id")
								.equals(mReciverTaskID)) {

					HttpResponseCommon rsp = (HttpResponseCommon) data
							.getParcelable("apache.httputil.async.result");
					// errNo_ 0 marks success; on any other value the list and footer are left
					// unchanged.
					if (rsp.errNo_ == 0) {
						LeaveMSGInfoArray info = (LeaveMSGInfoArray) rsp.additionPart_;
						if (info != null) {
							// The server's iOffset becomes the cursor for the next request, and 0
							// means there are no more pages.
							mReciverAdapter.iCursor = info.iOffset;

							for (LeaveMSGInfo basic : info.list) {
								mReciverAdapter.mArrInfo.add(basic);
							}
							mReciverAdapter.bLoading = false;
							mReciverAdapter.notifyDataSetChanged();

							// At the end of data, an empty list shows the "nodata" footer;
							// otherwise the footer is removed so no spinner stays under the last
							// row. While more pages remain, the footer shows the loading spinner.
							if (info.iOffset == 0) {
								if (mReciverAdapter.mArrInfo.size() == 0) {
									mReciverFooterView
											.findViewById(R.id.nodata)
											.setVisibility(View.VISIBLE);
									mReciverFooterView
											.findViewById(R.id.loading)
											.setVisibility(View.INVISIBLE);
								} else {
									mReciverList
											.removeFooterView(mReciverFooterView);
								}
							} else {
								mReciverFooterView.findViewById(R.id.loading)
										.setVisibility(View.VISIBLE);
								mReciverFooterView.findViewById(R.id.nodata)
										.setVisibility(View.INVISIBLE);
							}
						}

					}
				} else 	if (data != null
						&& data.getString("apache.httputil.async.task.id") != null
						&& data.getString("apache.httputil.async.task.id")
								.equals(mSenderTaskID)) {

					HttpResponseCommon rsp = (HttpResponseCommon) data
							.getParcelable("apache.httputil.async.result");
					if (rsp.errNo_ == 0) {
						LeaveMSGInfoArray info = (LeaveMSGInfoArray) rsp.additionPart_;
						if (info != null) {
							mSenderAdapter.iCursor = info.iOffset;

							for (LeaveMSGInfo basic : info.list) {
								mSenderAdapter.mArrInfo.add(basic);
							}
							mSenderAdapter.bLoading = false;
							mSenderAdapter.notifyDataSetChanged();

							if (info.iOffset == 0) {
								if (mSenderAdapter.mArrInfo.size() == 0) {
									mSenderFooterView
											.findViewById(R.id.nodata)
											.setVisibility(View.VISIBLE);
									mSenderFooterView
											.findViewById(R.id.loading)
											.setVisibility(View.INVISIBLE);
								} else {
									mSenderList
											.removeFooterView(mSenderFooterView);
								}
							} else {
								mSenderFooterView.findViewById(R.id.loading)
								.setVisibility(View.VISIBLE);
								mSenderFooterView.findViewById(R.id.nodata)
								.setVisibility(View.INVISIBLE);
							}
						}

					}
				}

			}
		};
		return handler;
	}


	/**
	 * Sends the list's current cursor and keeps the returned task id, which replaces any earlier
	 * id for that list.
	 */
	public void loadMore(int type) {
		if (type == ReciverType) {
			mReciverTaskID = lightBloggingServices.getInstance()
					.fetchReciverLeaveMSG(mHandler, mReciverAdapter.iCursor);
		} else if (type == SenderType) {
			mSenderTaskID = lightBloggingServices.getInstance()
					.fetchSenderLeaveMSG(mHandler, mSenderAdapter.iCursor);
		}
	}

	/**
	 * Returning true consumes every touch event on the two tab buttons, so any touch, not just a
	 * completed click, switches the page.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == mReciverBtn) {
			viewPager.setCurrentItem(0, true);
		} else if (v == mSenderBtn) {
			viewPager.setCurrentItem(1, true);
		}
		return true;
	}

	 /**
	  * Passes nulls to SimpleAdapter and overrides getCount and getView, so rows come only from
	  * mArrInfo. iCursor starts at 1 for the first request and is then set from the server's
	  * offset.
	  */
	 class MySimpleAdapter extends SimpleAdapter {

		Context context = null;
		CacheViewHelper helper = new CacheViewHelper();
		boolean bLoading = false;
		int iCursor = 1;
		ArrayList<LeaveMSGInfo> mArrInfo = new ArrayList<LeaveMSGInfo>();
		int type=0;

		public MySimpleAdapter(Context context,int type) {
			super(context, null, 0, null, null);
			this.context = context;
			this.type=type;
		}

		public void Clear() {
			helper.Clear();
		}

		@Override
		public int getCount() {
			return mArrInfo.size();
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {

			TextView comment;
			TextView date;
			TextView name;
			RoundCornerImageView head;
			TextView tag;

			View view = convertView;
			// A new row caches its child views through CacheViewHelper, keyed by row and view id,
			// so recycled rows skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.leave_msg_list_item, null);
                name = (TextView) view.findViewById(R.id.name);
                date = (TextView) view.findViewById(R.id.date);
                comment = (TextView) view.findViewById(R.id.comment);
                tag = (TextView) view.findViewById(R.id.tag);
                head = (RoundCornerImageView) view.findViewById(R.id.head);
                helper.setTag(view, R.id.name, name);
                helper.setTag(view, R.id.date, date);
                helper.setTag(view, R.id.comment, comment);
                helper.setTag(view, R.id.head, head);
                helper.setTag(view, R.id.tag, tag);
			} else {
				name = (TextView) helper.getTag(view, R.id.name);
				date = (TextView) helper.getTag(view, R.id.date);
				comment = (TextView) helper.getTag(view, R.id.comment);
				tag = (TextView) helper.getTag(view, R.id.tag);
				head = (RoundCornerImageView) helper.getTag(view, R.id.head);

			}

			// Guards against positions past the data, so the list is read only with a valid index.
			if (position < mArrInfo.size()) {

				LeaveMSGInfo info = mArrInfo.get(position);

				if (type == SenderType) {
					name.setText("我");
				} else {
					// An empty screen_name falls back to domain; the sent list always shows the
					// fixed label for the user.
					name.setText(!info.screen_name.equals("") ? info.screen_name : info.domain);
				}

				if (info.hidden == 1) {
					tag.setText("悄悄话");
				} else {
					tag.setText("");
				}
				comment.setText(Util.getSpannableString(info.memo,LeaveMSG.this));

				date.setText(Util.formatedTime(info.created,1));
				// The cached head_default bitmap is shown while the profile image loads and the
				// same resource is used on error; clicked routes taps to this activity's onClick,
				// and tag stores the row position read back in the R.id.head case.
				@SuppressWarnings("deprecation")
				Bitmap defaultLoading=((AQuery)aq.id(head)).getCachedImage(R.drawable.head_default);
				int defaultError=R.drawable.head_default;
				((AQuery)((AQuery)aq.id(head)).image(info.profile_image_url,true, true,
						0,defaultError, defaultLoading, AQuery.FADE_IN_NETWORK)
						.clicked(LeaveMSG.this)).tag(position);
			}

			// reaching the last row requests the next page
			if (iCursor > 0 && position == mArrInfo.size() - 1) {
				bLoading = true;
				loadMore(type);
			}
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position check skips the footer row, whose index equals the data size.
		if(parent == mReciverList && position < mReciverAdapter.mArrInfo.size()) {
			clickInfo = mReciverAdapter.mArrInfo.get(position);
			popupDialog(ReciverType);
		} else if(parent == mSenderList && position < mSenderAdapter.mArrInfo.size()) {
			clickInfo = mSenderAdapter.mArrInfo.get(position);
			popupDialog(SenderType);
		}
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		// Refresh empties the current list, resets its cursor to 1 and re-adds the footer if it
		// was removed at end of data, so the spinner shows again before page 1 is fetched.
		case R.id.public_titlebar_rightbtn:
			if(viewPager.getCurrentItem() == 0) {
				mReciverAdapter.mArrInfo.clear();
				mReciverAdapter.bLoading = true;
				mReciverAdapter.iCursor=1;
				if (mReciverList.getFooterViewsCount() == 0) {
					mReciverList.addFooterView(mReciverFooterView);
				}
				mReciverAdapter.notifyDataSetChanged();
				loadMore(ReciverType); } else {
					mSenderAdapter.mArrInfo.clear();
					mSenderAdapter.bLoading = true;
					mSenderAdapter.iCursor=1;
					if (mSenderList.getFooterViewsCount() == 0) {
						mSenderList.addFooterView(mSenderFooterView);
					}
					mSenderAdapter.notifyDataSetChanged();
					loadMore(SenderType);
				}
			break;
		case R.id.head:
			// The position comes from the tag set in getView; the list it indexes is picked by the
			// current page.
			int position=(Integer)v.getTag();
			LeaveMSGInfo info=null;

			if(viewPager.getCurrentItem() == 0) {
				info=mReciverAdapter.mArrInfo.get(position);
			} else if		(viewPager.getCurrentItem() == 1) {
				info=mSenderAdapter.mArrInfo.get(position);
			}

			Intent intent=new Intent(this,HomePage.class);
			intent.putExtra("uin", Integer.valueOf(info.uin));
			startActivity(intent);
			
			break;
		// Tapping the title scrolls whichever list is on screen back to its top.
		case R.id.titleView:
			if(viewPager.getCurrentItem() == 0){
				if(mReciverList != null) {
					mReciverList.smoothScrollToPosition(0);
				}
			} else {
				if(mSenderList != null) {
					mSenderList.smoothScrollToPosition(0);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReciverAdapter != null) {
			mReciverAdapter.Clear();
		}
		if (mSenderAdapter != null) {
			mSenderAdapter.Clear();
		}
		// Cancels only the latest request per list, the one whose id handleHttp would still
		// accept.
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(mReciverTaskID);
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(mSenderTaskID);
	}

	/**
	 * which indexes curPopupStr as built by the last popupDialog call. A reply from page 0 targets
	 * guest_from_id with message_to "me", and a reply from page 1 targets guest_id with "visitor".
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String id = curPopupStr[which];
		if (id.equals(POPUP_REPLY_STR)) {
			if (viewPager.getCurrentItem() == 0) {
				Intent intent = new Intent(this, TextBlog.class);
				intent.putExtra("type", 52);
				intent.putExtra("messageid", clickInfo.guest_from_id);
				intent.putExtra("type", 52);
				intent.putExtra("uin", clickInfo.uin);
				intent.putExtra("message_to", "me");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, TextBlog.class);
				intent.putExtra("type", 52);
				intent.putExtra("messageid", clickInfo.guest_id);
				intent.putExtra("type", 52);
				intent.putExtra("uin", clickInfo.uin);
				intent.putExtra("message_to", "visitor");
				startActivity(intent);
			}
		} else if (id.equals(POPUP_HOMEPAGE_STR)) {
			Intent intent = new Intent(this, HomePage.class);
			intent.putExtra("uin", Integer.valueOf(clickInfo.uin));
			startActivity(intent);
		} else if (id.equals(POPUP_ALLCHAT_STR)) {
			Intent intent = new Intent(this, LeaveChatMsg.class);
			// Hands the whole conversation list to LeaveChatMsg; this option is only offered when
			// chatArr is non-null.
			intent.putParcelableArrayListExtra("chatarr", clickInfo.chatArr);
			startActivity(intent);

		}
	}

}
