/*
 * Runs a screen that signs an account in and then binds it to the open id held in
 * AuthManager.qqOpenId. The bind button validates both fields, hashes the password with MD5 and
 * passes it to the base activity's StartLogin. When the base activity calls StartNewActivity with
 * DataCenter.userAccountId set, a worker thread sends a signed bind request and parses its JSON
 * errno. The thread sends a code to the handler, which dismisses the progress dialog and shows a
 * tip; on success it also opens Home and finishes.
 */
package com.mirevo.lightBlogging.ui.reg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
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
import com.mirevo.lightBlogging.utils.MD5;
import com.mirevo.lightBlogging.utils.Util;

import java.util.HashMap;
import java.util.Map;

import lib.socialnetwork.AuthManager;
import lib.socialnetwork.sina.json.JSONException;
import lib.socialnetwork.sina.json.JSONObject;

public class Bind51Account extends LoginBaseActivity implements
		OnClickListener {
	private static final String TAG = "Bind51Account";

	private static final String BIND_51_ACCOUNT_PATH = "http://ports.service.example/t/qq.php";
	
	private EditText bindPasswordEd;
	private Button bindAccountBtn;
	private String[] mEmail;
    private AutoCompleteTextView accountTv;  //登陆邮箱账号
    private Button mAccountDel = null;

 // 接受绑定线程传来的信息，分类处理。
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Codes: -1 means no response or unparsable JSON, 1 means errno 0, and 2 means any
			// other errno; any other value only dismisses the dialog.
			if (msg.what == -1) {
				Util.ShowTips(Bind51Account.this.getApplicationContext(), "网络异常，请稍后重试",
						Toast.LENGTH_SHORT);
			} else if (msg.what == 1) {
				Util.ShowTips(Bind51Account.this.getApplicationContext(), "恭喜你，帐号绑定成功",
						Toast.LENGTH_SHORT);
				Intent mBindIntent = new Intent(Bind51Account.this.getApplicationContext(),Home.class);
				Bind51Account.this.startActivity(mBindIntent);
				// The shared open id is cleared only on success, so after a failed bind it stays
				// set and a retry signs with the same id.
				AuthManager.qqOpenId = null;
				Bind51Account.this.finish();
			} else if (msg.what == 2) {
				Util.ShowTips(Bind51Account.this.getApplicationContext(),
						"对不起，该帐号已经被绑定", Toast.LENGTH_SHORT);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind51account);
		setTitle("帐号绑定");
		
	    mEmail = getResources().getStringArray(R.array.email);
	    
		this.bindPasswordEd = (EditText) findViewById(R.id.bind_password_ed);
		this.bindAccountBtn = (Button) findViewById(R.id.bind_account_btn);
		this.bindAccountBtn.setOnClickListener(this);
		
		
		this.mAccountDel= (Button) findViewById(R.id.bind_delaccount_btn);
		this.mAccountDel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Clears both the account and password fields, not just the account.
				accountTv.getText().clear();
				bindPasswordEd.getText().clear();
				mAccountDel.setVisibility(View.GONE);
			}      					
		});
		
		this.accountTv = (AutoCompleteTextView)findViewById(R.id.bind_accountedit_actv);
		accountTv.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int befor, int count) {
				if(accountTv.getText().length() > 0)
					mAccountDel.setVisibility(View.VISIBLE);
				else
					mAccountDel.setVisibility(View.GONE);
				
				// With '@' at index 0 or absent, postfix is 0 or -1 and the else branch installs
				// an empty adapter, which hides any suggestions.
				if (s.length() > 0) {
					int postfix = TextUtils.indexOf(s, '@');
					if (postfix > 0) {
						// offer mail domain suggestions only right after '@' is typed
						if (postfix == s.length() - 1) {
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(Bind51Account.this,
									R.layout.simple_dropdown_item_1line);
							int n = mEmail.length;
							for (int i = 0; i < n; i++) {
								String email = mEmail[i];
								String name = String.valueOf(accountTv.getText().toString().trim());
								String result = name + email;
								adapter.add(result);
							}
							accountTv.setAdapter(adapter);
						}
					} 
					else {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(Bind51Account.this,
								R.layout.simple_dropdown_item_1line);
						accountTv.setAdapter(adapter);
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}  	
		});
		
	    // Lists the raw mEmail entries and opens after one character, but the watcher replaces
	    // this adapter on the first edit.
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	            android.R.layout.simple_dropdown_item_1line, mEmail);
	    
	    accountTv.setAdapter(adapter);
	    accountTv.setThreshold(1);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.bind_account_btn) { 
			String account = accountTv.getText().toString();
			String password = bindPasswordEd.getText().toString();
			// The account is checked first, so at most one field shows an error per click.
			if (TextUtils.isEmpty(account)) {
				accountTv.requestFocus();
				accountTv.setError("帐号必须填写");
			} else if (TextUtils.isEmpty(password)) {
				bindPasswordEd.requestFocus();
				bindPasswordEd.setError("密码必须填写");
			} else {
				this.doAccountLogin(account, password);
			}
		}
		
	}

	// 返回服务器响应内容，网络异常时返回null
	private String doBindAccount(String id) {
		String key, action;
		// Unix time in seconds, sent both as a parameter and inside the key.
		String time = String.valueOf(System.currentTimeMillis() / 1000);

		action = "bind";

		// The key hashes openid, account, time and action joined in that order, so changing any of
		// these values changes the key. A null open id is joined as the text "null".
		key = MD5.md5_string(AuthManager.qqOpenId + id + time + action
				+ "BIND_SALT_PLACEHOLDER");
		Map<String, String> bindparams = new HashMap<String, String>();
		bindparams.put("action", action);
		bindparams.put("key", key);
		bindparams.put("time", time);
		bindparams.put("openid", AuthManager.qqOpenId);
		bindparams.put("account", id);
		SimpleHttpResponse response = ApacheHttpUtility.getInstance().get(
				Bind51Account.BIND_51_ACCOUNT_PATH, null, bindparams);
		// A null response becomes null, which the bind thread reports as code -1.
		return response  != null ? response.getHttpResponseBodyAsString() : null;
	}
	
	private void doAccountLogin(String loginName, String password) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.bindPasswordEd.getWindowToken(), 0);
		// Only the MD5 hash of the password reaches StartLogin.
		String md5Pwd = MD5.md5_string(password);
		((lightBloggingApp) getApplication()).startLogging();
		StartLogin(loginName, md5Pwd);
	}

	@Override
	protected void StartNewActivity() {
		// With an empty account id, no request is made and no message is sent.
		if(!TextUtils.isEmpty(DataCenter.userAccountId))
		{
			// The request runs on a worker thread, and its result comes back only through the
			// handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String results = doBindAccount(DataCenter.userAccountId);
					Log.i(TAG,"-----results:" + results);
					if(results == null){
						handler.sendEmptyMessage(-1);
					}else{
						JSONObject resultsJson;
						try {
							resultsJson = new JSONObject(results);
							// A missing or non-integer errno throws JSONException, which is
							// reported as code -1 like a network failure.
							int errorCode = resultsJson.getInt("errno");
							if(errorCode == 0)
								handler.sendEmptyMessage(1);
							else
								handler.sendEmptyMessage(2);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
						}
					}
				}
			}).start();
		}
	}

}
