/*
 * Collects an account, nickname and password, validates them, and sends a registration request
 * through HttpTaskManager.regToServer. The response handler is created once in onCreate and acts
 * only on responses whose task ID matches mTaskID, the ID of the latest submission. On success it
 * stores the account and plain password in Login's static newRegName and newRegPwd fields and
 * closes the screen; otherwise it shows the server's error message.
 */
package com.mirevo.gamecenter.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.UserRegisterResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.util.DES;
import com.mirevo.gamecenter.util.Util;

import java.util.HashMap;

public class Register extends BaseActivity implements View.OnClickListener{
	
	private AutoCompleteTextView emailAutoCompletatv; 
	
	private EditText loginPassworded;
	private EditText nickNameText;
	
	private SimpleJsonHttpResponseHandler mHandler; // 注册网络请求监听
	private String mTaskID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		setTitle("注册");
		findViewById(R.id.register_reg_btn).setOnClickListener(this);

		emailAutoCompletatv = (AutoCompleteTextView)findViewById(R.id.login_accountedit_actv);
		nickNameText = (EditText)findViewById(R.id.register_nickname_tv);
		loginPassworded = (EditText)findViewById(R.id.login_password_et);
		
		

		this.setLeftClickListener(this);
		mHandler = getGameListHandler();
	}


	/**
	 * Despite its name, this builds the handler for registration responses.
	 */
	private SimpleJsonHttpResponseHandler getGameListHandler()
	{
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler()
		{
			@Override
			public void onSimpleSuccess(BaseBean bean)
			{
				if (getTaskID().equals(mTaskID))
				{
					UserRegisterResponse regBean = (UserRegisterResponse) bean;
					// An error number of 0 means registration succeeded; any other value shows the
					// server's message.
					if (regBean.getErrNO() == 0){
						Util.ShowTips(Register.this, "注册成功");
						// Reads the fields again when the response arrives, so it picks up their
						// text at that moment rather than the values that were submitted.
						Login.newRegName = emailAutoCompletatv.getText().toString(); 
						Login.newRegPwd = loginPassworded.getText().toString();
						Register.this.finish();
					} else {
						Util.ShowTips(Register.this, regBean.getErrMsg());
					}
				}
			}

			@Override
			public void onSimpleFailed(int errorCode)
			{
			}
		};
		return handler;
	}

	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.public_titlebar_leftbtn:{
				finish();
				break;
			}
			case R.id.register_reg_btn:{
				try{
					String emailStr = emailAutoCompletatv.getText().toString();
					String pwdStr = loginPassworded.getText().toString();
					// Checks run in order. The first failure focuses its field, shows the error on
					// it, and returns without sending anything.
					if (Util.isTextEmpty(emailStr)) {
						emailAutoCompletatv.requestFocus();
						emailAutoCompletatv.setError("帐号必须填写");
						return;
					} 
					
					if(TextUtils.isEmpty(nickNameText.getText().toString())) {
						nickNameText.requestFocus();
						nickNameText.setError("昵称必须填写");
						return;
					}
					
					// An all-digit account must be exactly 11 characters long; any other account
					// must pass Util.checkEmail. For example, "12345" fails the length check.
					if (!TextUtils.isDigitsOnly(emailStr)){
						if (!Util.checkEmail(emailStr)){
							emailAutoCompletatv.requestFocus();
							emailAutoCompletatv.setError("帐号格式不正确");
							return;
						}		
					} else {
						if (emailStr.length() != 11){
							emailAutoCompletatv.requestFocus();
							emailAutoCompletatv.setError("帐号格式不正确");
							return;
						}
									
					}
		
					if (Util.isTextEmpty(pwdStr)) {
						loginPassworded.requestFocus();
						loginPassworded.setError("密码必须填写");
						return;
					} 
					
					// The password needs at least 6 characters, so "12345" is rejected.
					if(pwdStr.length() < 6){
						loginPassworded.requestFocus();
						loginPassworded.setError("密码不能少于6位");
						return;
					}
					
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("username", emailStr);
					// Only the DES-encoded password, made with a fixed key, is sent; the plain
					// text stays local for Login.
					param.put("password", DES.encode("DES_KEY_PLACEHOLDER", pwdStr));
					param.put("sex", "1");
					if(!TextUtils.isEmpty(nickNameText.getText().toString())){
						param.put("nick", nickNameText.getText().toString());
					}
					// The returned ID is kept so the handler can match the response to this
					// submission.
					mTaskID = HttpTaskManager.regToServer(mHandler, param);
					Util.ShowTips(this, "正在提交…");
				} catch (Exception e){
					// Any exception during validation or sending is only logged, and no tip is
					// shown.
					e.printStackTrace();
				}

				break;
			}

			default:
				break;
		}
	}
}
