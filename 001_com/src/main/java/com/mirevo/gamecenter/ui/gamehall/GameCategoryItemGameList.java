/*
 * Shows one game category, named and identified by the "name" and "id" intent extras, as three
 * swipeable pages of newest, recommended and ranked games, with a radio group and the ViewPager
 * keeping each other on the same page. Every page is a pull-to-refresh list fed six games per
 * request through HttpTaskManager, all requests sharing one response handler that routes a reply
 * by matching its task id against the three stored ids. Each adapter holds a cursor starting at 1:
 * drawing the last row requests the page at that cursor, a reply stores the next cursor, and -1
 * marks the end. Pull-to-refresh reloads from cursor 1, and its reply replaces the rows instead of
 * appending. The newest list loads in onCreate, the other two on the first selection of their
 * page.
 */
package com.mirevo.gamecenter.ui.gamehall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.GameListResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.customview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the item-click, title-bar click and refresh listener for all three lists, telling them
 * apart by comparing the source view with each list field.
 */
public class GameCategoryItemGameList extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshListView.OnRefreshListener {
	/**
	 * Shared by every adapter's getView to load row icons.
	 */
	protected AQuery aq;
	/**
	 * Only mNewestListAdapter exists from onCreate on; the other two stay null until their page is
	 * first selected, and that null check is what starts their first load.
	 */
	private MySimpleAdapter mNewestListAdapter, mRecommendListAdapter,
			mRankListAdapter;
	/**
	 * Bitmap of the default head drawable, shown in a row's icon while its image loads.
	 */
	private Bitmap preset;
	/**
	 * Drawable shown when an icon fails to load.
	 */
	private int fallbackid;
	private String gameCategoryName, gameCategoryId;
	private ViewPager viewPager;
	private PullToRefreshListView mNewestList, mRecommendList,
			mRankList;
	private View mNewestFooter, mRecommendFooter, mRankFooter;
	/**
	 * The order here fixes the pager indexes, 0 newest, 1 recommended, 2 rank, which the radio
	 * switch and onPageSelected both rely on.
	 */
	private List<View> mSubViews;
	private RadioButton mNewButton, mRecommendButton, mRankButton;
	/**
	 * The lists whose pull-to-refresh is on its way: the response for such a list drops that list's
	 * rows before appending.
	 */
	private final Set<View> mRefreshingLists = new HashSet<View>();
	/**
	 * Id of the latest request per list; each new load overwrites it, so a reply to an older
	 * request of that list matches no stored id and the handler ignores it.
	 */
	private String mNewestTaskID, mRecommendTaskID, mRankTaskID;
	/**
	 * The one handler passed to every load; it is built before loadLatest runs at the end of
	 * onCreate.
	 */
	private SimpleJsonHttpResponseHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamecategorylist);
		gameCategoryName = getIntent().getStringExtra("name");
		gameCategoryId = getIntent().getStringExtra("id");
		setTitle(gameCategoryName);
		setLeftClickListener(this);

		aq = new AQuery(this);
		fallbackid = R.drawable.head_default;
		preset = aq.getCachedImage(R.drawable.head_default);
		mHandler = handleHttp();
		mNewestListAdapter = new MySimpleAdapter(this);
		mNewestList = (PullToRefreshListView) this.getLayoutInflater()
				.inflate(R.layout.public_pull_list, null);
		mRecommendList = (PullToRefreshListView) this.getLayoutInflater()
				.inflate(R.layout.public_pull_list, null);
		mRankList = (PullToRefreshListView) this.getLayoutInflater().inflate(
				R.layout.public_pull_list, null);
		mNewestList.setonRefreshListener(this);
		mRecommendList.setonRefreshListener(this);
		mRankList.setonRefreshListener(this);
		// Each list gets its own footer whose loading and nodata views are toggled by onRefresh
		// and the handler.
		mNewestFooter = this.getLayoutInflater().inflate(
				R.layout.public_list_footer, null);
		mRecommendFooter = this.getLayoutInflater().inflate(
				R.layout.public_list_footer, null);
		mRankFooter = this.getLayoutInflater().inflate(
				R.layout.public_list_footer, null);
		mNewestList.addFooterView(mNewestFooter);
		mRecommendList.addFooterView(mRecommendFooter);
		mRankList.addFooterView(mRankFooter);
		// Only the newest list gets an adapter here; the other lists get theirs in onPageSelected.
		mNewestList.setAdapter(mNewestListAdapter);
		mNewestList.setOnItemClickListener(this);
		mRecommendList.setOnItemClickListener(this);
		mRankList.setOnItemClickListener(this);
		mSubViews = new ArrayList<View>();
		mSubViews.add(mNewestList);
		mSubViews.add(mRecommendList);
		mSubViews.add(mRankList);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.navigation_radio_group);
		mNewButton = (RadioButton) findViewById(R.id.newest_btn);
		mRecommendButton = (RadioButton) findViewById(R.id.recommend_btn);
		mRankButton = (RadioButton) findViewById(R.id.rank_btn);
		// The listener reads viewPager only when a button becomes checked, which happens after
		// viewPager is assigned below.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						switch (i) {
						case R.id.newest_btn:
							viewPager.setCurrentItem(0, true);
							break;
						case R.id.recommend_btn:
							viewPager.setCurrentItem(1, true);
							break;
						case R.id.rank_btn:
							viewPager.setCurrentItem(2, true);
							break;
						}
					}
				});

		viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(int i) {
				// Checking the matching button keeps the tab bar in step with swipes; that check
				// fires onCheckedChanged, which asks for the page already shown.
				if (i == 0) {
					mNewButton.setChecked(true);
				} else if (i == 1) {
					mRecommendButton.setChecked(true);
					// A null adapter means the page was never opened, so the adapter is created,
					// attached, and its first page requested with the initial cursor of 1.
					if (mRecommendListAdapter == null) {
						mRecommendListAdapter = new MySimpleAdapter(
								GameCategoryItemGameList.this);
						mRecommendList.setAdapter(mRecommendListAdapter);
						mRecommendTaskID = loadRecommended(String
								.valueOf(mRecommendListAdapter.iCursor));
					}
				} else if (i == 2) {
					mRankButton.setChecked(true);
					if (mRankListAdapter == null) {
						mRankListAdapter = new MySimpleAdapter(
								GameCategoryItemGameList.this);
						mRankList.setAdapter(mRankListAdapter);
						mRankTaskID = loadRank(String
								.valueOf(mRankListAdapter.iCursor));
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		// Requests the first page of the newest list, cursor 1.
		mNewestTaskID = loadLatest(String.valueOf(mNewestListAdapter.iCursor));
	}

	private SimpleJsonHttpResponseHandler handleHttp() {
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler() {

			@Override
			public void onSimpleFailed(int errorCode) {
				// A failure leaves rows and cursor as they were and only clears the refresh flag,
				// the refresh header and the footer spinner, so the next draw of the last row
				// requests the same page again.
				if (this.getTaskID().equals(mNewestTaskID)) {
					mRefreshingLists.remove(mNewestList);
					mNewestList.onRefreshComplete();
					mNewestFooter.findViewById(R.id.loading).setVisibility(
							View.INVISIBLE);
				} else if (this.getTaskID().equals(mRecommendTaskID)) {
					mRefreshingLists.remove(mRecommendList);
					mRecommendList.onRefreshComplete();
					mRecommendFooter.findViewById(R.id.loading).setVisibility(
							View.INVISIBLE);
				} else if (this.getTaskID().equals(mRankTaskID)) {
					mRefreshingLists.remove(mRankList);
					mRankList.onRefreshComplete();
					mRankFooter.findViewById(R.id.loading).setVisibility(
							View.INVISIBLE);
				}
			}

			@Override
			public void onSimpleSuccess(BaseBean baseBean) {
				if (this.getTaskID().equals(mNewestTaskID)) {
					// remove returns true only when this reply answers a pull-to-refresh, so old
					// rows are dropped just then. Example: with 6 rows shown, a refresh reply of 6
					// leaves 6 rows, while a paging reply of 6 gives 12.
					if (mRefreshingLists.remove(mNewestList)) {
						mNewestListAdapter.clear();
					}
					GameListResponse response = (GameListResponse) baseBean;
					for (GameList info : response.getList()) {
						mNewestListAdapter.m_arrInfo.add(info);
					}
					mNewestListAdapter.notifyDataSetChanged();
					mNewestList.onRefreshComplete();
					// The stored cursor is what the next last-row draw sends; -1 stops further
					// paging and shows the nodata view instead of the spinner.
					mNewestListAdapter.iCursor = response.getNextCursor();
					if (response.getNextCursor() == -1) {
						mNewestFooter.findViewById(R.id.nodata).setVisibility(
								View.VISIBLE);
						mNewestFooter.findViewById(R.id.loading).setVisibility(
								View.INVISIBLE);
					} else {
						mNewestFooter.findViewById(R.id.nodata).setVisibility(
								View.INVISIBLE);
					}
				} else if (this.getTaskID().equals(mRecommendTaskID)) {
					// Same steps as the newest branch, applied to the recommended list, its
					// adapter and its footer.
					if (mRefreshingLists.remove(mRecommendList)) {
						mRecommendListAdapter.clear();
					}
					GameListResponse response = (GameListResponse) baseBean;
					for (GameList info : response.getList()) {
						mRecommendListAdapter.m_arrInfo.add(info);
					}
					mRecommendListAdapter.notifyDataSetChanged();
					mRecommendList.onRefreshComplete();
					mRecommendListAdapter.iCursor = response.getNextCursor();
					if (response.getNextCursor() == -1) {
						mRecommendFooter.findViewById(R.id.nodata)
								.setVisibility(View.VISIBLE);
						mRecommendFooter.findViewById(R.id.loading)
								.setVisibility(View.INVISIBLE);
					} else {
						mRecommendFooter.findViewById(R.id.nodata)
								.setVisibility(View.INVISIBLE);
					}
				} else if (this.getTaskID().equals(mRankTaskID)) {
					// Same steps again for the rank list.
					if (mRefreshingLists.remove(mRankList)) {
						mRankListAdapter.clear();
					}
					GameListResponse response = (GameListResponse) baseBean;
					for (GameList info : response.getList()) {
						mRankListAdapter.m_arrInfo.add(info);
					}
					mRankListAdapter.notifyDataSetChanged();
					mRankList.onRefreshComplete();
					mRankListAdapter.iCursor = response.getNextCursor();
					if (response.getNextCursor() == -1) {
						mRankFooter.findViewById(R.id.nodata).setVisibility(
								View.VISIBLE);
						mRankFooter.findViewById(R.id.loading).setVisibility(
								View.INVISIBLE);
					} else {
						mRankFooter.findViewById(R.id.nodata).setVisibility(
								View.INVISIBLE);
					}
				}
			}
		};
		return handler;
	}

	/**
	 * Requests six games of this category starting at cursorPos and returns the task id the
	 * handler routes by; loadRecommended and loadRank differ only in the HttpTaskManager call.
	 */
	private String loadLatest(String cursorPos) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("itemscount", "6");
		param.put("cursor", cursorPos);
		param.put("id", gameCategoryId);
		return HttpTaskManager.getGameHallCategoryLatest(mHandler, param);
	}

	private String loadRecommended(String cursorPos) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("itemscount", "6");
		param.put("cursor", cursorPos);
		param.put("id", gameCategoryId);
		return HttpTaskManager.getGameHallCategoryRecommended(mHandler, param);
	}

	private String loadRank(String cursorPos) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("itemscount", "6");
		param.put("cursor", cursorPos);
		param.put("id", gameCategoryId);
		return HttpTaskManager.getGameHallCategoryRank(mHandler, param);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// List positions are one ahead of the data, so position 1 opens m_arrInfo row 0, and
		// positions past the data are ignored. Example: with 6 games, position 7 maps to index 6,
		// which is not below 6, so nothing opens.
		if (parent == mNewestList
				&& position - 1 < mNewestListAdapter.m_arrInfo.size()) {
			// The chosen GameList goes to GameIntroduce as the "game" extra.
			Intent intent = new Intent(this, GameIntroduce.class);
			GameList item = (GameList) mNewestListAdapter.m_arrInfo
					.get(position - 1);
			intent.putExtra("game", item);
			this.startActivity(intent);
		} else if (parent == mRecommendList
				&& position - 1 < mRecommendListAdapter.m_arrInfo.size()) {
			Intent intent = new Intent(this, GameIntroduce.class);
			GameList item = (GameList) mRecommendListAdapter.m_arrInfo
					.get(position - 1);
			intent.putExtra("game", item);
			this.startActivity(intent);
		} else if (parent == mRankList && mRankListAdapter != null
				&& position - 1 < mRankListAdapter.m_arrInfo.size()) {
			Intent intent = new Intent(this, GameIntroduce.class);
			GameList item = (GameList) mRankListAdapter.m_arrInfo
					.get(position - 1);
			intent.putExtra("game", item);
			this.startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshListView menu) {
		// Marking the list first makes getView skip last-row paging until the reply arrives and
		// makes that reply clear the old rows; cursor 1 is the same start cursor a new adapter
		// uses.
		mRefreshingLists.add(menu);
		if (menu == mNewestList) {
			mNewestFooter.findViewById(R.id.nodata).setVisibility(
					View.INVISIBLE);
			mNewestFooter.findViewById(R.id.loading).setVisibility(
					View.VISIBLE);
			mNewestTaskID = loadLatest("1");
		} else if (menu == mRecommendList) {
			mRecommendFooter.findViewById(R.id.nodata).setVisibility(
					View.INVISIBLE);
			mRecommendFooter.findViewById(R.id.loading).setVisibility(
					View.VISIBLE);
			mRecommendTaskID = loadRecommended("1");
		} else if (menu == mRankList) {
			mRankFooter.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
			mRankFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			mRankTaskID = loadRank("1");
		}
	}

	@Override
	public void onClick(View view) {
		// Only the title bar's left button is handled, and its back action is delegated to
		// MainTabBar.group.
		switch (view.getId()) {
		case R.id.public_titlebar_leftbtn:
			MainTabBar.group.back();
			break;
		}
	}

	/*********************************************** My Adapter *******************************************************/
	public final class ViewHolder {
		/**
		 * Child views looked up once per inflated row and kept in the row's tag, so reused rows
		 * skip findViewById.
		 */
		public ImageView img;
		public TextView name;
		public TextView category;
		public TextView size;
		public RatingBar star;
		public TextView commentCount;
	}

	/**
	 * SimpleAdapter's own data is passed as null and not used: the count and rows come from
	 * m_arrInfo, and iCursor holds this list's next page cursor, 1 before any reply and -1 after
	 * the last page.
	 */
	class MySimpleAdapter extends SimpleAdapter {
		private Context context = null;

		private int iCursor = 1;

		private ArrayList<GameList> m_arrInfo = new ArrayList<GameList>();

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
			ViewHolder holder = null;
			// A new row is inflated only when the list offers none to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.game_hall_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.img = (ImageView) convertView.findViewById(R.id.head);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.category = (TextView) convertView
						.findViewById(R.id.category);
				holder.star = (RatingBar) convertView.findViewById(R.id.star);
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.commentCount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			aq.recycle(convertView);

			if (position < m_arrInfo.size()) {
				GameList info = m_arrInfo.get(position);
				// position + 1 is added as numbers before the text is joined, so position 0 reads
				// "1. " followed by the name.
				holder.name.setText(position + 1 + ". " + info.getName());
				holder.size.setText(info.getSize());
				holder.category.setText(info.getCategoryName());
				holder.commentCount.setText(info.getCommentCount() + "条评论");
				// The rank is halved for the star bar: a rank of 8 shows 4 stars.
				holder.star.setRating(Float.valueOf(info.getRank()) / 2);
				// Caches the icon in memory and on file, shows preset while loading and fallbackid
				// on failure, and fades the image in.
				aq.id(holder.img).image(info.getIcon(), true, true, 0,
						fallbackid, preset, AQuery.FADE_IN);
			}
			// Reaching the last item loads the next page for this list
			if (iCursor > -1 && !mRefreshingLists.contains(parent) && position == m_arrInfo.size() - 1) {
				// Paging runs only while the cursor is not -1, no refresh of this list is pending,
				// and the row drawn is the last data row; parent says which list's loader to call,
				// and the new task id replaces that list's stored one.
				if (parent == mNewestList) {
					mNewestTaskID = loadLatest(String.valueOf(iCursor));
				} else if (parent == mRecommendList) {
					mRecommendTaskID = loadRecommended(String.valueOf(iCursor));
				} else if (parent == mRankList) {
					mRankTaskID = loadRank(String.valueOf(iCursor));
				}
			}
			return convertView;
		}
	}

	/**
	 * Pages are the three prebuilt lists in mSubViews, and each page's key object is its own view,
	 * which is why isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mSubViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mSubViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mSubViews.get(position), 0);
			return mSubViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No pager state is saved, so restoreState has nothing to read back.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
