/*
 * Builds the search hub screen. On create it reads up to three past keys from the local search
 * history, pads them to exactly three with fixed defaults and requests "guess you like" games with
 * them joined by "*||*". One response handler serves both requests and tells them apart by task
 * ID. The guess-like result fills a row of game icons and then starts the hot-keyword request,
 * whose result feeds the keyword flow, so keywords load only after guess-like succeeds. Tapping a
 * keyword opens SearchResult with that key, the search button opens it with no key, and a game
 * icon opens GameIntroduce.
 */
package com.mirevo.gamecenter.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.GuessLikeResponse;
import com.mirevo.gamecenter.bean.SearchKeyResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.customview.KeywordsFlow;
import com.mirevo.gamecenter.ui.customview.RoundCornerImageView;
import com.mirevo.gamecenter.util.SearchHisoryDataBaseAdapter;
import com.mirevo.gamecenter.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search extends BaseActivity implements View.OnClickListener {
	private KeywordsFlow keywordsFlow;
	private View.OnClickListener keywordsOnClickListener;

	/**
	 * IDs returned by HttpTaskManager and compared in the handler to route each response.
	 * mSearchKeyTaskID stays null until the guess-like response arrives.
	 */
	private String mSearchKeyTaskID;
	private String mGuessLikeTaskID;
	private AQuery aq;
	/**
	 * The fallback drawable and its cached bitmap are passed to every AQuery image load on this
	 * screen.
	 */
	private int fallbackid;
	private Bitmap preset;
	/**
	 * The sizes are 66dp converted to pixels. Only MySimpleAdapter's cells use them.
	 */
	private int iconWidth;
	private int iconHeight;

	private SimpleJsonHttpResponseHandler mHandler;
	private String[] keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initUserGuideImage("search.preference.b.frist.login", R.drawable.userguide_game_search);
		setTitle("搜索中心");
		iconWidth = Util.dip2px(Search.this, 66);
		iconHeight = Util.dip2px(Search.this, 66);

		aq = new AQuery(Search.this);
		fallbackid = R.drawable.head_default;
		preset = aq.getCachedImage(R.drawable.head_default);
		setLeftClickListener(this);
		// Created before either request is issued, because both requests report to this one
		// handler.
		mHandler = handleHttp();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsflow);
		keywordsFlow.setDuration(800);

		keywordsOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Treats each keyword item as a TextView; its visible text becomes the search key.
				TextView tv = (TextView) v;
				String key = tv.getText().toString();
				startMyActivity(key);
			}
		};
		keywordsFlow.setOnItemClickListener(keywordsOnClickListener);

		View searchBtn = findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);

		// The history database is opened only for this one read and closed right away.
		SearchHisoryDataBaseAdapter dbAdapter = new SearchHisoryDataBaseAdapter(this);
		ArrayList<String> allSearchKey = dbAdapter.queryAllSearchKey();
		dbAdapter.Close();
		String _key = getSearchKey(allSearchKey);
		mGuessLikeTaskID = loadGuessLike(_key);

	}

	/**
	 * Builds the guess-like key. Example: history [a, b, c, d] gives "a*||*b*||*c". History [a]
	 * gives a plus the second and third defaults. Empty or null history gives the three defaults.
	 * Duplicates are not removed, so a default already in the history can appear twice.
	 */
	private String getSearchKey(ArrayList<String> _allSearchKey) {
		ArrayList<String> _listSearchKey = new ArrayList<String>();
		String _searchKey = "";
		if (_allSearchKey != null) {
			// Keeps at most the first three keys, in the order queryAllSearchKey returns them.
			for (int i = 0; i < _allSearchKey.size() && i < 3; i++) {
				_listSearchKey.add(_allSearchKey.get(i));
			}
		}
		if (_listSearchKey.size() == 0) {
			_listSearchKey.add("小鸟");
			_listSearchKey.add("僵尸");
			_listSearchKey.add("飞车");
		}
		else if (_listSearchKey.size() == 1) {
			_listSearchKey.add("僵尸");
			_listSearchKey.add("飞车");
		}
		else if (_listSearchKey.size() == 2) {
			_listSearchKey.add("飞车");
		}

		// The separator goes only between items, never after the last one.
		for (int i = 0; i < _listSearchKey.size(); i++) {
			if (i == (_listSearchKey.size() - 1)) {
				_searchKey += _listSearchKey.get(i);
			}
			else {
				_searchKey = _searchKey + _listSearchKey.get(i) + "*||*";
			}
		}

		return _searchKey;
	}

	// 用来处理返回信息的逻辑
	private SimpleJsonHttpResponseHandler handleHttp() {
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean response) {
				// The same handler receives both responses, so the task ID decides which branch
				// applies.
				if (getTaskID() == mSearchKeyTaskID) {
					SearchKeyResponse _res = (SearchKeyResponse) response;
					List<SearchKeyResponse.SearchKey> _list = _res.getKeys();

					// The array is rebuilt from each response, then every name is fed to the flow
					// before showing starts.
					keywords = new String[_list.size()];
					for (int i = 0; i < _list.size(); i++) {
						keywords[i] = _list.get(i).getName();
					}
					feedKeywordsFlow(keywordsFlow, keywords);
					keywordsFlow.go2Show(1);
				}
				else if (getTaskID() == mGuessLikeTaskID) {
					GuessLikeResponse _res = (GuessLikeResponse) response;
					List<GameList> _listGame = _res.getList();

					// Rows are appended without clearing the container, so a repeated response
					// would add a second set.
					LinearLayout mGuessLikeScrollView = (LinearLayout) findViewById(R.id.guess_like);
					for (int i = 0; i < _listGame.size(); i++) {
						View item = getLayoutInflater().inflate(R.layout.include_guess_like_list_item, null);
						RoundCornerImageView guessImg = (RoundCornerImageView) item.findViewById(R.id.guess_like_img);
						TextView guessText = (TextView) item.findViewById(R.id.guess_like_title);

						GameList data = _listGame.get(i);
						// Each icon carries its GameList as a tag, and clicks reach this
						// activity's onClick default branch.
						aq.id(guessImg)
								.image(data.getIcon(),
								       true,
								       true,
								       0,
								       fallbackid,
								       preset,
								       -2)
								.tag(data)
								.clicked(Search.this);
						guessText.setText(data.getName());

						mGuessLikeScrollView.addView(item);
					}
					// The keyword request is chained here. If guess-like fails, onSimpleFailed
					// does nothing and the keyword flow stays empty.
					mSearchKeyTaskID = loadSearchKeyList();
				}

			}

			@Override
			public void onSimpleFailed(int code) {
			}
		};
		return handler;
	}

	// 猜你喜欢
	private String loadGuessLike(final String _key) {
		HashMap<String, String> param = new HashMap<String, String>();
		// Requests the first page ("cursor" 1) of ten items.
		param.put("itemscount", "10");
		param.put("cursor", "1");
		param.put("key", _key);
		return HttpTaskManager.getGuessLike(mHandler, param);
	}

	private String loadSearchKeyList() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("itemscount", "10");
		param.put("cursor", "1");
		return HttpTaskManager.getSearchKeyList(mHandler, param);
	}

	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
		for (int i = 0; i < arr.length; i++) {
			keywordsFlow.feedKeyword(arr[i]);
		}
	}

	/**
	 * A null key sends no extra, so SearchResult opens in history mode.
	 */
	private void startMyActivity(final String _key) {
		Intent i = new Intent(Search.this, SearchResult.class);
		if (_key != null) {
			i.putExtra("searchkey", _key);
		}
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.search_btn:
			startMyActivity(null);
			break;
		default:
			// Guess-like icons are recognised by exact class, so a subclass of
			// RoundCornerImageView would not match.
			if (v.getClass() == RoundCornerImageView.class) {
				GameList info = (GameList) v.getTag();
				Intent i = new Intent(Search.this, GameIntroduce.class);
				i.putExtra("game", info);
				startActivity(i);
			}
			break;
		}
	}

	/**
	 * Feeds its own GameList list rather than SimpleAdapter's data. getCount and getView are
	 * overridden, and each cell is an icon-sized RoundCornerImageView with Gallery layout params.
	 */
	class MySimpleAdapter extends SimpleAdapter {
		GameList info;
		Context context = null;
		ArrayList<GameList> m_arrInfo = new ArrayList<GameList>();

		public MySimpleAdapter(Context context) {
			// SimpleAdapter's own data, keys and view ids are null; the overrides below supply the
			// count and views instead.
			super(context, null, 0, null, null);
			this.context = context;
		}

		public void clear() {
			m_arrInfo.clear();
		}

		@Override
		public int getCount() {
			return m_arrInfo.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled cell keeps its size; only its image is reloaded for the new position.
			if (convertView == null) {
				RoundCornerImageView view = new RoundCornerImageView(context);
				Gallery.LayoutParams params = new Gallery.LayoutParams(iconWidth, iconHeight);
				view.setLayoutParams(params);

				convertView = view;
			}

			GameList data = m_arrInfo.get(position);

			aq.id(convertView)
					.image(data.getIcon(),
					       true,
					       true,
					       0,
					       fallbackid,
					       preset,
					       -2);

			return convertView;
		}
	}
}
