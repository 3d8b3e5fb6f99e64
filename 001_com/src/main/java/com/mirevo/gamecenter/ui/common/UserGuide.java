package com.mirevo.gamecenter.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户向导: four pages on the first launch; the last page's button (or a swipe on past it) stores
 * that the guide was seen and opens the tab bar.
 */
public class UserGuide extends BaseActivity implements View.OnClickListener {

	private int mFocusView = 0;// 当前页
	private List<View> mSubViews;// viewpager的view集合
	private GestureDetector mDetector;// 用于判断手势动作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_userguide);
		mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// a leftward swipe of more than 50 px on the last page leaves the guide
				if (mFocusView == mSubViews.size() - 1 && e1 != null && e1.getX() - e2.getX() > 50) {
					startMainTabBar();
					return true;
				}
				return false;
			}
		});

		mSubViews = new ArrayList<View>();
		int[] pages = { R.drawable.userguide01, R.drawable.userguide02, R.drawable.userguide03 };
		for (int page : pages) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(page);
			mSubViews.add(image);
		}
		View view4 = getLayoutInflater().inflate(R.layout.userguide_view4, null);
		view4.findViewById(R.id.userguide_btn).setOnClickListener(this);
		mSubViews.add(view4);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mFocusView = position;
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});
	}

	/** 开始进入软件: the guide shows no more, the tab bar opens */
	private void startMainTabBar() {
		SharePreferenceUtil.savePreference(this, "setting.preference.b.frist.login", false);
		startActivity(new Intent(this, MainTabBar.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.userguide_btn) {
			startMainTabBar();
		}
	}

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
}
