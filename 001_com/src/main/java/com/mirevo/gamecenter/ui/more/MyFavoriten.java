/*
 * Shows the user's favourite games from a local database as a list and falls back to a
 * recommendation panel when there are none. onCreate builds the adapter and the recommendation
 * view, and sends one recommendation request whose task ID is kept so the response handler can
 * ignore other tasks. onResume re-queries the database each time the screen returns, then either
 * fills the adapter or swaps in the recommendation view. Tapping a row opens GameIntroduce with
 * that game, and the title's left button goes back through the shared tab group.
 */
package com.mirevo.gamecenter.ui.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.RecommendGameResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.customview.RecommendTipsView;
import com.mirevo.gamecenter.util.MyFavoritenDataBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoriten extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	/**
	 * Its m_arrInfo list is replaced wholesale in onResume with the list returned by the database
	 * query.
	 */
	private MySimpleAdapter mListAdapter;;
	private ListView mListView;
	private MyFavoritenDataBaseAdapter dbAdapter;
	private LinearLayout rootView;
	private RecommendTipsView mRecommendTipsView1;
	
	private SimpleJsonHttpResponseHandler mRecommendHandler; // 游戏网络请求监听
	/**
	 * ID returned when the recommendation request is sent; the handler acts only on responses
	 * carrying this ID.
	 */
	private String mRecommendTipsTaskID;
	
	private int fallbackid;
	/**
	 * Cached default head image, shown as the placeholder while a game icon loads.
	 */
	private Bitmap preset;
	private AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favoriten);

		setTitle("我的收藏夹");
		setLeftClickListener(this);
		

		aq = new AQuery(this);
        fallbackid = R.drawable.head_default;
        preset = aq.getCachedImage(R.drawable.head_default);
		dbAdapter = new MyFavoritenDataBaseAdapter(this);
		
		mListView = (ListView)findViewById(R.id.gamelist);
		mListAdapter = new MySimpleAdapter(this);   
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		// The recommendation panel is added to and removed from the list's parent layout, so it
		// sits alongside the list rather than inside it.
		rootView = (LinearLayout)mListView.getParent();
		
		mRecommendTipsView1 = new RecommendTipsView(this);
		// The request is sent once, before the panel is attached anywhere. Its result is stored in
		// the panel whether or not the panel is currently shown.
		mRecommendTipsTaskID = loadRecommendTipsInfo();

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width with height fitted to the
		// content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.setMargins(20, 150, 20, 20);
		mRecommendTipsView1.setLayoutParams(lp);	
		((TextView)mRecommendTipsView1.findViewById(R.id.tips_title)).setText("您还没有收藏游戏哦~，大家都在玩");				

	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		ArrayList<GameList> favoritens = null;
		favoritens = dbAdapter.queryFavoriten();
		// A null query result is treated as "no favourites".
		if(favoritens != null){
			rootView.removeView(mRecommendTipsView1);
			// The adapter keeps the list returned by the database directly; it does not copy it
			// into its own list.
			mListAdapter.m_arrInfo = favoritens;
			mListAdapter.notifyDataSetChanged();
		} else {
			mListAdapter.m_arrInfo.clear();
			mListAdapter.notifyDataSetChanged();
			// Removing first keeps the panel from being added twice; adding a view that already
			// has a parent throws.
			rootView.removeView(mRecommendTipsView1);
			rootView.addView(mRecommendTipsView1);
		}
		
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.public_titlebar_leftbtn:
			{
				MainTabBar.group.back();
			}
				break;
		}
	}

    class MySimpleAdapter extends SimpleAdapter
    {
    	GameList info;
        Context context = null;
        ArrayList<GameList> m_arrInfo = new ArrayList<GameList>();

        public MySimpleAdapter(Context context)
        {
            // The base adapter gets no data or layout. Row count and row views come from m_arrInfo
            // through the overrides below.
            super(context, null, 0, null, null);
            this.context = context;
        }
        public void clear()
        {
            m_arrInfo.clear();
        }
        public int getCount()
        {
            return m_arrInfo.size();
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
        	ViewHolder holder = null;
        	// Inflates a row only when no recycled view is offered, and caches its child views in
        	// the tag so reused rows skip findViewById.
        	if (convertView == null)
        	{
        		holder = new ViewHolder();
        		convertView = LayoutInflater.from(context).inflate(R.layout.game_hall_list_item, null);

        		holder.name = (TextView)convertView.findViewById(R.id.name);
        		holder.img = (ImageView)convertView.findViewById(R.id.head);
                holder.size = (TextView)convertView.findViewById(R.id.size);
        		holder.category = (TextView)convertView.findViewById(R.id.category);
                holder.star = (RatingBar)convertView.findViewById(R.id.star);
        		holder.commentCount = (TextView)convertView.findViewById(R.id.commentCount);

                convertView.setTag(holder);
        	}
        	else
        	{
        		holder = (ViewHolder)convertView.getTag();
        	}
        	
        	aq.recycle(convertView);
            // Guards against a position past the current list, which returns the row unfilled.
            if (position < m_arrInfo.size())
            {
                try
                {
                    GameList info = m_arrInfo.get(position);
                    holder.name.setText(info.getName());
					holder.size.setText(info.getSize());
                    holder.category.setText(info.getCategoryName());
                    holder.commentCount.setText(info.getCommentCount() + "条评论");
                    // The rank is halved for the rating bar; for example, a rank of 8 shows as 4
                    // stars.
                    holder.star.setRating(Float.valueOf(info.getRank()) / 2);
                    // Loads the icon with memory and file caching, showing the preset image while
                    // loading and the fallback drawable if loading fails.
                    aq.id(holder.img).image(info.getIcon(), true, true, 0, fallbackid, preset, -2);	                    
                }
                catch (Exception e)
                {
                    // A bad entry is logged, so one faulty row doesn't stop the rest of the list
                    // from drawing.
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    	
    }

	public final class ViewHolder
	{
		public ImageView img;
		public TextView name;
		public TextView size;
		public TextView category;
		public TextView commentCount;
		public RatingBar star;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent == mListView)
		{
			if (position - 1 < mListAdapter.m_arrInfo.size())
			{
				Intent intent =new Intent(this, GameIntroduce.class);
				GameList game = mListAdapter.m_arrInfo.get(position);
				intent.putExtra("game", game);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 装在收藏夹为空时的默认推荐
	 */
	private String loadRecommendTipsInfo(){
		mRecommendHandler = getRecommendTipsHandler();

		// 请求参数
		HashMap<String, String> param = new HashMap<String, String>();
		return HttpTaskManager.getGameRecommendTips(mRecommendHandler, param);
	}

	/**
	 * 若游戏为空时，默认推荐
	 */
	private SimpleJsonHttpResponseHandler getRecommendTipsHandler()
	{
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler()
		{
			@Override
			public void onSimpleSuccess(BaseBean bean)
			{
				// Responses that belong to any other request are ignored.
				if (getTaskID().equals(mRecommendTipsTaskID))
				{
					mRecommendTipsView1.setRecommendTipsInfo(((RecommendGameResponse) bean).getDetail());
				}
			}

			// On failure nothing happens, and the panel keeps whatever it already shows.
			@Override
			public void onSimpleFailed(int errorCode)
			{
			}
		};
		return handler;
	}
}
