/*
 * Hosts a web page inside the app and turns any link to an ".apk" file into an in-app download
 * with a notification instead of a page load. onCreate builds a JavaScript-enabled WebView in
 * code, starts loading the fixed page, attaches MyWebViewClient and places the view inside the
 * elastic scroll view. MyWebViewClient is the only path to a download: it builds a minimal
 * GameList from the link and hands it to the download service. The title bar's left button goes
 * back through the shared tab group.
 */
package com.mirevo.gamecenter.ui.more;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.task.GameDownloadService;
import com.mirevo.gamecenter.task.SourceStationDownloadService;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.customview.ElasticScrollView;
import com.mirevo.gamecenter.ui.customview.GalDBHelper;
import com.mirevo.gamecenter.util.Consts;

public class SourceStation extends BaseActivity implements View.OnClickListener {
	/**
	 * Loaded once in onCreate; nothing else in this class navigates the WebView.
	 */
	private final String SOURCE_STATION_URL = "http://www.coolapk.com/game/";
	private ElasticScrollView elasticScrollView;
	private MyWebViewClient mWebViewClient;
	private WebView mWebview;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.mirevo.gamecenter.ui.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_webview);
		setTitle("资源站");
		setLeftClickListener(SourceStation.this);

		mWebViewClient = new MyWebViewClient();
		// Built in code rather than taken from the layout, then placed into the elastic scroll
		// view further down.
		mWebview = new WebView(SourceStation.this);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebview.setHorizontalScrollBarEnabled(false);
		mWebview.loadUrl(SOURCE_STATION_URL);
		// The client is attached after the first load is requested. shouldOverrideUrlLoading is
		// not called for loads started with loadUrl, so it only governs links the page itself
		// follows.
		mWebview.setWebViewClient(mWebViewClient);

		elasticScrollView = (ElasticScrollView) findViewById(R.id.elasticscrollview);
		elasticScrollView.addChild(mWebview);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			// Goes back through the tab group host instead of calling finish() on this activity.
			MainTabBar.group.back();
			break;
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("devlogA", "shouldOverrideUrlLoading:" + url);
			boolean rtn;
			// Matches ".apk" anywhere in the URL, including a query string such as "?f=a.apk".
			if (url.indexOf(".apk") != -1) {
				String name = GameDownloadService.getDownloadTitle(url);
				// Only the direct URL and name are set. The save path is the download folder
				// constant with the name appended.
				GameList mGameInfo = new GameList();
				mGameInfo.setDirect_url(url);
				mGameInfo.setName(name);
				SourceStationDownloadService.doNotificationDownload(SourceStation.this,
				                                                    mGameInfo,
				                                                    mGameInfo.getDirect_url(),
				                                                    name,
				                                                    Consts.FILE_DOWNLOAD_SAVE_PATH + mGameInfo.getName());
				GalDBHelper.getInstance(SourceStation.this).close();
				// Returning true tells the WebView the URL was handled here, so the page does not
				// navigate away.
				rtn = true;
			}
			else {
				// Other URLs fall back to the base client, which lets the WebView load them
				// itself.
				rtn = super.shouldOverrideUrlLoading(view, url);
			}
			return rtn;
		}

	}
}
