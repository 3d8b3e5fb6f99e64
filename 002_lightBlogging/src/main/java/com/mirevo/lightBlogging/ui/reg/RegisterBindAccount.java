/*
 * Registers a new email account and then binds it to the open id in AuthManager.qqOpenId. The user
 * enters an email, a password and a gender. Moving focus to the password field, or pressing the
 * register button, runs an existence check on a worker thread. Worker threads report back to the
 * UI thread only through handler codes. When the email is free, the registration POST runs on
 * another worker thread. A "9999" errno leads to an automatic login with the MD5 of the password.
 * StartNewActivity, an override of the login base class, sends the bind request once
 * DataCenter.userAccountId is set. The flags isEmailExist, isEmailChecked and isEmailCheckFailed,
 * and inputEmailStr, are written from both the UI thread and worker threads.
 */
package com.mirevo.lightBlogging.ui.reg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.SimpleHttpResponse;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.base.LoginBaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomRadioButton;
import com.mirevo.lightBlogging.utils.MD5;
import com.mirevo.lightBlogging.utils.Util;

import java.util.HashMap;
import java.util.Map;

import lib.socialnetwork.AuthManager;
import lib.socialnetwork.sina.json.JSONException;
import lib.socialnetwork.sina.json.JSONObject;

/**
 * 账户绑定
 */
public class RegisterBindAccount extends LoginBaseActivity implements View.OnClickListener {

