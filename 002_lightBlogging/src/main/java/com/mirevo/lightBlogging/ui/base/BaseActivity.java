/*
 * Shared base for the app's screens. Every instance adds itself to a static list when created and
 * removes itself when destroyed, so the list tracks the live screens that exitApp and
 * finishTopActiviy walk through. The lifecycle overrides also point ContextUtil at the current
 * activity, report to MobclickAgent and tell DataCenter when a screen comes to the foreground.
 * Helpers manage one progress dialog and one login prompt per activity, configure a common title
 * bar that must exist in the subclass layout, and check for a logged-in user before actions.
 */
package com.mirevo.lightBlogging.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.DateService;
import com.mirevo.lightBlogging.common.NotificationCenter;
import com.mirevo.lightBlogging.common.PushReciverService;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.welcome.WelcomeLogin;
import com.mirevo.lightBlogging.utils.ContextUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lib.socialnetwork.AuthManager;

public class BaseActivity extends Activity {

	/**
	 * Static, so it is shared by all instances in creation order. The last element is the newest
	 * activity that is still alive.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * One progress dialog per activity. Null means no dialog is showing, and both
	 * ShowProgressDialog and dismissProgressDialog depend on that.
	 */
	private ProgressDialog mPd = null;
	/**
	 * Holds the latest login prompt so its button handlers and onDestroy can dismiss it.
	 */
	protected AlertDialog alertDialog = null;

