package com.mirevo.lightBlogging.ui.customview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;

/**
 * Shows the page of the extra "webLink" (a song's player, a video) inside the app.
 */
public class CustomWebView extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_webview);
		final ProgressBar progress = (ProgressBar) findViewById(R.id.common_webview_pb);
		mWebView = (WebView) findViewById(R.id.common_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String link = getIntent().getStringExtra("webLink");
		if (link != null) {
			mWebView.loadUrl(link);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
