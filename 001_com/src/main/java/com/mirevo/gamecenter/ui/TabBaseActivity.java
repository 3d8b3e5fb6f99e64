/*
 * Adds a four-item options menu (about, settings, feedback, exit) to screens that extend it; about
 * and settings open their screens with a "from" extra of 0, feedback opens the Umeng feedback
 * view, and exit shows an alert through Util.popupAlertDialog whose OK listener finishes this
 * activity.
 */
package com.mirevo.gamecenter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.more.About;
import com.mirevo.gamecenter.ui.more.Setting;
import com.mirevo.gamecenter.util.Util;
import com.umeng.fb.UMFeedbackService;

public class TabBaseActivity extends BaseActivity{

	
	/**
	 * Ids start at Menu.FIRST and step by one so each item has its own case in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_ABOUT = Menu.FIRST;
	private static final int MENU_SYSCONFIG = Menu.FIRST+1;
	private static final int MENU_FEEDBACK = Menu.FIRST+2;
	private static final int MENU_EXITAPP = Menu.FIRST+3;

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		Log.i("devtag","class:"+getClass());
		
				
		menu.add(Menu.NONE, MENU_ABOUT, 0, "关于").setIcon(R.drawable.icon_about);
		menu.add(Menu.NONE, MENU_SYSCONFIG, 0, "设置").setIcon(R.drawable.icon_systemsetting);
		menu.add(Menu.NONE, MENU_FEEDBACK, 0, "反馈").setIcon(R.drawable.icon_help);
		menu.add(Menu.NONE, MENU_EXITAPP, 0, "退出").setIcon(R.drawable.icon_quit);
		
		return true;
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_ABOUT:
		{
			Intent intent = new Intent(this,About.class);
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		}
		case MENU_SYSCONFIG:
		{
			Intent intent = new Intent(this,Setting.class);
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		}
		
		case MENU_FEEDBACK:
		{
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		}
		case MENU_EXITAPP:
		{
			
			DialogInterface.OnClickListener okClickListener = new  DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming finishes only this activity, not others in the stack.
					TabBaseActivity.this.finish();
					
				}
			};
			
			Util.popupAlertDialog(this, "51游戏中心", "确定要退出吗?", okClickListener);
			break;
		}
		
		
		default:
			break;
	    }
		// Returns true for every id, unknown ones included, so the selection is always treated as
		// handled.
		return true;
	};
}