	protected AQuery aq;
	
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
	}
	
	/**
	 * Counts live BaseActivity instances only, not the platform back stack. Activities outside
	 * this class hierarchy are not counted.
	 */
	protected  int getActivityStackSize(){
		return activityList.size();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		aq  = new AQuery(this);
		
		activityList.add(this);
		
		// This must run before any setContentView call, so subclasses have to call super.onCreate
		// before setting their layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ContextUtil.GetInstance().SetAppContext(this);
		
		// While this screen has focus, the volume keys change media volume instead of ringer
		// volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		MobclickAgent.onError(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		if ( alertDialog != null && alertDialog.isShowing() )
			alertDialog.dismiss();
		// The check runs before the removal below, so a size of 1 still counts this activity and
		// means it is the last one registered.
		if (activityList.size() == 1)
			AjaxCallback.cancel();// 最后一个界面关闭时停所有请求
		AQUtility.cleanCacheAsync(this);
		activityList.remove(this);
	}
	/**
	 * Finishes every registered activity and clears all notifications. It then clears
	 * AuthManager's qqAccessToken and qqOpenId, starts DateService and stops PushReciverService.
	 * Setting bStartService lets handleNotification swap DateService back for the alarm later.
	 */
	public void exitApp() {
		if ( activityList.size() > 0 )
		{
			for( Activity act : activityList )
			{
				// finish() only schedules destruction, so the list is not changed during this
				// loop. Each activity's onDestroy removes its entry later.
				act.finish();
			}
			
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}
		
		AuthManager.qqAccessToken = null;
		AuthManager.qqOpenId = null;
		
		startService(new Intent(this, DateService.class));
		stopService( new Intent(this, PushReciverService.class) );
		

		((lightBloggingApp) this.getApplication()).bStartService = true;
		
	}
	
	/**
	 * Runs the same loop as exitApp but leaves notifications and services alone. Despite the name,
	 * it finishes every registered activity.
	 */
	protected void finishTopActiviy()
	{
		for( Activity act : activityList )
		{
			act.finish();
		}
		
	}
	
	/**
	 * Finishes the newest nFinishCount entries, walking back from the end. For example, with 4
	 * registered and a count of 2, indices 3 and 2 are finished. A count larger than the list size
	 * reaches a negative index and throws IndexOutOfBoundsException.
	 */
	protected void finishTopActiviy(int nFinishCount)
	{
		
		int nLen = activityList.size();
		
		for( int i = 1; i <= nFinishCount; i++ )
		{
			activityList.get(nLen - i).finish();
			
		}
		
	}
	

	@Override
	public void startActivity(Intent intent) {
		// This flag is added to every launch that goes through this class, including the login
		// redirect. It stops onUserLeaveHint from firing on the activity being left.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Cancels notification id 0. If the launching intent carries tab "inbox" and bStartService is
	 * set, as exitApp leaves it, this stops DateService and calls startAlarm. It then clears the
	 * flag so the swap happens only once per exit.
	 */
	protected void handleNotification(){

		NotificationCenter.GetInstance().CancelNotificationById(0);
		Intent i = getIntent();
		Bundle bdl = i.getExtras();
		if (bdl != null) {
			String tab = i.getExtras().getString("tab");
			
			if ( tab != null && tab.equals("inbox") )
			{
				lightBloggingApp curApp = ((lightBloggingApp) this.getApplication());
				if ( curApp.bStartService )
				{
					stopService( new Intent(this, DateService.class) );
					curApp.startAlarm();
					
					curApp.bStartService = false;
				}
			}
		}
	}
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// Set again on every resume so ContextUtil refers to the foreground activity rather than
		// the most recently created one.
		ContextUtil.GetInstance().SetAppContext(this);
		DataCenter.GetInstance().goToForeground(this.getClass(), this);
	}
	protected void onPause()
	{
		super.onPause();

		MobclickAgent.onPause(this);
	}
	
	public ProgressDialog ShowProgressDialog(String strTitle,String strText)
	{
		// Returns the existing dialog unchanged, so a second call's title and text are ignored
		// until dismissProgressDialog clears mPd.
		if ( mPd != null )
		{
			return mPd;
		}
		else
		{
			mPd = new ProgressDialog(this);
			if ( strTitle != null )
				mPd.setTitle(strTitle);
			// A null text falls back to the built-in waiting message. A null title leaves the
			// dialog untitled.
			if ( strText == null )
				mPd.setMessage("请等待...");
			else
				mPd.setMessage(strText);
			mPd.setIndeterminate(true);
			mPd.show();
			return mPd;
		}
	}
	public void dismissProgressDialog()
	{
		if ( mPd != null )
		{
			mPd.dismiss();
			// Reset to null so the next ShowProgressDialog call builds a new dialog.
			mPd = null;
		}
	}
	/************************************
	init title
	*************************************/
	protected void HiddenLeft()
	{
		// The title-bar helpers look up the shared title-bar ids. If the layout lacks them,
		// findViewById returns null and the call throws NullPointerException.
		Button lefButton = (Button)findViewById(R.id.public_titlebar_leftbtn);
		lefButton.setVisibility(View.INVISIBLE);
	}
	protected void setTitle(String title){
		TextView titleView = (TextView)findViewById(R.id.titleView);
		titleView.setText(title);
	}
	protected void SetMiddleIcon(int iconResID)
	{
		TextView titleView = (TextView)findViewById(R.id.titleView);
		Drawable d = getResources().getDrawable(iconResID);
		// setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds must
		// be set first. The icon appears to the right of the title text.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		titleView.setCompoundDrawables(null, null, d, null);
	}
	protected void SetMiddleClickListener(View.OnClickListener listener){
		TextView titleView = (TextView)findViewById(R.id.titleView);
		titleView.setOnClickListener(listener);
	}
	protected void setRightTitle(String title) {
		Button btn = (Button) findViewById(R.id.public_titlebar_rightbtn);
		btn.setText(title);
		btn.setVisibility(View.VISIBLE);
	}
	protected void setLeftTitle(String title) {
		Button btn = (Button) findViewById(R.id.public_titlebar_leftbtn);
		// Also replaces the background with the normal button selector. setRightTitle keeps the
		// existing background instead.
		btn.setBackgroundResource(R.color.title_normal_btn_selector);
		btn.setText(title);
		btn.setVisibility(View.VISIBLE);
	}
	protected void setRightBackgroundResource(int resid)
	{
		Button btn = (Button) findViewById(R.id.public_titlebar_rightbtn);
		btn.setBackgroundResource(resid);
		btn.setVisibility(View.VISIBLE);
	}
	protected Button getRightButton()
	{
		Button btn = (Button) findViewById(R.id.public_titlebar_rightbtn);
		return btn;
	}

	protected void hiddenLeft() {
		Button btn = (Button) findViewById(R.id.public_titlebar_leftbtn);
		btn.setVisibility(View.INVISIBLE);
	}

	protected void hiddenRight() {
		Button btn = (Button) findViewById(R.id.public_titlebar_rightbtn);
		btn.setVisibility(View.INVISIBLE);
	}

	protected void showRight() {
		Button btn = (Button) findViewById(R.id.public_titlebar_rightbtn);
		btn.setVisibility(View.VISIBLE);
	}

	protected void showLeft() {
		Button btn = (Button) findViewById(R.id.public_titlebar_leftbtn);
		btn.setVisibility(View.VISIBLE);
	}

	protected void setLeftClickListener(View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.public_titlebar_leftbtn);
		btn.setOnClickListener(listener);
	}
	protected void setRightClickListener(View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.public_titlebar_rightbtn);
		btn.setOnClickListener(listener);
	}
	/***************************************
	update check callbacks
	*********************************/
	protected void StartNewActivity(){}
	/**
	 * Empty hooks for update-check results. Subclasses override the ones they need.
	 */
	public void onCheckUpdateFail(){}
	public void onNoNeedUpdate(){}
	public void onSkipUpdate(){}
	public void onBeginDownload(){}
		

	
	/****************************************
	 * 用户登录状态检查 
	 ****************************** **********/
	
	public boolean isLoginOK()
	{
		// guests ask this too: no exit when the database still holds an account (after a logout)
		return DataCenter.GetInstance().getCurLoginedUserNoProtected() != null;
	}
	
	
	/**
	 * Shows the login prompt only when no user is returned. Callers get no result back, so they
	 * cannot tell whether a login took place.
	 */
	public void checkLoginOK()
	{
		boolean ret = isLoginOK();
		if(!ret){
			popupLoginDialog("51空间","请登录后继续操作");
		}
	}
	
	public void popupLoginDialog(String titleText,String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
						Intent intent = new Intent(BaseActivity.this,WelcomeLogin.class);
						// CLEAR_TOP brings an existing WelcomeLogin instance forward and finishes
						// the activities above it, instead of stacking a second copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
					}
				});

		// Stored in the field so the button handlers and onDestroy can dismiss this dialog.
		alertDialog = builder.create();
		alertDialog.show();
	}
	/******************************
	 * refresh receiver
	 *******************************/
	public class RefreshReceiver extends  BroadcastReceiver
	{
		/**
		 * onReceive ignores the intent's action and extras, so every broadcast delivered to this
		 * receiver posts the same message.
		 */
		public final static String s_refresh = "refresh"; 
		private Handler mHandler = null;
		public RefreshReceiver(Handler h)
		{
			mHandler = h;
		}
		
		/**
		 * Posts a message with what = 1 to the supplied handler, and does nothing if the handler
		 * is null. The refresh work then runs on the handler's thread rather than inside the
		 * receiver.
		 */
		public void onReceive(Context context, Intent intent) {
			
			if ( mHandler != null )
			{
				Message m = new Message();
				m.what = 1;
				mHandler.sendMessage(m);
			}
		}
	};


}
