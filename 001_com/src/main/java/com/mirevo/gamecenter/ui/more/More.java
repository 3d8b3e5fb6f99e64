/*
 * Builds the "more" tab screen. onCreate wires every menu button to the single onClick, which does
 * one of four things: pushes a child screen into the shared tab group through
 * MainTabBar.group.addIntent, opens an SMS composer or the feedback service, logs the user out, or
 * starts cache cleaning. Login state is read from GameCenterApp.logined both in onResume and in
 * the login button branch. Cleaning runs in two steps: clearCache shows a single-choice dialog and
 * stores the pick in mSelectNumber, then CacheCleanerTask reads that field on a background thread
 * to decide which folder to empty.
 */
package com.mirevo.gamecenter.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.UserLoginResponse;
import com.mirevo.gamecenter.datacenter.GameCenterApp;
import com.mirevo.gamecenter.ui.TabBaseActivity;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.gamecenter.util.Util;
import com.umeng.fb.UMFeedbackService;

import java.io.File;

/**
 * ”更多“
 */
public class More extends TabBaseActivity implements View.OnClickListener
{
	/**
	 * Choices for the clean-up dialog. Index 0 clears downloaded packages and index 1 clears
	 * cached images, matching the two branches in CacheCleanerTask.
	 */
	private final String[] mItems = { "清除安装包", "清除图片" };
	/**
	 * Index of the last chosen clean-up option. It is preselected when the dialog reopens and is
	 * read by CacheCleanerTask on its worker thread.
	 */
	private int mSelectNumber = 0;

	Button mLoginedTipsBtn;
	private UserLoginResponse.UserLogin logined = null;
	/**
	 * During package clean-up, downloaded files whose name ends in this suffix (compared
	 * case-insensitively) are kept.
	 */
	private String mProtectedFileExternalName = ".tmp";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setTitle("更多");
		hiddenLeft();
		
		findViewById(R.id.setting_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.feedback_btn).setOnClickListener(this);
		findViewById(R.id.clear_btn).setOnClickListener(this);
		findViewById(R.id.about_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.favoriten_btn).setOnClickListener(this);
		findViewById(R.id.source_station_btn).setOnClickListener(this);
		findViewById(R.id.account_bind_btn).setOnClickListener(this);
		mLoginedTipsBtn = (Button)findViewById(R.id.logined_tips_btn);

	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The tip is only made visible here; it is hidden only in the logout confirmation
		// callback.
		if (((GameCenterApp)getApplication()).logined != null){
			mLoginedTipsBtn = (Button)findViewById(R.id.logined_tips_btn);
			mLoginedTipsBtn.setVisibility(View.VISIBLE);		
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_btn:{
			// With a logged-in user this button acts as logout and asks for confirmation first;
			// otherwise it opens the Login screen inside the tab group.
			if (((GameCenterApp)this.getApplication()).logined != null){
				DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface paramDialogInterface, int paramInt){
						((GameCenterApp)More.this.getApplication()).logined = null;
						// Clears the stored auto-login flag as well as the in-memory login.
						Util.setLoginStatesItem(More.this, "login.preference.b.auto.login", false);
						mLoginedTipsBtn.setVisibility(View.INVISIBLE);
					}
				};
				Util.popupAlertDialog(this, "51游戏中心", "确定要注销当前用户吗？",okClickListener);
				
			} else {
				Intent intent =new Intent(this, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MainTabBar.group.addIntent(intent);
			}
			break;
		}
		case R.id.setting_btn:
		{
			Intent intent =new Intent(this, Setting.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainTabBar.group.addIntent(intent);
			break;
		}
		case R.id.favoriten_btn:
		{
			Intent intent =new Intent(this, MyFavoriten.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainTabBar.group.addIntent(intent);
			break;
		}
		case R.id.account_bind_btn:
		{
			Intent intent =new Intent(this, AccountBind.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainTabBar.group.addIntent(intent);
			break;
		}

		case R.id.source_station_btn:
		{
			Intent intent =new Intent(this, SourceStation.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainTabBar.group.addIntent(intent);
			break;
		}
		case R.id.share_btn:{
			String body = getString(R.string.more_share_string);

			// An smsto URI with an empty number opens the SMS composer with no recipient,
			// prefilled with the share text.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "", null));
			sendIntent.putExtra("sms_body", body);
			sendIntent.putExtra("compose_mode", true);
			sendIntent.putExtra("exit_on_sent", true);
			startActivity(sendIntent);
			break;
		}
		case R.id.feedback_btn:{
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		}
		case R.id.clear_btn:{
			clearCache();
			break;
		}
		case R.id.about_btn:
		{
			Intent intent =new Intent(this, About.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainTabBar.group.addIntent(intent);
			break;
		}
		default:
			break;
		}
	}	
	
	/**
	 * 清除图片、安装包
	 */
	private void clearCache(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("51游戏中心");
		ad.setSingleChoiceItems(mItems, mSelectNumber,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The pick must be stored before the task starts, because the task reads
						// mSelectNumber instead of taking it as a parameter.
						mSelectNumber = which;
						// This "cleaning" tip is paired with the "done" tip that onPostExecute
						// shows when the task finishes.
						Util.ShowTips(More.this, "正在清理...");
						new CacheCleanerTask().execute();
						dialog.dismiss();
					}
				}
			);
		ad.setNeutralButton("取消",null);
		ad.create().show();
	}

	public class CacheCleanerTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Only indexes 0 and 1 do any work; any other value returns without deleting.
			if(mSelectNumber == 0){
				// 清除安装包
				File floder = new File(Consts.FILE_DOWNLOAD_SAVE_PATH);
				if(floder.exists() && floder.isDirectory()){
					File[] files = floder.listFiles();
					for (int i = 0; i < files.length; i++) 
					{
						File file = files[i];
						int length = file.getName().length();
						if(!file.isDirectory()){
							// Takes the last suffix-length characters of the name, or the whole
							// name if it is shorter. For example, "game.apk.tmp" (12 chars) gives
							// substring(8) = ".tmp" and is kept, while "game.apk" gives ".apk" and
							// is deleted.
							String key = length < mProtectedFileExternalName.length() ? file.getName() : file.getName().substring(length - mProtectedFileExternalName.length());
							if(!key.toLowerCase().equals(mProtectedFileExternalName)){
								file.delete();
							}
						}
						
					}
					// Deleting a directory only succeeds when it is empty, so the folder stays if
					// a kept file or a subdirectory remains.
					floder.delete();
				}
			} else if(mSelectNumber == 1){
				// 清除图片
				File sd = Environment.getExternalStorageDirectory();
				// Subdirectories inside the image folder are left untouched; only plain files are
				// deleted.
				File floder = new File(sd, "/gamecenter/image/");
				if(floder.exists() && floder.isDirectory()){
					File[] files = floder.listFiles();
					for (int i = 0; i < files.length; i++) 
					{
						File file = files[i];
						if(!file.isDirectory()){
							file.delete();
						}
					}
					floder.delete();
				}
			
			}
			// Individual delete results are not checked, so the task always reports success.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Util.ShowTips(More.this, "清理完成！");
		}
	}
}
