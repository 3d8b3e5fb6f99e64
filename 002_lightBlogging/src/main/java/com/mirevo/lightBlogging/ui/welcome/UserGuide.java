/*
 * Shows a swipeable guide of four full-screen pages and leaves it either by moving on into the app
 * or by simply closing. The "showonly" intent extra picks the mode. When the extra is absent (-1),
 * the last page carries a button and a checkbox, and leaving runs StartNewActivity, which picks a
 * login path from the stored account. Otherwise the last page is a plain image and leaving just
 * finishes. The page listener keeps mFocusView current so the fling handler can tell when the user
 * swipes left past the last page, which leaves the guide just as the button does.
 */
package com.mirevo.lightBlogging.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.login.Login;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户向导类
 * 
 */
public class UserGuide extends BaseActivity implements View.OnClickListener {

	/**
	 * Index of the selected page, written by the page-change listener and read by the fling
	 * handler; it starts at 0 to match the pager's first page.
	 */
	private int mFocusView = 0;// 保存当前页面状态
	private View view4;// 第四个viewpager
	private ViewPager viewPager;// 页卡内容
	private List<View> mSubViews;// viewpager的view集合
	private int mShowStartPage;// 用于启动页显示标记
	private GestureDetector mDetector;// 用于判断手势动作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userguide);
		// The value is -1 when the extra is absent, meaning the full first-run flow; any other
		// value means view-only mode.
		mShowStartPage = this.getIntent().getIntExtra("showonly", -1);
		MyGestureListener myGestureListener = new MyGestureListener();
		mDetector = new GestureDetector(myGestureListener);

		mSubViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyPagerAdapter());

		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

		ImageView image1 = new ImageView(this);
		image1.setLayoutParams(params);
		image1.setBackgroundResource(R.drawable.userguide01);

		ImageView image2 = new ImageView(this);
		image2.setLayoutParams(params);
		image2.setBackgroundResource(R.drawable.userguide02);

		ImageView image3 = new ImageView(this);
		image3.setLayoutParams(params);
		image3.setBackgroundResource(R.drawable.userguide03);

		ImageView image4 = new ImageView(this);
		image4.setLayoutParams(params);
		image4.setBackgroundResource(R.drawable.userguide04);

		mSubViews.add(image1);
		mSubViews.add(image2);
		mSubViews.add(image3);

		// Only the first-run mode inflates view4, and StartNewActivity reads the checkbox from
		// view4, so both of its callers check mShowStartPage before calling it.
		if (mShowStartPage == -1)
		{
			view4 = this.getLayoutInflater().inflate(R.layout.include_userguide_view4, null);
			View button = view4.findViewById(R.id.btn_userguide);
			button.setOnClickListener(this);
			mSubViews.add(view4);
		} else
		{
			mSubViews.add(image4);
		}
		
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				//记录当前页
				mFocusView = arg0;
			}
		};
		
		viewPager.setOnPageChangeListener(listener);
		
		// Touches go to the gesture detector first; when it returns true for an event, the pager
		// does not handle that event itself, which happens only when the fling handler acts.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bTouch = mDetector.onTouchEvent(event);
				return bTouch;
			}
		});

	}

	/**
	 * 开始进入软件
	 */
	@Override
	protected void StartNewActivity() {
		// The checkbox choice is stored in the shared DataCenter before leaving, because view4
		// goes away with this activity.
		boolean bSendBlog = ((CheckBox) view4.findViewById(R.id.check_auto_send_shuoshuo)).isChecked();
		DataCenter.GetInstance().bSendBlog = bSendBlog;
		
		LoginedUserInfo mLastLoginAccount = DataCenter.GetInstance().getLatestLoginAccountFromDB();

		// With no stored account, the user goes to the welcome screen and this activity closes.
		// Otherwise the stored credentials are cached and Login starts with autologin, and this
		// activity closes as well.
		if (mLastLoginAccount == null)
		{
			Intent intent = new Intent(this, WelcomeLogin.class);
			intent.putExtra("autologin", true);
			startActivity(intent);
			
			((lightBloggingApp)getApplication()).startLogging();
			
			this.finish();
		} else
		{
			Intent intent = new Intent();
			
			((lightBloggingApp)getApplication()).startLogging();

			// The stored credentials are cached before Login starts so that the autologin it is
			// asked for can use them.
			DataCenter.GetInstance().CacheCurLoginingUserInfo(mLastLoginAccount.strLoginName_,
					mLastLoginAccount.strPwdMd5_, mLastLoginAccount.iUin_, mLastLoginAccount.strConsumerKey, mLastLoginAccount.strAccessToken);

			intent.setClass(this, Login.class);
			intent.putExtra("autologin", true);
			startActivity(intent);

			this.finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_userguide:
			if (mShowStartPage == -1)				
				StartNewActivity();	
			else
				this.finish();
			break;
		}

	}

	/**
	 * Serves the prebuilt views from mSubViews. Each page's key object is its own view, so
	 * isViewFromObject is an identity check, and destroyItem only detaches a view that stays in
	 * the list for reuse.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mSubViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mSubViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mSubViews.get(position), 0);
			return mSubViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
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

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			boolean bHandle = false;

			// Acts only on the last page and only for a leftward fling longer than 50 pixels along
			// x: a fling from x=300 to x=220 gives 80 and leaves the guide, while a rightward
			// fling gives a negative difference and is ignored.
			if (mFocusView == mSubViews.size() - 1)
			{
				if (e1.getX() - e2.getX() > 50)
				{
					if (mShowStartPage == -1)
						StartNewActivity();
					else
						UserGuide.this.finish();

					bHandle = true;
				}
			}

			return bHandle;
		}
	}

}
