/*
 * Base for the app's screens: hides the window title, reports resume and pause to Umeng analytics,
 * and offers helpers for a shared title bar that each subclass layout must contain. A static
 * activity list shared by all instances lets one screen close the registered GameIntroduce and
 * ShareGame screens, and a one-time guide image can be overlaid, tracked in shared preferences.
 */
package com.mirevo.gamecenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.ShareGame;
import com.mirevo.gamecenter.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseActivity extends Activity{

	/**
	 * Created lazily by addActivity; activities stay in it until finishActivity removes them.
	 */
	private static ArrayList<Activity> activityList;
	
	/**
	 * The preference defaults to true, so the guide shows until the user taps it; the tap removes
	 * the overlay and stores false under the same key.
	 */
	protected void initUserGuideImage(final String preferenceKey,int resId){
		boolean bFirstVisit =  SharePreferenceUtil.getPreferenceBoolean(this, preferenceKey, true);
    	if(bFirstVisit){
    		// The image is added over the content frame at match-parent size (-1, -1), covering
    		// the whole screen.
    		final FrameLayout rootView = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
    		final ImageView imageView = new ImageView(this);
    		imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    		imageView.setImageResource(resId);
    		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    		rootView.addView(imageView);
    		imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rootView.removeView(imageView);
					SharePreferenceUtil.savePreference(BaseActivity.this, preferenceKey, false);
				}
			});
    	}
	}
	
    public void addActivity(Activity activity) {
		
    	if (activityList == null) {
    		activityList = new ArrayList<Activity>();
        }

    	activityList.add(activity) ;
	}

	/**
	 * Finishes and removes only GameIntroduce and ShareGame instances; others stay listed.
	 * Removals are collected in delList and applied after iterating so the list is not changed
	 * mid-iteration.
	 */
	public void finishActivity() {
		
		if (activityList != null) {
			Iterator<Activity> iterator = activityList.iterator() ;
			ArrayList<Activity> delList = new ArrayList<Activity>();
			while (iterator.hasNext()) {
				Activity tmpActivity = iterator.next() ;
	            
				if (tmpActivity.getClass() == GameIntroduce.class || tmpActivity.getClass() == ShareGame.class) {
					delList.add(tmpActivity);
					tmpActivity.finish();
				}
			}
			activityList.removeAll(delList);
        }
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any subclass calls setContentView, which this feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
    
    @Override
	protected void onResume() {
		
		super.onResume();
		// Paired with the onPause call for session tracking; overriding subclasses should still
		// call super.
		MobclickAgent.onResume(this);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
    
		
	
	protected void setTitle(String title){
		// Each title-bar helper looks up its view by id and assumes the current layout has it;
		// otherwise the lookup returns null and the call throws.
		TextView titleView = (TextView) findViewById(com.mirevo.gamecenter.R.id.titleView);
		titleView.setText(title);
	}

	protected void setTitleClickListener(View.OnClickListener listener) {

		TextView titleView = (TextView) findViewById(com.mirevo.gamecenter.R.id.titleView);

		titleView.setOnClickListener(listener);
	}

	
	protected void setRightTitle(String title){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_rightbtn);
		btn.setText(title);
		btn.setVisibility(View.VISIBLE);
	}
	
	protected void setLeftTitle(String title){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_leftbtn);
		btn.setText(title);
		btn.setVisibility(View.VISIBLE);
	}
	
	protected void setRightBackgroundResource(int resid){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_rightbtn);
		btn.setBackgroundResource(resid);
		btn.setVisibility(View.VISIBLE);
	}
	
	protected void hiddenRight(){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_rightbtn);
		// INVISIBLE keeps the button's space so the title does not shift.
		btn.setVisibility(View.INVISIBLE);
	}
	
	protected void showRight(){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_rightbtn);
		btn.setVisibility(View.VISIBLE);
	}
	protected void hiddenLeft(){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_leftbtn);
		btn.setVisibility(View.INVISIBLE);
	}
	
	protected void showLeft(){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_leftbtn);
		btn.setVisibility(View.VISIBLE);
	}
	
	protected void setLeftClickListener(View.OnClickListener listener){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_leftbtn);
		btn.setOnClickListener(listener);
	}
	
	protected void setRightClickListener(View.OnClickListener listener){
		Button btn = (Button) findViewById(com.mirevo.gamecenter.R.id.public_titlebar_rightbtn);
		btn.setOnClickListener(listener);
	}
	
	
}
