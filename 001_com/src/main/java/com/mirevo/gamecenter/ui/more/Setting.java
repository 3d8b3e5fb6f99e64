/*
 * Shows download settings as check boxes plus a download-thread count. onCreate loads each value
 * from Util's stored settings, and each value is written back when its control is clicked. The
 * thread count is picked from a dialog offering 1 to 3 and saved immediately. The title's back
 * button either finishes the activity or goes back through the tab group, depending on the "from"
 * intent extra.
 */
package com.mirevo.gamecenter.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.util.Util;

/**
 * “设置”
 */
public class Setting extends BaseActivity implements View.OnClickListener
{
	/**
	 * Value of the "from" intent extra, or -1 when it is absent. A value of 0 makes the back
	 * button finish this activity instead of going back through the tab group.
	 */
	private int fromType = -1;
	private AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		setContentView(R.layout.setting);
		
		setTitle("设置");
		setLeftClickListener(this);
		
		fromType = getIntent().getIntExtra("from", -1);
		// When nothing is stored yet, auto install and download-complete notification default to
		// on, while auto delete and setting.wifi.down default to off. A box is only ever checked
		// here, never unchecked.
		if(Util.getSettingItem(this, "setting.auto.install", true)){
			aq.id(R.id.auto_install_checkbox).checked(true);
		}
		
		if(Util.getSettingItem(this, "setting.auto.del", false)){
			aq.id(R.id.auto_del_checkbox).checked(true);
		}
		
		if(Util.getSettingItem(this, "setting.wifi.down", false)){
			aq.id(R.id.wifi_down_checkbox).checked(true);
		}
		
		if(Util.getSettingItem(this, "setting.down.sucess.notify", true)){
			aq.id(R.id.down_sucess_notify_checkbox).checked(true);
		}		
		
		// Shows the stored thread count, or 3 if none has been saved yet.
		aq.id(R.id.dl_thread_num_tv).text(Util.getMaxThreadSettingItem(getApplicationContext(), "setting.max.download.thread",3) + "");
		aq.id(R.id.dl_thread_num).clicked(this);
		aq.id(R.id.auto_install_checkbox).clicked(this);
		aq.id(R.id.auto_del_checkbox).clicked(this);
		aq.id(R.id.wifi_down_checkbox).clicked(this);
		aq.id(R.id.down_sucess_notify_checkbox).clicked(this);
		
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.public_titlebar_leftbtn:
		{
			if(fromType == 0){
				finish();
			}else{
				MainTabBar.group.back();
			}
			break;
		}
		case R.id.auto_install_checkbox:{
			// The click arrives after the box has toggled, so its new state is what gets saved.
			Util.setSettingItem(this, "setting.auto.install", aq.id(R.id.auto_install_checkbox).isChecked());
			break;
		}
		
		case R.id.auto_del_checkbox:{
			Util.setSettingItem(this, "setting.auto.del", aq.id(R.id.auto_del_checkbox).isChecked());
			break;
		}
		
		case R.id.wifi_down_checkbox:{
			Util.setSettingItem(this, "setting.wifi.down", aq.id(R.id.wifi_down_checkbox).isChecked());
			break;
		}
		
		case R.id.down_sucess_notify_checkbox:{
			Util.setSettingItem(this, "setting.down.sucess.notify", aq.id(R.id.down_sucess_notify_checkbox).isChecked());
			break;
		}
				
		case R.id.dl_thread_num:{
			showSingleChoiceDialog("同时下载任务数");
			break;
		}

		default:
			break;
		}
	}
	
	private  void showSingleChoiceDialog(String title){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialogInterface, int i) {
	            // Item index i stores a count of i + 1; for example, i = 1 saves 2. Index 3 ("取消")
	            // matches no branch, so picking it closes the dialog without changing anything.
	            if(i ==0){
	            	Util.setMaxThreadSettingItem(getApplicationContext(), "setting.max.download.thread", 1);
	            	aq.id(R.id.dl_thread_num_tv).text("1");
	            }else if(i ==1){
	            	Util.setMaxThreadSettingItem(getApplicationContext(), "setting.max.download.thread", 2);
	            	aq.id(R.id.dl_thread_num_tv).text("2");
	            }else if(i ==2){
	            	Util.setMaxThreadSettingItem(getApplicationContext(), "setting.max.download.thread", 3);
	            	aq.id(R.id.dl_thread_num_tv).text("3");
	            }
	        }
	    };
	    String[] clickArray = {"1","2","3","取消"};
	    builder.setItems(clickArray, listener);
	    builder.show();
	}
}
