/*
 * Shows search results and search history in one ListView by swapping adapters, with bSearchHisory
 * recording which one is attached. Started with a non-empty "searchkey" extra, it saves the key to
 * history, shows the loading footer and requests the first page of results. Otherwise it lists the
 * stored history keys, or shows nothing if there are none. Each search saves its key, requests
 * results and keeps the task ID in mSearchTaskID, and the handler accepts only responses matching
 * that ID, so replies to earlier searches are dropped. The history database stays open for the
 * activity's lifetime and is closed in onDestroy.
 */
package com.mirevo.gamecenter.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.SearchListResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.util.SearchHisoryDataBaseAdapter;
import com.mirevo.gamecenter.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResult extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mListView;
	/**
	 * The footer holds a "loading" and a "nodata" child. Loading shows while a request is pending,
	 * and nodata shows after results arrive or while history is listed.
	 */
	private View mFooter;
	private MySimpleAdapter mListAdapter;
	private String mSearchTaskID;
	private SimpleJsonHttpResponseHandler mHandler;
	private AQuery aq;
	private int fallbackid;
	private Bitmap preset;
	/**
	 * Opened in onCreate and closed in onDestroy; history deletes also go through it.
	 */
	private SearchHisoryDataBaseAdapter dbAdapter;
	private EditText inputText;
	/**
	 * Reassigned for every history row that is bound, so it holds only the most recently bound
	 * delete icon.
	 */
	private ImageView delImage;

	private SearchHistoryAdapter searchHistroyAdapter;
	/**
	 * True while the history adapter is on the list. search() and onItemClick both branch on it.
	 */
	private boolean bSearchHisory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		setTitle("搜索结果");
		hiddenRight();
		setLeftClickListener(this);

		aq = new AQuery(SearchResult.this);

		inputText = (EditText) findViewById(R.id.inputtext);
		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a search, but true is returned for every
				// action, so the others are consumed too.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					String searchKey = v.getText().toString().trim();
					search(searchKey);
				}
				return true;
			}
		};
		inputText.setOnEditorActionListener(listener);

		fallbackid = R.drawable.head_default;
		preset = aq.getCachedImage(R.drawable.head_default);
		// 用来处理返回信息的逻辑
		mHandler = handleHttp();

		mFooter = getLayoutInflater().inflate(R.layout.public_list_footer, null);
		mListView = (ListView) findViewById(R.id.gamelist);
		// Added before any setAdapter call, which older Android releases require for footers.
		mListView.addFooterView(mFooter);
		mListAdapter = new MySimpleAdapter(SearchResult.this);
		mListView.setOnItemClickListener(this);

		dbAdapter = new SearchHisoryDataBaseAdapter(this);

		findViewById(R.id.search_btn).setOnClickListener(SearchResult.this);

		String searchKey = getIntent().getStringExtra("searchkey");
		if (searchKey != null && !searchKey.equals("")) {
			dbAdapter.saveSearchKey(searchKey);

			bSearchHisory = false;
			mFooter.findViewById(R.id.nodata).setVisibility(View.GONE);
			mFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);

			inputText.setText(searchKey);
			inputText.setSelection(searchKey.length());

			mListView.setAdapter(mListAdapter);
			mSearchTaskID = loadMore(searchKey);
		}
		else {
			ArrayList<String> allSearchKey = dbAdapter.queryAllSearchKey();
			// With no history the method returns without setting an adapter, leaving the list
			// empty and the flag false.
			if (allSearchKey == null || allSearchKey.size() == 0) return;

			searchHistroyAdapter = new SearchHistoryAdapter(SearchResult.this);
			// Uses the list returned by the query directly; deletions later edit this same list.
			searchHistroyAdapter.m_arrInfo = allSearchKey;
			searchHistroyAdapter.notifyDataSetChanged();
			mListView.setAdapter(searchHistroyAdapter);

			mFooter.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
			mFooter.findViewById(R.id.loading).setVisibility(View.GONE);

			bSearchHisory = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbAdapter.Close();
	}

	/**
	 * A null or empty key only shows a tip. Otherwise it saves the key, requests page one, sets
	 * the footer to loading, clears the old results and, if history was showing, swaps in the
	 * results adapter.
	 */
	private void search(String searchKey) {
		if (searchKey != null && !searchKey.equals("")) {
			// search 插入 DB;
			dbAdapter.saveSearchKey(searchKey);

			// 屏幕底部加载更多 start with new searchKey;
			mSearchTaskID = loadMore(searchKey);
			mFooter.findViewById(R.id.nodata).setVisibility(View.GONE);
			mFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			mListAdapter.clear();

			// The swap happens once; later searches reuse the results adapter already attached.
			if (bSearchHisory) {
				mListView.setAdapter(mListAdapter);
				bSearchHisory = false;
			}
		}
		else {
			Util.ShowTips(this, "搜索条件不能为空");
		}
	}

	private SimpleJsonHttpResponseHandler handleHttp() {
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean response) {
				// Results are appended to the adapter's list, which search() cleared, and the
				// footer switches from loading to nodata.
				if (getTaskID().equals(mSearchTaskID)) {
					SearchListResponse res = (SearchListResponse) response;
					for (GameList game : res.getSearchs()) {
						mListAdapter.m_arrInfo.add(game);
					}
					mListAdapter.notifyDataSetChanged();
					mFooter.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
					mFooter.findViewById(R.id.loading).setVisibility(View.GONE);
					mListView.setAdapter(mListAdapter);
				}

			}

			@Override
			public void onSimpleFailed(int code) {
				// On failure only loading is hidden; search() had already hidden nodata, so the
				// footer shows neither.
				if (getTaskID().equals(mSearchTaskID)) {
					mFooter.findViewById(R.id.loading).setVisibility(View.GONE);
				}
			}
		};
		return handler;
	}

	// 用来加载根据搜索条件加载信息的方法
	private String loadMore(final String _key) {
		HashMap<String, String> param = new HashMap<String, String>();
		// Always the first page of ten; no further page is requested anywhere in this class.
		param.put("itemscount", "10");
		param.put("cursor", "1");
		param.put("keyword", _key);
		return HttpTaskManager.getSearchResultList(mHandler, param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.search_btn:
			String searchKey = inputText.getText().toString().trim();
			search(searchKey);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (bSearchHisory) {
			// The footer row's position equals the list size, so this guard ignores taps on it.
			if (position < searchHistroyAdapter.m_arrInfo.size()) {
				String searchKey = searchHistroyAdapter.m_arrInfo.get(position);
				// Reruns the tapped key as a new search and puts it in the input box with the
				// cursor at the end.
				search(searchKey);

				inputText.setText(searchKey);
				inputText.setSelection(searchKey.length());
			}
		}
		else {
			if (position < mListAdapter.m_arrInfo.size()) {
				Intent i = new Intent(this, GameIntroduce.class);
				GameList info = mListAdapter.m_arrInfo.get(position);
				i.putExtra("game", info);
				startActivity(i);
			}
		}
	}

	/**
	 * Adapter for result rows, reading from its own m_arrInfo instead of SimpleAdapter's data. The
	 * holder kept in each row's tag saves repeated findViewById calls when rows are recycled.
	 */
	class MySimpleAdapter extends SimpleAdapter {
		GameList info;
		Context context = null;
		ArrayList<GameList> m_arrInfo = new ArrayList<GameList>();

		public MySimpleAdapter(Context context) {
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
				                                                   R.layout.search_result_item,
				                                                   null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.img = (ImageView) convertView.findViewById(R.id.head);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.category = (TextView) convertView.findViewById(R.id.category);
				holder.star = (RatingBar) convertView.findViewById(R.id.star);
				holder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
				holder.version = (TextView) convertView.findViewById(R.id.version);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			aq.recycle(convertView);

			if (position < m_arrInfo.size()) {
				GameList data = m_arrInfo.get(position);
				holder.name.setText(data.getName());
				holder.size.setText(data.getSize());
				holder.category.setText(data.getCategoryName());
				holder.commentCount.setText(data.getCommentCount() + "条评论");
				// The version is cleared when missing, so a recycled row does not keep the
				// previous game's version.
				if (data.getVersion() != null && !data.getVersion().equals("")) {
					holder.version.setText("版本:" + data.getVersion());
				}
				else {
					holder.version.setText("");
				}
				// The rank is halved for the star bar, so a rank of 7 shows 3.5 stars.
				holder.star.setRating(Float.valueOf(data.getRank()) / 2);

				aq.id(holder.img)
						.image(data.getIcon(),
						       true,
						       true,
						       0,
						       fallbackid,
						       preset,
						       -2);
			}

			return convertView;
		}
	}

	/**
	 * Shared by both adapters; history rows fill in only name.
	 */
	public final class ViewHolder {
		public TextView name;
		public ImageView img;
		public TextView size;
		public TextView category;
		public TextView commentCount;
		public TextView version;
		public RatingBar star;
	}

	/**
	 * Lists stored search keys. Each row has a delete icon that removes the key from both the
	 * database and the list.
	 */
	class SearchHistoryAdapter extends SimpleAdapter {
		GameList info;
		Context context = null;
		ArrayList<String> m_arrInfo = new ArrayList<String>();

		public SearchHistoryAdapter(Context context) {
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
				                                                   R.layout.search_history_item,
				                                                   null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			aq.recycle(convertView);

			if (position < m_arrInfo.size()) {
				holder.name.setText(m_arrInfo.get(position));

				delImage = (ImageView) (convertView.findViewById(R.id.delImage));
				// The row position is kept as the tag and read back when the icon is clicked.
				delImage.setTag(position);
				delImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the key from the database only if it is non-empty after
						// trimming, but removes it from the list either way. The refresh rebinds
						// rows, so the remaining icons get their shifted positions as new tags.
						int index = (Integer) v.getTag();
						String delKey = m_arrInfo.get(index).toString().trim();
						if (delKey != null && !delKey.equals("")) {
							dbAdapter.delSearchKey(delKey);
						}
						m_arrInfo.remove(index);
						// Refreshes through the activity's field, which points at this adapter
						// while history is shown.
						searchHistroyAdapter.notifyDataSetChanged();
						Log.i("devlogB", "index =" + String.valueOf(index));
					}
				});
			}

			return convertView;
		}
	}
}
