package com.mirevo.gamecenter.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.UserLoginResponse;
import com.mirevo.gamecenter.datacenter.GameCenterApp;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.util.DES;
import com.mirevo.gamecenter.util.Util;

import java.util.HashMap;

/**
 * “登录”: pushed onto the More tab, or a screen of its own from the comment screens
 * ("isGameCommentList" = true). The password goes to the server DES-encoded, as Register sends it,
 * and is stored in that form for the auto-login of the tab bar.
 */
public class Login extends BaseActivity implements View.OnClickListener {

	/** the account just registered, filled in when this screen shows again */
	public static String newRegName = null;
	public static String newRegPwd = null;

	private AutoCompleteTextView accountEdit;
	private EditText passwordEdit;
	private CheckBox rememberPasswordCheck;
	private CheckBox autoLoginCheck;
	private boolean isGameCommentList;
	/** the remembered password (encoded), sent when the password field is left empty */
	private String storedPassword;
	private String mUsername;
	private String mPassword;
	private String mTaskID;
	private SimpleJsonHttpResponseHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitle("登录");
		hiddenRight();
		setLeftClickListener(this);
		isGameCommentList = getIntent().getBooleanExtra("isGameCommentList", false);

		accountEdit = (AutoCompleteTextView) findViewById(R.id.login_accountedit_actv);
		passwordEdit = (EditText) findViewById(R.id.login_password_et);
		rememberPasswordCheck = (CheckBox) findViewById(R.id.remember_password_checkbox);
		autoLoginCheck = (CheckBox) findViewById(R.id.auto_login_checkbox);
		findViewById(R.id.login_delaccount_btn).setOnClickListener(this);
		findViewById(R.id.reg_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);

		accountEdit.setText(Util.getLoginStatesItem(this, "login.preference.username", ""));
		storedPassword = Util.getLoginStatesItem(this, "login.preference.password", "");
		rememberPasswordCheck.setChecked(!TextUtils.isEmpty(storedPassword));
		autoLoginCheck.setChecked(Util.getLoginStatesItem(this, "login.preference.b.auto.login", false));
		mHandler = getLoginHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (newRegName != null) {
			accountEdit.setText(newRegName);
			passwordEdit.setText(newRegPwd);
			newRegName = null;
			newRegPwd = null;
		}
	}

	private SimpleJsonHttpResponseHandler getLoginHandler() {
		return new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean bean) {
				if (!getTaskID().equals(mTaskID)) {
					return;
				}
				UserLoginResponse response = (UserLoginResponse) bean;
				if (response.getErrNO() != 0) {
					Util.ShowTips(Login.this, response.getErrMsg());
					return;
				}
				((GameCenterApp) getApplication()).logined = response.getUser();
				boolean remember = rememberPasswordCheck.isChecked();
				Util.setLoginStatesItem(Login.this, "login.preference.username", mUsername);
				Util.setLoginStatesItem(Login.this, "login.preference.password", remember ? mPassword : "");
				Util.setLoginStatesItem(Login.this, "login.preference.b.auto.login", remember && autoLoginCheck.isChecked());
				Util.ShowTips(Login.this, "登录成功");
				close();
			}

			@Override
			public void onSimpleFailed(int errorCode) {
				Util.ShowTips(Login.this, "登录失败，请检查网络是否通畅");
			}
		};
	}

	private void login() {
		mUsername = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (Util.isTextEmpty(mUsername)) {
			accountEdit.requestFocus();
			accountEdit.setError("帐号必须填写");
			return;
		}
		if (password.length() == 0 && !TextUtils.isEmpty(storedPassword)) {
			mPassword = storedPassword;
		} else if (Util.isTextEmpty(password)) {
			passwordEdit.requestFocus();
			passwordEdit.setError("密码必须填写");
			return;
		} else {
			try {
				mPassword = DES.encode("DES_KEY_PLACEHOLDER", password);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("username", mUsername);
		param.put("password", mPassword);
		mTaskID = HttpTaskManager.loginToServer(mHandler, param);
		Util.ShowTips(this, "正在登录…");
	}

	private void close() {
		if (isGameCommentList) {
			finish();
		} else {
			MainTabBar.group.back();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			close();
			break;
		case R.id.login_delaccount_btn:
			accountEdit.setText("");
			passwordEdit.setText("");
			storedPassword = null;
			break;
		case R.id.reg_btn:
			startActivity(new Intent(this, Register.class));
			break;
		case R.id.login_btn:
			login();
			break;
		default:
			break;
		}
	}
}
