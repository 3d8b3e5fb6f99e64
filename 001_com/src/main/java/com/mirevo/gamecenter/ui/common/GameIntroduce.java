/*
 * Shows one game's detail screen from the GameList passed in the "game" extra. Header fields,
 * rating and intro are filled at once, then a detail request is sent whose response replaces the
 * intro, feeds screenshot URLs into a ViewPager and fills a guess-like strip. One click handler
 * serves the title bar, download and favourite buttons and the guess-like thumbnails, branching on
 * view id and then on view class. Download and favourite state are read once in onCreate and then
 * kept in boolean fields. The pager reads the shared mSubViews list, which only the response
 * handler fills.
 */
package com.mirevo.gamecenter.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameIntroduceResponse;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.task.GameDownloadService;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.comment.GameCommentList;
import com.mirevo.gamecenter.ui.customview.GalDBHelper;
import com.mirevo.gamecenter.ui.customview.RoundCornerImageView;
import com.mirevo.gamecenter.util.Consts;
import com.mirevo.gamecenter.util.MyFavoritenDataBaseAdapter;
import com.mirevo.gamecenter.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is also the click listener for its own buttons and for every thumbnail it creates.
 */
public class GameIntroduce extends BaseActivity implements OnClickListener {
	private TextView gameIntroduceTV;
	private ViewPager mViewPager;
	private List<View> mSubViews;
	private MyPagerAdapter mPagerAdapter;
	protected AQuery aq;
	/**
	 * Placeholder bitmap and fallback resource for screenshot pages; the guessLike pair below is
	 * used for the game icon and the guess-like thumbnails.
	 */
	private Bitmap preset;
	private int fallbackid;
	private Bitmap guessLikepreset;
	private int guessLikefallbackid;
	private GameList mGameInfo = null;
	private SimpleJsonHttpResponseHandler mGameIntroduceHandler;
	private String mGameIntroduceTaskID;
	private LinearLayout mGuessLikeScrollView;
	/**
	 * True when the apk already exists or is being downloaded; while set, the download button only
	 * shows a tip.
	 */
	private boolean isDownloaded=false;
	/**
	 * Mirrors whether the game is in the favourites database; each favourite click flips it
	 * together with the database change.
	 */
	private boolean bFavoritenExist;
	private Button btnFavoriten;
	private MyFavoritenDataBaseAdapter dbAdapter;
	private final String addToFavoritenText="收藏";
	private final String removeFromFavoritenText="移除";
	/**
	 * Full apk path; the download check also asks the service about the same path without the
	 * ".apk" suffix, the form passed when a download is started.
	 */
	private String mFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_introduce);
		addActivity(this);
		setTitle("游戏详情");
		setRightBackgroundResource(R.drawable.title_right_btn_bg);
		initUserGuideImage("game.introduce.preference.b.first.virst", R.drawable.userguide_game_introduce);
		setLeftClickListener(this);
		setRightClickListener(this);
		gameIntroduceTV = (TextView) findViewById(R.id.game_introduce_tv);

		aq = new AQuery(this);

		fallbackid = R.drawable.home_rounder_default;
		preset = aq.getCachedImage(R.drawable.home_rounder_default);
		guessLikefallbackid = R.drawable.head_default;
		guessLikepreset = aq.getCachedImage(R.drawable.head_default);

		// The handler is built before the request goes out; it reads mGameIntroduceTaskID at
		// callback time, and that field is set further down.
		mGameIntroduceHandler = getGameIntroduceHandler();

		// onCreate expects the "game" extra to hold a GameList; every later step reads from
		// mGameInfo.
		mGameInfo = (GameList) getIntent().getSerializableExtra("game");
		mFileName=Consts.FILE_DOWNLOAD_SAVE_PATH+mGameInfo.getName()+ ".apk";
		final Button btnDownload = (Button) findViewById(R.id.btn_download);
		// Either a finished .apk on disk or an in-progress download marks the game as downloaded
		// and greys the button.
		if (Util.isDownloadedApp(mFileName)||GameDownloadService.isDownLoadingFile(Consts.FILE_DOWNLOAD_SAVE_PATH+mGameInfo.getName())) {
			isDownloaded = true;
			btnDownload.setBackgroundResource(R.drawable.grey_btn_bg);
			btnDownload.setTextColor(getResources().getColor(
					R.color.text_black_color));
			btnDownload.setText("已下载");
		}else{
			isDownloaded = false;
		}
		btnDownload.setOnClickListener(this);
		btnFavoriten = (Button) findViewById(R.id.btn_favoriten);
		btnFavoriten.setOnClickListener(this);
		mGuessLikeScrollView = (LinearLayout) findViewById(R.id.guess_like);

		aq.id(R.id.head).image(mGameInfo.getIcon(), true, true, 0, 
				guessLikefallbackid, guessLikepreset, AQuery.FADE_IN);
		aq.id(R.id.game_name).text(mGameInfo.getName());
		aq.id(R.id.game_commentcount).text(mGameInfo.getCommentCount()+"条评论");
		setRightTitle(mGameInfo.getCommentCount()+"条评论");
		if (mGameInfo.getVersion() != null
				&& !mGameInfo.getVersion().equals("")) {
			aq.id(R.id.game_version).text("版本:" + mGameInfo.getVersion());
		} else
			aq.id(R.id.game_version).text("");
		aq.id(R.id.game_category).text(mGameInfo.getCategoryName());
		aq.id(R.id.game_size).text(mGameInfo.getSize());

		// The rank is a numeric string halved onto the rating bar, so "7" gives 3.5 stars; an
		// empty rank leaves the bar untouched.
		if (!TextUtils.isEmpty(mGameInfo.getRank())) {
			aq.id(R.id.game_star).getRatingBar()
					.setRating(Float.valueOf(mGameInfo.getRank()) / 2);
		}

		// The intro holds literal backslash-n pairs; turning them into <br> lets Html.fromHtml
		// render line breaks, so the text a, backslash, n, b becomes a<br>b.
		String intro = mGameInfo.getIntro().replace("\\n", "<br>");
		gameIntroduceTV.setText(Html.fromHtml(intro));

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mSubViews = new ArrayList<View>();
		// The adapter starts empty because mSubViews is filled only when the detail response
		// arrives.
		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 4 darken their own dot; any position of 5 or more falls to the
				// last branch and darkens dot 6, so six dots are tracked.
				if (position == 0) {
					aq.id(R.id.gameintro_status_1).image(
							R.drawable.gameintro_point_black);
					aq.id(R.id.gameintro_status_2).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_3).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_4).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_5).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_6).image(
							R.drawable.gameintro_point_white);
				} else if (position == 1) {
					aq.id(R.id.gameintro_status_1).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_2).image(
							R.drawable.gameintro_point_black);
					aq.id(R.id.gameintro_status_3).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_4).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_5).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_6).image(
							R.drawable.gameintro_point_white);
				} else if (position == 2) {
					aq.id(R.id.gameintro_status_1).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_2).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_3).image(
							R.drawable.gameintro_point_black);
					aq.id(R.id.gameintro_status_4).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_5).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_6).image(
							R.drawable.gameintro_point_white);
				} else if (position == 3) {
					aq.id(R.id.gameintro_status_1).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_2).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_3).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_4).image(
							R.drawable.gameintro_point_black);
					aq.id(R.id.gameintro_status_5).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_6).image(
							R.drawable.gameintro_point_white);
				} else if (position == 4) {
					aq.id(R.id.gameintro_status_1).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_2).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_3).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_4).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_5).image(
							R.drawable.gameintro_point_black);
					aq.id(R.id.gameintro_status_6).image(
							R.drawable.gameintro_point_white);
				} else {
					aq.id(R.id.gameintro_status_1).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_2).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_3).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_4).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_5).image(
							R.drawable.gameintro_point_white);
					aq.id(R.id.gameintro_status_6).image(
							R.drawable.gameintro_point_black);
				}

			}

		});

		// The returned task ID is what the handler compares against, so only this request's
		// response updates the screen.
		mGameIntroduceTaskID = loadGameIntroduce(mGameInfo.getId());
		
		// Favourite state is read once here; only the initial true case restyles the button, and
		// later clicks change the label alone.
		dbAdapter=new MyFavoritenDataBaseAdapter(this);
		bFavoritenExist=dbAdapter.isFavoritenExist(mGameInfo.getId());
		if(bFavoritenExist){
			btnFavoriten.setBackgroundResource(R.drawable.grey_btn_bg);
			btnFavoriten.setTextColor(getResources().getColor(
					R.color.text_black_color));
			btnFavoriten.setText(removeFromFavoritenText);
		}
		
		findViewById(R.id.btn_game_intro_more).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag records the current line limit; it is null until the first click, so the
				// first click expands to 200 lines and later clicks alternate between 3 and 200.
				if(gameIntroduceTV.getTag()!=null&&!gameIntroduceTV.getTag().toString().equals("3")){
					gameIntroduceTV.setMaxLines(3);
					gameIntroduceTV.setTag("3");
					v.setBackgroundResource(R.drawable.game_intro_down);
					((Button) v).setText("展开");
					
				}else{
					gameIntroduceTV.setMaxLines(200);
					gameIntroduceTV.setTag("200");
					v.setBackgroundResource(R.drawable.game_intro_up);
					((Button) v).setText("收回");
				}
				
			}
		});

		findViewById(R.id.btn_share).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ShareGame.class);
						intent.putExtra("game", mGameInfo);
						startActivity(intent);
						
						// Logs an analytics event labelled with the game's name and version in
						// parentheses.
						MobclickAgent.onEvent(getApplicationContext(), "1004", mGameInfo.getName()+"("+mGameInfo.getVersion()+")");
					}
				});
	}

	/**
	 * Builds the response handler for the detail request; results are applied only when the task
	 * ID matches the one from loadGameIntroduce, and a failure leaves the screen as filled from
	 * the extra.
	 */
	private SimpleJsonHttpResponseHandler getGameIntroduceHandler() {
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler() {

			@Override
			public void onSimpleSuccess(BaseBean bean) {
				if (getTaskID().equals(mGameIntroduceTaskID)) {
					GameIntroduceResponse.GameIntroduce mBean = ((GameIntroduceResponse) bean)
							.getDetail();
					String gameIntro = mBean.getIntro().replace("\\n", "<br>");
					gameIntroduceTV.setText(Html.fromHtml(gameIntro));
					// Screenshot URLs come as one comma-separated string; each becomes a
					// full-size, center-cropped ImageView holding its URL in the tag, and the
					// picture itself is loaded later by the adapter.
					String urls = mBean.getInfo_pic();
					String url[] = urls.split(",");
					for (int i = 0; i < url.length; i++) {
						ImageView imageView = new ImageView(GameIntroduce.this);
						LayoutParams lp = new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						imageView.setLayoutParams(lp);
						imageView.setScaleType(ScaleType.CENTER_CROP);
						imageView.setTag(url[i]);
						mSubViews.add(imageView);
					}
					// The page dots follow the picture count: each dot past it is hidden, so with
					// 4 URLs dots 5 and 6 are.
					if (url.length < 5) {
						aq.id(R.id.gameintro_status_5).gone();
						aq.id(R.id.gameintro_status_6).gone();
					}
					if (url.length < 6) {
						aq.id(R.id.gameintro_status_6).gone();
					}
					if (url.length < 4) {
						aq.id(R.id.gameintro_status_4).gone();
					}
					if (url.length < 3) {
						aq.id(R.id.gameintro_status_3).gone();
					}
					if (url.length < 2) {
						aq.id(R.id.gameintro_status_2).gone();
					}
					// Tells the pager its list grew so it instantiates pages for the new views.
					mPagerAdapter.notifyDataSetChanged();

					List<GameList> list = mBean.getGuess();
					// Clears earlier thumbnails, then adds one item per guessed game; each image
					// is tagged with its GameList and sends clicks to this activity's onClick.
					mGuessLikeScrollView.removeAllViews();
					for (int i = 0; i < list.size(); i++) {
						View view = GameIntroduce.this.getLayoutInflater().inflate(
								R.layout.include_guess_like_list_item, null);
						RoundCornerImageView imgView = (RoundCornerImageView) view
								.findViewById(R.id.guess_like_img);
						TextView textView = (TextView) view
								.findViewById(R.id.guess_like_title);

						GameList info = list.get(i);
						aq.id(imgView).image(info.getIcon(), true, true, 0,
								guessLikefallbackid, guessLikepreset,
								AQuery.FADE_IN).tag(info).clicked(GameIntroduce.this);
						textView.setText(info.getName());
						mGuessLikeScrollView.addView(view);
					}
				}
			}

			@Override
			public void onSimpleFailed(int errorCode) {

			}

		};
		return handler;
	}

	/**
	 * Sends the detail request for the game id and returns the task ID used to match responses.
	 */
	private String loadGameIntroduce(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		return HttpTaskManager.getGameIntroduce(mGameIntroduceHandler, param);
	}

	/**
	 * Pager adapter over mSubViews; the pages are the prebuilt ImageViews, so getCount follows the
	 * list size.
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
			// The image is loaded from the URL in the view's tag each time the page is
			// instantiated, with the screenshot placeholder shown until it arrives.
			ImageView curImageView = (ImageView) mSubViews.get(position);
			String url = (String) curImageView.getTag();
			aq.id(curImageView).image(url, true, true, 0, fallbackid, preset,
					AQuery.FADE_IN);
			return mSubViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so an identity comparison is enough.
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, and restoreState likewise does nothing.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.public_titlebar_rightbtn:
			Intent intent = new Intent(GameIntroduce.this,
					GameCommentList.class);
			intent.putExtra("game", mGameInfo);
			startActivity(intent);
			break;
		case R.id.btn_download:
			// An already downloaded game only shows a tip and logs a failed-add event; otherwise
			// the download service gets the direct URL, a title derived from it, and the save path
			// without .apk.
			if(isDownloaded){
				// 已经下载
				Util.ShowTips(this, "该应用已经下载过了，请去管理界面查看");
				MobclickAgent.onEvent(getApplicationContext(), "1006", mGameInfo.getName()+"("+mGameInfo.getVersion()+")"+"加入下载失败");
			}else{
				// 开始下载
				String title = GameDownloadService.getDownloadTitle(mGameInfo.getDirect_url());
				GameDownloadService.doNotificationDownload(this, mGameInfo,
						mGameInfo.getDirect_url(),
						title,
						Consts.FILE_DOWNLOAD_SAVE_PATH + mGameInfo.getName());
				GalDBHelper.getInstance(this).close();
				
				MobclickAgent.onEvent(getApplicationContext(), "1006", mGameInfo.getName()+"("+mGameInfo.getVersion()+")"+"加入下载成功");
			}
			
			break;
		case R.id.btn_favoriten:
			// Each click flips the flag and the database entry together, so the label stays in
			// step with the stored favourite.
			if(bFavoritenExist){
				bFavoritenExist=false;
				dbAdapter.removeFromFavoriten(mGameInfo.getId());
				btnFavoriten.setText(addToFavoritenText);
				
				Util.ShowTips(this, "成功从收藏夹移除");
			}else{
				bFavoritenExist=true;
				dbAdapter.saveToFavoriten(mGameInfo);
				btnFavoriten.setText(removeFromFavoritenText);
				
				Util.ShowTips(this, "成功加入收藏夹，请到更多查看收藏游戏");
				MobclickAgent.onEvent(getApplicationContext(), "1003", mGameInfo.getName()+"("+mGameInfo.getVersion()+")");
			}
			break;
		default:
			// Any other view counts as a guess-like thumbnail only when its class is exactly
			// RoundCornerImageView; its tag holds the GameList, and a new instance of this screen
			// opens for that game.
			if(view.getClass()==RoundCornerImageView.class){
				GameList game=(GameList) view.getTag();
				Intent intent2 = new Intent(this, GameIntroduce.class);
				intent2.putExtra("game", game);
				startActivity(intent2);
			}
			break;
		}
	}

}
