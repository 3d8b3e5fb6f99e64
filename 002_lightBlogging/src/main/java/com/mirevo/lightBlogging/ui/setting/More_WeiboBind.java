package com.mirevo.lightBlogging.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;

/**
 * Binds Sina, QQ and Renren accounts: an unbound row opens the site's authorization page, whose
 * redirect to CALLBACK carries the access token; a bound row offers to unbind.
 */
public class More_WeiboBind extends BaseActivity implements View.OnClickListener {

	static final String CALLBACK = "lightblogging://oauth";
	private static final String[] SITES = { "sina", "qq", "renren" };
	private static final String[] AUTHORIZE = {
			"http://api.weibo.example/oauth2/authorize",
			"http://graph.qq.example/oauth2.0/authorize",
			"http://graph.renren.example/oauth2/authorize" };
	private static final int[] ROWS = { R.id.setting_sina, R.id.setting_qq, R.id.setting_renren };
	private static final int[] TEXTS = { R.id.setting_sina_text, R.id.setting_qq_text,
			R.id.setting_renren_text };

	private SharedPreferences mTokens;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTokens = getSharedPreferences("weibo_bind", MODE_PRIVATE);
		showRows();
	}

	private void showRows() {
		setContentView(R.layout.more_weibo_bind);
		setTitle("微博绑定");
		showLeft();
		hiddenRight();
		setLeftClickListener(this);
		for (int i = 0; i < SITES.length; i++) {
			findViewById(ROWS[i]).setOnClickListener(this);
			((TextView) findViewById(TEXTS[i])).setText(
					mTokens.getString(SITES[i], null) != null ? "已绑定" : "未绑定");
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < SITES.length; i++) {
			if (v.getId() == ROWS[i]) {
				if (mTokens.getString(SITES[i], null) == null) {
					authorize(i);
				} else {
					unbind(i);
				}
				return;
			}
		}
		finish();
	}

	private void unbind(final int site) {
		new AlertDialog.Builder(this).setTitle("51空间").setMessage("确定解除绑定吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mTokens.edit().remove(SITES[site]).commit();
						showRows();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void authorize(final int site) {
		setContentView(R.layout.sina_webview);
		WebView web = (WebView) findViewById(R.id.sina_webview);
		final View progress = findViewById(R.id.webview_pb);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK)) {
					return false;
				}
				// the token comes back in the fragment (implicit grant) or the query
				Uri uri = Uri.parse(url.replace('#', url.contains("?") ? '&' : '?'));
				String token = uri.getQueryParameter("access_token");
				if (token != null) {
					mTokens.edit().putString(SITES[site], token).commit();
				}
				showRows();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		web.loadUrl(AUTHORIZE[site] + "?response_type=token&client_id=lightblogging&redirect_uri="
				+ Uri.encode(CALLBACK));
	}

	@Override
	public void onBackPressed() {
		if (findViewById(R.id.sina_webview) != null) {
			showRows();
		} else {
			super.onBackPressed();
		}
	}
}
