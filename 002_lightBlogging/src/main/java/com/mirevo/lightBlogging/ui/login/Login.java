package com.mirevo.lightBlogging.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.base.LoginBaseActivity;
import com.mirevo.lightBlogging.ui.reg.Bind51Account;
import com.mirevo.lightBlogging.ui.reg.RegisterBindAccount;
import com.mirevo.lightBlogging.utils.MD5;

import lib.socialnetwork.AuthManager;

/**
 * Logs in with a 51 account: the form, or at once with the account that Cover or UserGuide cached
 * when started with "autologin". A successful login opens Home. "Remember password" keeps the
 * password's MD5 with the stored account (the form then fills it in, and the next start logs in by
 * itself); "stealth login" hides the user's visits from the people visited. The QQ button (or the
 * extra "qq", from Register) signs in with QQ, then binds a 51 account to it: an existing one
 * (Bind51Account) or a new one (RegisterBindAccount).
 */
public class Login extends LoginBaseActivity implements View.OnClickListener {

	static final String QQ_AUTHORIZE = "http://graph.qq.example/oauth2.0/authorize";
	static final String QQ_CALLBACK = "lightblogging://qqauth";
	private static final String PREFS = "login_setting";
	private static final String KEY_REMEMBER = "remember_password";
	private static final String KEY_STEALTH = "stealth_login";

	private AutoCompleteTextView mAccount;
	private EditText mPassword;
	private Button mAccountDel;
	private CheckBox mRemember;
	private CheckBox mStealth;
	private String[] mEmail;
	/** the stored MD5 the form shows as a filled-in password, until the account or password is edited */
	private String mStoredPwdMd5;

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
		findViewById(R.id.login_qq_auth_btn).setOnClickListener(this);
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		mRemember = (CheckBox) findViewById(R.id.login_rememberPW_cb);
		mRemember.setChecked(prefs.getBoolean(KEY_REMEMBER, true));
		mStealth = (CheckBox) findViewById(R.id.login_stealthlogin_cb);
		mStealth.setChecked(prefs.getBoolean(KEY_STEALTH, false));
		mPassword.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mStoredPwdMd5 = null;
			}

			public void afterTextChanged(Editable s) {
			}
		});
		mAccount.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAccountDel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				mStoredPwdMd5 = null;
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
			if (!TextUtils.isEmpty(last.strPwdMd5_)) {
				mPassword.setText("********");
				mStoredPwdMd5 = last.strPwdMd5_;
			}
		}
		LoginedUserInfo cached = DataCenter.GetInstance().getCurLoginedUserNoProtected();
		if (getIntent().getBooleanExtra("autologin", false) && cached != null) {
			mAccount.setText(cached.strLoginName_);
			lightBloggingServices.getInstance().setStealthLogin(mStealth.isChecked());
			StartLogin(cached.strLoginName_, cached.strPwdMd5_);
		} else if (getIntent().getBooleanExtra("qq", false)) {
			signInWithQQ();
		}
	}

	/** QQ's sign-in page in a web view; its redirect to QQ_CALLBACK carries the token and openid. */
	private void signInWithQQ() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
		dialog.setContentView(R.layout.qqauthwebview);
		WebView web = (WebView) dialog.findViewById(R.id.qqauthweb);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(QQ_CALLBACK)) {
					return false;
				}
				dialog.dismiss();
				Uri reply = Uri.parse(url.replace('#', '?'));
				AuthManager.qqAccessToken = reply.getQueryParameter("access_token");
				AuthManager.qqOpenId = reply.getQueryParameter("openid");
				if (!TextUtils.isEmpty(AuthManager.qqOpenId)) {
					chooseBinding();
				}
				return true;
			}
		});
		web.loadUrl(QQ_AUTHORIZE + "?response_type=token&client_id=lightblogging&redirect_uri="
				+ Uri.encode(QQ_CALLBACK));
		dialog.show();
	}

	/** After the QQ sign-in: bind the QQ account to an existing 51 account or to a new one. */
	private void chooseBinding() {
		new AlertDialog.Builder(this).setTitle("QQ登录成功，请绑定51帐号")
				.setItems(new String[] { "绑定已有的51帐号", "注册新的51帐号" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Login.this, which == 0 ? Bind51Account.class : RegisterBindAccount.class));
						finish();
					}
				}).show();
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
		case R.id.login_qq_auth_btn:
			signInWithQQ();
			break;
		case R.id.login_login_btn:
			String account = mAccount.getText().toString().trim();
			String password = mPassword.getText().toString();
			getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(KEY_REMEMBER, mRemember.isChecked())
					.putBoolean(KEY_STEALTH, mStealth.isChecked()).commit();
			if (TextUtils.isEmpty(account)) {
				mAccount.requestFocus();
				mAccount.setError("帐号必须填写");
			} else if (TextUtils.isEmpty(password)) {
				mPassword.requestFocus();
				mPassword.setError("密码必须填写");
			} else {
				String md5Pwd = mStoredPwdMd5 != null ? mStoredPwdMd5 : MD5.md5_string(password);
				((lightBloggingApp) getApplication()).startLogging();
				lightBloggingServices.getInstance().setStealthLogin(mStealth.isChecked());
				StartLogin(account, md5Pwd);
			}
			break;
		}
	}

	@Override
	protected void StartNewActivity() {
		if (!mRemember.isChecked()) {
			// the account stays stored, its password not: the next start asks for it
			DataCenter.GetInstance().getCurLoginedUserNoProtected().strPwdMd5_ = "";
			DataCenter.GetInstance().SaveCurLoginedUserInfoToDB();
		}
		Intent intent = new Intent(this, Home.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
