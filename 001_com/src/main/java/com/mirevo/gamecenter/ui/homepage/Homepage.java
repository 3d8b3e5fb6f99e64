package com.mirevo.gamecenter.ui.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.HomePageGameDataItem;
import com.mirevo.gamecenter.bean.HomePageGameResponse;
import com.mirevo.gamecenter.bean.HomePageRoundDataItem;
import com.mirevo.gamecenter.bean.HomePageRoundResponse;
import com.mirevo.gamecenter.bean.HomePageTopicDataItem;
import com.mirevo.gamecenter.bean.HomePageTopicResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.TabBaseActivity;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.customview.ElasticScrollView;
import com.mirevo.gamecenter.ui.customview.HomePagePoint;
import com.mirevo.gamecenter.ui.specialsubject.SpecialSubjectDetail;
import com.mirevo.gamecenter.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页 (tab 1): a carousel of games and topics, the grid of hot topics and the list of hot games,
 * each from its own home page request. Games open their details, topics their topic page.
 */
public class Homepage extends TabBaseActivity {

	private AQuery aq;
	private ViewPager mRoundPager;
	private HomePagePoint mRoundPoints;
	private GridView mTopicGrid;
	private LinearLayout mHotGameList;
	private final List<HomePageRoundDataItem> mRounds = new ArrayList<HomePageRoundDataItem>();
	private final List<View> mRoundViews = new ArrayList<View>();
	private final List<HomePageTopicDataItem> mTopics = new ArrayList<HomePageTopicDataItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		setTitle("游戏中心");
		hiddenLeft();
		hiddenRight();
		aq = new AQuery(this);
		((ElasticScrollView) findViewById(R.id.elasticscrollview)).addChild(
				getLayoutInflater().inflate(R.layout.include_homepage, null));

