/*
 * Shows one album's photos in three columns and fetches them page by page. onCreate reads uin, gid
 * and name from the intent, sets each photo's width to a third of the screen and starts the first
 * loadMore. Replies come to the handler from handleHttp, which adds the photos through
 * addPhotoView and decides whether the load button shows again. addPhotoView keeps mUrls and mIds
 * in the order photos were added, and onPhotoClick hands both lists to FinalPhotoShower with the
 * tapped index.
 */
package com.mirevo.lightBlogging.ui.publicactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.PhotoInfo;
import com.mirevo.lightBlogging.beans.ResponsePhotoInfoArray;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.PhotoShadowView;
import com.mirevo.lightBlogging.ui.publicactivity.finalphoto.FinalPhotoShower;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 相片列表
 */
public class PhotoList extends BaseActivity implements View.OnClickListener,
		PhotoShadowView.PhotoClickListener {
	/**
	 * Large-image URLs and ids in display order; position i in both lists belongs to the photo
	 * built with index i.
	 */
	private ArrayList<String> mUrls;
	private ArrayList<String> mIds;

	private String m_taskID_photolist;
	private Handler m_handler;
	private int mUin;
	private String mGid;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;

	private View mLoadBtn;
	private View mLoading;

	private int mNewWidth;
	// 分页拉取的cursor
	private int iCursorFollow = 1;
	private Button mLeftBtn;
	/**
	 * Counts photos added over all pages; it drives both the column choice and the index each view
	 * carries.
	 */
	private int iPhotoIndex = 0;
	private ScrollView svResult;

	public Handler handleHttp() {
		Handler mhdHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				if (data != null
						&& data.getString("apache.httputil.async.task.id") != null
						&& data.getString("apache.httputil.async.task.id").equals(
								m_taskID_photolist)) {
					HttpResponseCommon rsp = (HttpResponseCommon) data
							.getParcelable("apache.httputil.async.result");

					if (rsp.errNo_ == 0) {
						ResponsePhotoInfoArray info = (ResponsePhotoInfoArray) rsp.additionPart_;
						// An iOffset of 0 means no more pages. The load button was hidden before
						// the request and on success becomes visible again only when the offset is
						// non-zero.
						iCursorFollow = info.iOffset;// 继续拉取的标志
						if (iCursorFollow != 0) {
							mLoadBtn.setVisibility(View.VISIBLE);
						}
						mLoading.setVisibility(View.GONE);
						addPhotoView(info.arrPhotoInfo);
						// 滚动到底部
						svResult = (ScrollView) findViewById(R.id.scrollview);
						// The scroll to the bottom waits 1.5 seconds so the new views can lay out
						// first. svResult is only looked up on a successful reply, so until then a
						// title tap has nothing to scroll.
						Runnable actionRun = new Runnable() {

							@Override
							public void run() {
								svResult.fullScroll(ScrollView.FOCUS_DOWN);// 滚动到底部
							}
						};
						svResult.postDelayed(actionRun, 1500);
					} else {
						// On failure iCursorFollow is left unchanged, so tapping the reshown load
						// button retries the same page. A null or empty error text is replaced by
						// a default message.
						String err = rsp.errInfo_;
						if (err == null || err.equals("")) {
							err = "数据拉取失败";
						}
						mLoading.setVisibility(View.GONE);
						mLoadBtn.setVisibility(View.VISIBLE);
						Util.ShowTips(PhotoList.this, err);
					}
				}
				super.handleMessage(msg);
			}

		};
		return mhdHandle;
	}

	private void addPhotoView(ArrayList<PhotoInfo> arrayList) {
		for (int i = 0; i < arrayList.size(); i++) {
			// Photos are dealt round-robin into three columns by their index over all pages.
			int j = iPhotoIndex % 3;
			PhotoInfo info = arrayList.get(i);
			switch (j) {
			case 0:
				PhotoShadowView imageView = new PhotoShadowView(this, info, mNewWidth,
						this, iPhotoIndex, aq);
				linear1.addView(imageView);
				break;
			case 1:
				PhotoShadowView imageView2 = new PhotoShadowView(this, info, mNewWidth,
						this, iPhotoIndex, aq);
				linear2.addView(imageView2);
				break;
			case 2:
				PhotoShadowView imageView3 = new PhotoShadowView(this, info, mNewWidth,
						this, iPhotoIndex, aq);
				linear3.addView(imageView3);
				break;
			default:
				break;
			}
			// The URL and id are appended in the same step as the view, which keeps both lists
			// aligned with iPhotoIndex.
			mUrls.add(info.bigpath_);
			mIds.add(info.id_);
			iPhotoIndex++;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolist);
		MobclickAgent.onEvent(this, "1023", "相册列表页");

		showLeft();
		setLeftClickListener(this);
		findViewById(R.id.titleView).setOnClickListener(this);

		mUrls = new ArrayList<String>();
		mIds = new ArrayList<String>();
		mLeftBtn = (Button) findViewById(R.id.public_titlebar_leftbtn);
		mLeftBtn.setOnClickListener(this);
		hiddenRight();
		// 获取intent携带的参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// uin is read as an int here and turned back into a string for the request and for
		// FinalPhotoShower.
		mUin = bundle.getInt("uin");
		mGid = bundle.getString("gid");
		String name = bundle.getString("name");
		setTitle(name);

		Display display = getWindowManager().getDefaultDisplay();
		int screenwidth = display.getWidth();
		// For example, a 720-pixel-wide screen gives photos 240 pixels wide.
		mNewWidth = screenwidth / 3;

		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear3 = (LinearLayout) findViewById(R.id.linear3);

		mLoadBtn = findViewById(R.id.load);
		mLoading = findViewById(R.id.loading);
		mLoadBtn.setOnClickListener(this);

		m_handler = handleHttp();
		// 先隐藏拉取更多按钮
		mLoadBtn.setVisibility(View.INVISIBLE);
		mLoading.setVisibility(View.VISIBLE);
		// The handler must exist before this first request, since the reply is posted to it.
		loadMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests the page at iCursorFollow, which is 1 for the first page. The stored task id lets
	 * the handler ignore replies to any other request.
	 */
	public void loadMore() {
		// 调用fetchPhotoList方法调用接口，获取网络数据
		m_taskID_photolist = lightBloggingServices.getInstance().fetchPhotoList(
				m_handler, String.valueOf(mUin), mGid, iCursorFollow);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleView) {
			if (svResult != null) {//点击titleview滚动到顶部
				svResult.smoothScrollTo(0, 0);
			}
		} else if (v == mLeftBtn) {
			finish();
		} else if (v == mLoadBtn) {
			// The load button stays hidden while a page is in flight, so a second request can't be
			// sent for the same cursor.
			mLoadBtn.setVisibility(View.INVISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			loadMore();
		}
	}

	@Override
	public void onPhotoClick(int index) {
		// The viewer gets every URL and id loaded so far, plus the tapped index passed as a
		// string.
		Intent intent = new Intent(this, FinalPhotoShower.class);
		intent.putStringArrayListExtra("urls", mUrls);
		intent.putStringArrayListExtra("pids", mIds);
		intent.putExtra("index", String.valueOf(index));
		intent.putExtra("uin", String.valueOf(mUin));
		intent.putExtra("phototype", "photo");
		startActivity(intent);
	}

}
