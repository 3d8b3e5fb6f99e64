/*
 * Entry screen for a user who is not logged in, routing each button to another activity and
 * handling exit. onCreate wires the title bar's right button and six buttons to the single
 * onClick, which starts login, registration or browsing screens. It passes "noLogin" to the
 * screens that need it and records analytics events for some choices. The back key and the options
 * menu both lead to exit confirmations. Back uses an inline dialog that calls exitApp, while the
 * menu goes through popupAlertDialog, whose type code picks a one-button notice or a two-button
 * exit prompt.
 */
package com.mirevo.lightBlogging.ui.welcome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.base.GameCenterBase;
import com.mirevo.lightBlogging.ui.findjoy.FindJoy;
import com.mirevo.lightBlogging.ui.gamecenter.GameCenter;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.lightBlogging.ui.nearby.NearbyUser;
import com.mirevo.lightBlogging.ui.reg.Register;
import com.mirevo.lightBlogging.ui.setting.About;
import com.mirevo.lightBlogging.ui.vipshow.VipShow;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

public class WelcomeLogin extends GameCenterBase implements View.OnClickListener  {

	private AlertDialog alertDialog = null;
	/**
	 * Type codes passed to popupAlertDialog and compared there with ==: bTypeExitTip builds the
	 * two-button exit prompt, bTypeShowTip the one-button notice.
	 */
	private static byte bTypeExitTip = 1;
	private static byte bTypeShowTip = 0;
	private TextView mTitleText;
	private boolean isAddNewAccount = false;
    /**
     * Menu item ids run consecutively from Menu.FIRST, so each case in onOptionsItemSelected
     * matches exactly one added item.
     */
    private final static int MENU_REGISTER = Menu.FIRST;
    private final static int MENU_HELP = Menu.FIRST + 1;
    private final static int MENU_ABOUT = Menu.FIRST + 2;
    private final static int MENU_EXITAPP = Menu.FIRST + 3;
	
    private Button mRegister;
    private Button mLogin;
    private Button mSnapShow;
    private Button mGameCenter;
    private Button mNearby;
    private Button mFindJoy;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomelogin);

		mTitleText = (TextView) findViewById(R.id.titleView);
		// The right title button comes from the base class; here it gets its own background and
		// zero margins, and its clicks reach onClick under public_titlebar_rightbtn.
		setRightBackgroundResource(R.color.title_game_btn_selector);
        Button rightButton = getRightButton();
        RelativeLayout.LayoutParams mRightButtonParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        mRightButtonParams.setMargins(0, 0, 0, 0);
		setRightClickListener(this); 
		mTitleText.setText("51空间");
		mLogin=(Button) findViewById(R.id.welcomelogin_login_btn);
		mLogin.setOnClickListener(this);
		
		mRegister=(Button) findViewById(R.id.welcomelogin_registration_btn);
		mRegister.setOnClickListener(this);
		
		mSnapShow=(Button) findViewById(R.id.welcomelogin_snapshow_btn);
		mSnapShow.setOnClickListener(this);
		
		mGameCenter=(Button) findViewById(R.id.welcomelogin_gamecenter_btn);
		mGameCenter.setOnClickListener(this);
		
		mNearby=(Button) findViewById(R.id.welcomelogin_nearby_btn);
		mNearby.setOnClickListener(this);
		
		mFindJoy=(Button) findViewById(R.id.welcomelogin_findJoy_btn);
		mFindJoy.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.public_titlebar_rightbtn:
			MobclickAgent.onEvent(this, "1026", "大家都在玩未登录");
			intent.setClass(this, GameCenter.class);
			startActivity(intent);
			break;
		case R.id.welcomelogin_login_btn:
			intent.setClass(this, Login.class);
			startActivity(intent);
			break;
		case R.id.welcomelogin_registration_btn:
			intent.setClass(this, Register.class);
			startActivity(intent);
			break;
		case R.id.welcomelogin_nearby_btn:
			intent.setClass(this, NearbyUser.class);
			intent.putExtra("noLogin", true);
			startActivity(intent);
			MobclickAgent.onEvent(this, "1001", "附近的人");
			break;
		case R.id.welcomelogin_gamecenter_btn:
			// The game center button opens the separate app when that package is installed and
			// otherwise offers to install it, both through inherited methods.
			if(Util.isInstalledApp(this, "com.mirevo.gamecenter")) {
				openGameCenterApp();
			} else {
				popUpPreInstallDialog();
			}
			break;
		case R.id.welcomelogin_snapshow_btn:
			intent.setClass(this, VipShow.class);
			intent.putExtra("noLogin", true);
			startActivity(intent);
			MobclickAgent.onEvent(this, "1001", "会员选登");
			break;
		case R.id.welcomelogin_findJoy_btn:
		    MobclickAgent.onEvent(this, "1001", "发现精彩");
			startActivity(new Intent(getApplicationContext(), FindJoy.class));
		    break;
		default:
			break;
		}
	}
	
	// 返回键弹出退出确认框
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event opens the dialog; repeats from a held key have a nonzero
		// count and, like all other keys, fall through to super.onKeyDown.
		if ((int) keyCode == event.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(this)
            .setTitle("51空间").setMessage("确认退出应用程序？")
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancel needs no code, since pressing either button closes the dialog.
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Unlike the menu's exit prompt, this path calls exitApp without first calling
                	// ExitGlobally(true).
                	exitApp();    
                }
            })
            .show();
            
            return true;
        }
		else
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The built dialog is kept in alertDialog so the button listeners, which run only after show,
	 * can dismiss it; each call replaces the previous reference.
	 */
	private void popupAlertDialog(String titleText, String message, byte Type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		
		String strOneButton = "确认";
		
		// For the exit type, the positive button exits and the negative button is relabelled to
		// cancel. Any other type gets a single negative button with the default label that only
		// closes the dialog.
		if (bTypeExitTip == Type) {
			strOneButton = "取消";
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					alertDialog.dismiss();
					((lightBloggingApp) getApplication()).ExitGlobally(true);
					exitApp();					
				}
			});
			builder.setNegativeButton(strOneButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					alertDialog.dismiss();
				}
			});
		} else {
			builder.setNegativeButton(strOneButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					alertDialog.dismiss();
				}
			});
		}

		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_REGISTER, 0, "注册").setIcon(R.drawable.icon_regist);
		menu.add(0, MENU_HELP, 0, "帮助").setIcon(R.drawable.icon_help);
		menu.add(0, MENU_ABOUT, 0, "关于51").setIcon(R.drawable.icon_about);

		// The exit item is added only while isAddNewAccount is false.
		if (!isAddNewAccount)
			menu.add(0, MENU_EXITAPP, 0, "退出应用").setIcon(R.drawable.icon_quit);

		return true;
	}

	// 弹出选项菜单响应
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_REGISTER:
			Intent intent = new Intent(this, Register.class);
			startActivity(intent);
			break;
		case MENU_HELP:
			// Help shows the R.string.help text in the one-button notice.
			this.popupAlertDialog("帮助", this.getString(R.string.help), bTypeShowTip);
			break;
		case MENU_ABOUT:
			// Reuses the intent variable declared in the MENU_REGISTER case, which stays in scope
			// across the whole switch.
			intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		case MENU_EXITAPP:
			this.popupAlertDialog("51空间", "确定退出程序？", bTypeExitTip);
			break;
		}

		// The superclass result is returned for every item, handled here or not.
		return super.onOptionsItemSelected(item);
	}
	
}