		mRoundPoints = (HomePagePoint) findViewById(R.id.toolpoint);
		mRoundPager = (ViewPager) findViewById(R.id.viewpager_home);
		mRoundPager.setAdapter(new RoundPagerAdapter());
		mRoundPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRoundPoints.setPointSelected(position);
				aq.id(R.id.viewpager_name_tv).text(mRounds.get(position).getName());
			}
		});

		mTopicGrid = (GridView) findViewById(R.id.category_grid);
		mTopicGrid.setAdapter(new TopicAdapter());
		mTopicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomePageTopicDataItem topic = mTopics.get(position);
				openTopic(topic.getId(), topic.getName(), topic.getIcon(), topic.getIntro());
			}
		});
		mHotGameList = (LinearLayout) findViewById(R.id.hotgamelist);
		aq.id(R.id.tv_hotspeci).gone();

		// one handler per request: a handler holds the parser and task id of its last request
		HttpTaskManager.getHomePageRoundData(getRoundHandler(), homePageParams("round"));
		HttpTaskManager.getHomePageTopicData(getTopicHandler(), homePageParams("topic"));
		HttpTaskManager.getHomePageGameData(getGameHandler(), homePageParams("game"));
	}

	private static HashMap<String, String> homePageParams(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		return params;
	}

	private SimpleJsonHttpResponseHandler getRoundHandler() {
		return new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean bean) {
				aq.id(R.id.progress).gone();
				List<HomePageRoundDataItem> list = ((HomePageRoundResponse) bean).getList();
				if (list == null || list.isEmpty()) {
					return;
				}
				Bitmap preset = aq.getCachedImage(R.drawable.home_rounder_default);
				for (final HomePageRoundDataItem round : list) {
					ImageView image = new ImageView(Homepage.this);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					aq.id(image).image(round.getPic(), true, true, 0, R.drawable.home_rounder_default, preset,
							AQuery.FADE_IN_NETWORK);
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openRound(round);
						}
					});
					mRounds.add(round);
					mRoundViews.add(image);
				}
				mRoundPager.getAdapter().notifyDataSetChanged();
				mRoundPoints.init(mRounds.size());
				aq.id(R.id.viewpager_name_tv).text(mRounds.get(0).getName());
			}

			@Override
			public void onSimpleFailed(int errorCode) {
				aq.id(R.id.progress).gone();
			}
		};
	}

	private SimpleJsonHttpResponseHandler getTopicHandler() {
		return new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean bean) {
				aq.id(R.id.progress_grid).gone();
				List<HomePageTopicDataItem> list = ((HomePageTopicResponse) bean).getList();
				if (list == null || list.isEmpty()) {
					return;
				}
				mTopics.addAll(list);
				((BaseAdapter) mTopicGrid.getAdapter()).notifyDataSetChanged();
				// inside the scroll view the grid shows all its rows: two cells a row, 80dp + 6dp each
				mTopicGrid.getLayoutParams().height = (mTopics.size() + 1) / 2 * Util.dip2px(Homepage.this, 86);
				mTopicGrid.requestLayout();
				aq.id(R.id.tv_hotspeci).visible();
			}

			@Override
			public void onSimpleFailed(int errorCode) {
				aq.id(R.id.progress_grid).gone();
			}
		};
	}

	private SimpleJsonHttpResponseHandler getGameHandler() {
		return new SimpleJsonHttpResponseHandler() {
			@Override
			public void onSimpleSuccess(BaseBean bean) {
				aq.id(R.id.progress_list).gone();
				List<HomePageGameDataItem> list = ((HomePageGameResponse) bean).getList();
				if (list == null) {
					return;
				}
				Bitmap preset = aq.getCachedImage(R.drawable.head_default);
				for (final HomePageGameDataItem game : list) {
					View row = getLayoutInflater().inflate(R.layout.homepage_hotgame_list_item, mHotGameList, false);
					aq.id(row.findViewById(R.id.icon)).image(game.getIcon(), true, true, 0, R.drawable.head_default,
							preset, AQuery.FADE_IN_NETWORK);
					((TextView) row.findViewById(R.id.title)).setText(game.getName());
					// rank is on a scale of 10, the bar has five stars
					((RatingBar) row.findViewById(R.id.starNum)).setRating(
							TextUtils.isEmpty(game.getRank()) ? 0 : Float.valueOf(game.getRank()) / 2);
					((TextView) row.findViewById(R.id.commentNum)).setText(game.getCommentCount() + "条评论");
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openGame(game);
						}
					});
					mHotGameList.addView(row);
				}
			}

			@Override
			public void onSimpleFailed(int errorCode) {
				aq.id(R.id.progress_list).gone();
			}
		};
	}

	private void openRound(HomePageRoundDataItem round) {
		if ("game".equals(round.getType()) && round.getGame() != null) {
			openGame(round.getGame());
		} else if ("topic".equals(round.getType()) && round.getTopic() != null) {
			openTopic(round.getTopic().getId(), round.getTopic().getName(), round.getTopic().getIcon(),
					round.getTopic().getIntro());
		}
	}

	private void openGame(GameList game) {
		Intent intent = new Intent(this, GameIntroduce.class);
		intent.putExtra("game", game);
		startActivity(intent);
		MobclickAgent.onEvent(getApplicationContext(), "1002", game.getName() + "(" + game.getVersion() + ")");
	}

	/** pushes the topic page onto this tab, with the extras SpecialSubject gives it */
	private void openTopic(String id, String name, String headImg, String intro) {
		Intent intent = new Intent(this, SpecialSubjectDetail.class);
		intent.putExtra("topic_id", id);
		intent.putExtra("title", name);
		intent.putExtra("headImg", headImg);
		intent.putExtra("introContent", intro);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainTabBar.group.addIntent(intent);
		MobclickAgent.onEvent(getApplicationContext(), "1014", name);
	}

	private class TopicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTopics.size();
		}

		@Override
		public Object getItem(int position) {
			return mTopics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.homepage_category_gridcell, parent, false);
			}
			AQuery cell = new AQuery(convertView);
			cell.id(R.id.adapter_image).image(mTopics.get(position).getImg(), true, true, 0,
					R.drawable.home_specialsubject_default, cell.getCachedImage(R.drawable.home_specialsubject_default),
					AQuery.FADE_IN_NETWORK);
			return convertView;
		}
	}

	private class RoundPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mRoundViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mRoundViews.get(position), 0);
			return mRoundViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
