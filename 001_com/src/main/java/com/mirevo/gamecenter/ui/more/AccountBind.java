package com.mirevo.gamecenter.ui.more;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.util.Util;

import lib.socialnetwork.AuthManager;

/**
 * “账号绑定” (pushed onto the More tab): binds the Sina and RenRen accounts that sharing uses. An
 * unbound account is bound on the platform's sign-in page (layout sina_webview), whose redirect
 * to the callback URL carries the token; a tap on a bound one unbinds it.
 */
public class AccountBind extends BaseActivity implements View.OnClickListener {

	/** the RenRen token; the Sina one is held by AuthManager */
	public static String renrenAccessToken = null;

	/** the services' sign-in pages: here the stand-ins of stubs/server (GameCenterServer.start) */
	public static final String SINA_SITE = "http://api.weibo.example";
	public static final String RENREN_SITE = "http://graph.renren.example";
	private static final String SINA_AUTHORIZE = SINA_SITE + "/oauth2/authorize?response_type=token&client_id="
			+ AuthManager.SINA_CONSUMER_KEY;
	private static final String RENREN_AUTHORIZE = RENREN_SITE + "/oauth2/authorize?response_type=token&client_id="
			+ AuthManager.RENREN_CONSUMER_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bind);
		setTitle("账号绑定");
		hiddenRight();
		setLeftClickListener(this);
		findViewById(R.id.setting_sina).setOnClickListener(this);
		findViewById(R.id.setting_renren).setOnClickListener(this);
		showBindStates();
	}

	private void showBindStates() {
		((CompoundButton) findViewById(R.id.checked_share_sina)).setChecked(AuthManager.sinaAccessToken != null);
		((CompoundButton) findViewById(R.id.checked_share_renren)).setChecked(renrenAccessToken != null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			MainTabBar.group.back();
			break;
		case R.id.setting_sina:
			if (AuthManager.sinaAccessToken != null) {
				AuthManager.sinaAccessToken = null;
				AuthManager.sinaTokenSecret = null;
				Util.ShowTips(this, "已解除新浪微博绑定");
				showBindStates();
			} else {
				signIn(SINA_AUTHORIZE, true);
			}
			break;
		case R.id.setting_renren:
			if (renrenAccessToken != null) {
				renrenAccessToken = null;
				Util.ShowTips(this, "已解除人人网绑定");
				showBindStates();
			} else {
				signIn(RENREN_AUTHORIZE, false);
			}
			break;
		default:
			break;
		}
	}

	/** shows the sign-in page; its redirect to the callback URL ends it with the token */
	private void signIn(String authorizeUrl, final boolean sina) {
		final Dialog dialog = new Dialog(getParent() != null ? getParent() : this);
		dialog.setContentView(R.layout.sina_webview);
		final View progress = dialog.findViewById(R.id.webview_pb);
		WebView webView = (WebView) dialog.findViewById(R.id.sina_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(AuthManager.SINA_CALLBACK_URL)) {
					return false;
				}
				// the token comes in the fragment (or the query) of the callback URL
				Uri uri = Uri.parse(url.replaceFirst("#", "?"));
				String token = uri.getQueryParameter("access_token");
				if (token != null) {
					if (sina) {
						AuthManager.sinaAccessToken = token;
						AuthManager.sinaTokenSecret = uri.getQueryParameter("token_secret");
					} else {
						renrenAccessToken = token;
					}
					Util.ShowTips(AccountBind.this, "绑定成功");
				}
				dialog.dismiss();
				showBindStates();
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(authorizeUrl + "&redirect_uri=" + Uri.encode(AuthManager.SINA_CALLBACK_URL));
		dialog.show();
	}
}
