package com.mirevo.lightBlogging.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.base.LoginBaseActivity;
import com.mirevo.lightBlogging.utils.MD5;

/**
 * Logs in with a 51 account: the form, or at once with the account that Cover or UserGuide cached
 * when started with "autologin". A successful login opens Home.
 */
public class Login extends LoginBaseActivity implements View.OnClickListener {

	private AutoCompleteTextView mAccount;
	private EditText mPassword;
	private Button mAccountDel;
	private String[] mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitle(getString(R.string.login));
		showLeft();
		setLeftClickListener(this);
		mEmail = getResources().getStringArray(R.array.email);
		mAccount = (AutoCompleteTextView) findViewById(R.id.login_accountedit_actv);
		mPassword = (EditText) findViewById(R.id.login_password_et);
		mAccountDel = (Button) findViewById(R.id.login_delaccount_btn);
		mAccountDel.setOnClickListener(this);
		findViewById(R.id.login_login_btn).setOnClickListener(this);
		mAccount.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAccountDel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				// offer the mail domains right after '@' is typed
				int at = TextUtils.indexOf(s, '@');
				if (at > 0 && at == s.length() - 1) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(Login.this,
							android.R.layout.simple_dropdown_item_1line);
					for (String domain : mEmail) {
						adapter.add(s.toString().trim() + domain);
					}
					mAccount.setAdapter(adapter);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		mAccount.setThreshold(1);

		LoginedUserInfo last = DataCenter.GetInstance().getLatestLoginAccountFromDB();
		if (last != null) {
			mAccount.setText(last.strLoginName_);
		}
		LoginedUserInfo cached = DataCenter.GetInstance().getCurLoginedUserNoProtected();
		if (getIntent().getBooleanExtra("autologin", false) && cached != null) {
			mAccount.setText(cached.strLoginName_);
			StartLogin(cached.strLoginName_, cached.strPwdMd5_);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.login_delaccount_btn:
			mAccount.getText().clear();
			mPassword.getText().clear();
			break;
		case R.id.login_login_btn:
			String account = mAccount.getText().toString().trim();
			String password = mPassword.getText().toString();
			if (TextUtils.isEmpty(account)) {
				mAccount.requestFocus();
				mAccount.setError("帐号必须填写");
			} else if (TextUtils.isEmpty(password)) {
				mPassword.requestFocus();
				mPassword.setError("密码必须填写");
			} else {
				String md5Pwd = MD5.md5_string(password);
				((lightBloggingApp) getApplication()).startLogging();
				StartLogin(account, md5Pwd);
			}
			break;
		}
	}

	@Override
	protected void StartNewActivity() {
		Intent intent = new Intent(this, Home.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