	private AutoCompleteTextView emailAutoCompletatv;
	private EditText loginPassworded;
	private Button registerBtn;
	private CustomRadioButton mMaleBtn, mFemaleBtn;
	private  static final String BIND_51_ACCOUNT_PATH = "http://ports.social.example/t/qq.php";
	private String inputEmailStr;
	/**
	 * Starts true, so the first press of the register button runs the existence check instead of
	 * registering straight away.
	 */
	private boolean isEmailExist = true;
	private boolean isEmailChecked = false;//是否已经进行过邮箱验证
	private boolean isEmailCheckFailed = false;//邮箱检验请求是否失败
	private static final String CHECK_EMAIL_EXIST_PATH = "http://passport.social.example/reg2010/emailCheck.php";
	private static final String REGISTER_EMAIL_PATH = "http://passport.social.example/reg2011/reg_quick.php";
	private Button mAccountDel = null;
	/**
	 * 校验
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, including codes that never showed a dialog; code 3 then opens a
			// new one.
			dismissProgressDialog();
			if (msg.what == -1) {
				Util.ShowTips(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT);
			} else if (msg.what == 1) {
				isEmailExist = true;
				emailAutoCompletatv.requestFocus();
				emailAutoCompletatv.setError("Email邮箱已存在");
			} else if (msg.what == 2) {
				isEmailExist = false;
			} else if (msg.what == 3) {//检验成功
				// Repeats the register branch of onClick, so the user does not have to press the
				// button a second time after a successful check.
				if(checkInputPrams()){//提交注册账号信息
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(emailAutoCompletatv.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(loginPassworded.getWindowToken(), 0);
					ShowProgressDialog("注册", "注册中，请等待...");//显示进度条对话框
					new Thread(new Runnable() {
						@Override
						public void run() {
							String results = doRegisterEmail();
							if(!TextUtils.isEmpty(results)){
								try {
									JSONObject obj = new JSONObject(results);
									String errnoCode = obj.getString("errno");
									// errno is compared as text, and only "9999" counts as
									// success; any other value, a missing key (JSONException) or
									// an empty body all end in code -1.
									if(errnoCode.equals("9999")){
										Message msg = new Message();
										msg.what = 5;
										// The progress dialog stays up during the 1000 ms delay,
										// because only handleMessage dismisses it.
										handler.sendMessageDelayed(msg, 1000);
									}else{
										handler.sendEmptyMessage(-1);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(-1);
									e.printStackTrace();
								}
							}else{
								handler.sendEmptyMessage(-1);
							}
						}
					}).start();
				}
			}else if(msg.what == 5){
				registerBtn.setEnabled(false);//不可点击，防止重复提交
				Util.ShowTips(getApplicationContext(), "账户注册成功",Toast.LENGTH_LONG);
				String username = emailAutoCompletatv.getText().toString();
				String password = loginPassworded.getText().toString();;
				Log.i("username","------username-----"+username);
				(((lightBloggingApp)getApplication())).startLogging();
				// The login gets the MD5 of the password, while doRegisterEmail sent it unhashed.
				StartLogin(username, MD5.md5_string(password));
			}else if(msg.what == 11){
				Util.ShowTips(getApplicationContext(), "帐号绑定成功", Toast.LENGTH_SHORT);
				startActivity(new Intent(getApplicationContext(), Home.class));
				// Cleared only after a successful bind; on code 12 the open id stays set.
				AuthManager.qqOpenId = null;
				finish();
			}else if(msg.what == 12){
				NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelAll removes every notification this app has posted.
				notificationManager.cancelAll();
				Util.ShowTips(getApplicationContext(), "对不起，该帐号已经被绑定", Toast.LENGTH_SHORT);
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_bind_account);
		setTitle("帐号绑定");
		registerBtn = (Button)findViewById(R.id.register_login_btn);
		registerBtn.setOnClickListener(this);
		emailAutoCompletatv = (AutoCompleteTextView)findViewById(R.id.login_accountedit_actv);
		emailAutoCompletatv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the email field has text.
				if(emailAutoCompletatv.getText().length() > 0){
					mAccountDel.setVisibility(View.VISIBLE);
				}
				else{
					mAccountDel.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		loginPassworded = (EditText)findViewById(R.id.login_password_et);
		loginPassworded.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Restores the cursor that onFocusChange hides on a bad email; returning false
				// lets the touch go on to normal handling.
				loginPassworded.setCursorVisible(true);
				return false;
			}
		});
		// 监听焦点切换
		loginPassworded.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, so each transition starts a check. The
				// flag is set before the format test, so it is also set when the format is
				// rejected.
				isEmailChecked = true;//进行过焦点切换表示邮箱已经过了检验
				inputEmailStr = emailAutoCompletatv.getText().toString();
				if(!checkEmail(inputEmailStr)){//校验邮箱格式是否正确
					loginPassworded.setCursorVisible(false);
					emailAutoCompletatv.requestFocus();
					emailAutoCompletatv.setError("Email邮箱格式不正确");
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Sends code 2 rather than 3, so a free email only clears isEmailExist;
						// registering still waits for the button.
						boolean isExist = checkEmailExist(inputEmailStr);
						if(isEmailCheckFailed){
							handler.sendEmptyMessage(-1);
						}else if(isExist){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}).start();
			}
		});
		//性别
		mMaleBtn = (CustomRadioButton) findViewById(R.id.register_male_rb);
		mFemaleBtn = (CustomRadioButton) findViewById(R.id.register_female_rb);
		mAccountDel = (Button) findViewById(R.id.login_delaccount_btn);
		mAccountDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailAutoCompletatv.getText().clear();
				loginPassworded.getText().clear();
				mAccountDel.setVisibility(View.GONE);
			}
		});
	}
		
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.register_login_btn){
			if(!emailAutoCompletatv.getText().toString().equals(inputEmailStr)){//邮箱已修改，需重新检验
				isEmailExist = true;
				isEmailChecked = false;
			}
			if(isEmailExist){
				// Reached when the text is unchanged since the last check and isEmailExist is
				// still true.
				if(isEmailChecked){//用户已输入邮箱而且已经进行完验证
					emailAutoCompletatv.requestFocus();
					emailAutoCompletatv.setError("Email邮箱已存在");
					return;
				}
				isEmailChecked = true;//第一次验证
				inputEmailStr = emailAutoCompletatv.getText().toString();
				// An empty email returns without showing any error.
				if(TextUtils.isEmpty(inputEmailStr)){
					return;
				}
				if(!checkEmail(inputEmailStr)){
					emailAutoCompletatv.requestFocus();
					emailAutoCompletatv.setError("Email邮箱格式不正确");
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean isExist = checkEmailExist(inputEmailStr);
						if(isEmailCheckFailed){
							handler.sendEmptyMessage(-1);
						}else if(isExist){
							handler.sendEmptyMessage(1);
						}else{//检验成功
							// Code 3, unlike the focus check's code 2, makes the handler continue
							// straight into registration.
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
			}else{//邮箱不存在
				// Reached only after a check cleared isEmailExist for the same unchanged text.
				if(checkInputPrams()){//提交注册账号信息
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(emailAutoCompletatv.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(loginPassworded.getWindowToken(), 0);
					ShowProgressDialog("注册", "注册中，请等待...");//显示进度条对话框
					new Thread(new Runnable() {
						@Override
						public void run() {
							String results = doRegisterEmail();
							if(!TextUtils.isEmpty(results)){
								try {
									JSONObject obj = new JSONObject(results);
									String errnoCode = obj.getString("errno");
									if(errnoCode.equals("9999")){
										Message msg = new Message();
										msg.what = 5;
										handler.sendMessageDelayed(msg, 1000);
									}else{
										handler.sendEmptyMessage(-1);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(-1);
									e.printStackTrace();
								}
							}else{
								handler.sendEmptyMessage(-1);
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 注册账户
	 */
	private String doRegisterEmail() {
		Log.i("doRegisterEmail", "-------doRegisterEmail--------");
		String postResult = null;
		String email = emailAutoCompletatv.getText().toString();
		String password = loginPassworded.getText().toString();
		// "1" is the default, and "2" is used only when the female button is checked;
		// checkInputPrams has already required one of the two.
		String sex = "1";
		if(mFemaleBtn.isChecked()) sex = "2";
		// The key is the MD5 of email, password and sex joined with a fixed string between them,
		// so the same three values always give the same key.
		String md5Str = email+"REGISTER_SALT_PLACEHOLDER"+password+"REGISTER_SALT_PLACEHOLDER"+sex;
		String key = MD5.md5_string(md5Str);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "email");
		params.put("username", email);
		params.put("password", password);
		params.put("password2", password);
		params.put("sex", sex);
		params.put("ip", "8.8.8.8");
		params.put("from", "android");
		params.put("key", key);
		SimpleHttpResponse response = ApacheHttpUtility.getInstance().post(
				REGISTER_EMAIL_PATH, null, params);
		// A null response returns null, which callers treat the same as an empty body.
		if (response != null) {
			postResult = response.getHttpResponseBodyAsString();
		}
		return postResult;
	}
	
	/**
	 * 校验注册输入的合法性
	 * @return 校验通过返回true, 否则返回false
	 */
	private boolean checkInputPrams() {
		// Checks run in the order email, password, gender. The first failure focuses that field,
		// shows its error and stops.
		if(TextUtils.isEmpty(emailAutoCompletatv.getText().toString())){
			emailAutoCompletatv.requestFocus();
			emailAutoCompletatv.setError("邮箱必须填写");
			return false;
		}
		if(TextUtils.isEmpty(loginPassworded.getText().toString())){
			loginPassworded.requestFocus();
			loginPassworded.setError("密码必须填写");
			return false;
		}
		if(!(mMaleBtn.isChecked() || mFemaleBtn.isChecked())){
			mMaleBtn.requestFocus();
			mMaleBtn.setError("性别必须选择");
			return false;
		}
		return true;
	}

	/**
	 * 查询邮箱是否已被注册，服务端返回"0"表示未注册
	 */
	private boolean checkEmailExist(String email) {
		boolean isExist = false;
		// Reset on every call, so a failure from an earlier request does not leak into this
		// result.
		isEmailCheckFailed = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		SimpleHttpResponse response = ApacheHttpUtility.getInstance().get(CHECK_EMAIL_EXIST_PATH, null, params);
		if(response != null){
			String result = response.getHttpResponseBodyAsString();
			// Only a body of exactly "0" means free; an empty or any other body counts as taken.
			if(TextUtils.isEmpty(result) || !result.equals("0")){
				isExist = true;
			}
		}else{
			// Resets isEmailChecked and isEmailExist, so the next button press checks again.
			isEmailCheckFailed = true;
			isEmailChecked = false;
			isEmailExist = true;
		}
		return isExist;
	}
	
	/**
	 * 校验email格式是否合法
	 * @param email
	 * @return
	 */
	private boolean checkEmail(String email) {
		String emailRegex = "[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
		boolean isRight = false;
		if(!TextUtils.isEmpty(email) && email.matches(emailRegex)) isRight = true;
		return isRight;
	}
	
	@Override
	protected void StartNewActivity() {
		// Does nothing until DataCenter.userAccountId is non-empty.
		if (TextUtils.isEmpty(DataCenter.userAccountId)){
			return;
		}else{
			Log.i("bind account", "-------bind account-------");
			new Thread(new Runnable() {
				@Override
				public void run() {
					String results = doBindAccount(DataCenter.userAccountId);
					if(results == null){
						handler.sendEmptyMessage(-1);
					}else{
						try {
							JSONObject obj = new JSONObject(results);
							// Here errno is read as an int: 0 gives code 11, any other value 12,
							// and unparsable JSON -1.
							int errorno = obj.getInt("errno");
							if(errorno==0){
								handler.sendEmptyMessage(11);
							}else{
								handler.sendEmptyMessage(12);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
						}
					}
				}
			}).start();
		}
	}
	
	private String doBindAccount(String account){
		// Whole seconds since the epoch, as decimal text. The key hashes openid, account, time,
		// action and a fixed string, in that order.
		String time = String.valueOf((System.currentTimeMillis()/1000));
		String action = "bind";
		String md5Str = AuthManager.qqOpenId+account+time+action+"BIND_SALT_PLACEHOLDER";
		String key = MD5.md5_string(md5Str);
		Map<String, String> bindparams = new HashMap<String, String>();
		bindparams.put("action", action);
		bindparams.put("key", key);
		bindparams.put("time", time);
		bindparams.put("openid", AuthManager.qqOpenId);
		bindparams.put("account", account);
		SimpleHttpResponse response = ApacheHttpUtility.getInstance().get(BIND_51_ACCOUNT_PATH, null, bindparams);
		if(response != null){
			String results = response.getHttpResponseBodyAsString();
			return results;
		}
		return null;
	}
}
