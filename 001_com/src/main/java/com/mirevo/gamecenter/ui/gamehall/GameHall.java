/*
 * Shows the game hall screen: four swipeable pages list the newest, recommended and top-ranked
 * games and the game categories, each fetched from the server in pages of six. A radio group and a
 * ViewPager keep each other in step. The first visit to a page builds its adapter and requests
 * page 1. Every request goes through one shared response handler, which matches the reply's task
 * ID against the latest ID stored for each list and appends the rows to that list. Each adapter
 * asks for the next page when its last row is bound, until the server returns cursor -1. A pull to
 * refresh marks its list in mRefreshingLists so that the matching reply replaces the rows instead
 * of appending them.
 */
package com.mirevo.gamecenter.ui.gamehall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameCategory;
import com.mirevo.gamecenter.bean.GameCategoryResponse;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.GameListResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.TabBaseActivity;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.customview.PullToRefreshListView;
import com.mirevo.gamecenter.ui.customview.PullToRefreshListView.OnRefreshListener;
import com.mirevo.gamecenter.ui.customview.RoundCornerImageView;
import com.mirevo.gamecenter.ui.search.Search;
import com.mirevo.gamecenter.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * 游戏大厅页面
 * 游戏分类列表
 *
 */
public class GameHall extends TabBaseActivity implements OnClickListener,OnItemClickListener,OnRefreshListener{
    
    //最新
    private PullToRefreshListView mNewestList;
    /**
     * Built in onCreate together with its list, while the other three adapters wait until their
     * page is first shown.
     */
    private GameHallAdapter mNewestListAdapter;
    /**
     * Footer row under the list, whose nodata and loading views are switched by the handler
     * according to the returned cursor.
     */
    private View mNewestFooter;
    /**
     * Task ID of the newest request for this list. The handler only accepts a reply whose ID
     * equals it, so a reply to a request that a later one has replaced is ignored.
     */
    private String mNewestTaskID;

    //推荐
    private PullToRefreshListView mRecommendList;
    /**
     * Stays null until page 1 is first selected, and onPageSelected uses that null to decide
     * whether to create it and load the first page.
     */
    private GameHallAdapter mRecommendListAdapter;
    private View mRecommendFooter;
    private String mRecommendTaskID;

    //排行
    private PullToRefreshListView mRankList;
    /**
     * Stays null until page 2 is first selected, and is then created together with the first rank
     * request.
     */
    private GameHallAdapter mRankListAdapter;
    private View mRankFooter;
    private String mRankTaskID;

    //分类
    private PullToRefreshListView mCategoryList;
    /**
     * Stays null until page 3 is first selected. It holds category rows, not games.
     */
    private GameCategoryAdapter mCategoryListAdapter;
    private View mCategoryFooter;
    private String mCategoryTaskID;

    
    /**
     * One handler serves the requests of all four lists and routes each reply by its task ID, so
     * it must exist before any load method runs.
     */
    private SimpleJsonHttpResponseHandler mGameListHandler;
    /** the lists whose pull refresh is on its way: each one's reply clears that list alone */
    private final Set<View> mRefreshingLists = new HashSet<View>();
    
    private ViewPager viewPager;
    /**
     * Pages in fixed order: newest, recommended, rank, category. The indexes 0 to 3 match the
     * radio button cases and the onPageSelected branches.
     */
    private List<View> mSubViews;
    
    private RadioButton mNewButton;
    private RadioButton mRecommendButton;
    private RadioButton mRankButton;
    private RadioButton mCategroyButton;
    
    /**
     * Drawable shown when an icon cannot be loaded. It is passed to every image request together
     * with preset.
     */
    private int fallbackid;
    /**
     * Bitmap taken from the image cache for the fallback drawable, handed to each icon request as
     * its placeholder.
     */
    private Bitmap preset;
    private AQuery aq;
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamehall);
        setTitle("游戏大厅");
        setRightBackgroundResource(R.color.public_search_selector);
        this.setRightClickListener(this);
        hiddenLeft();
        
        //文件缓存展示
        aq = new AQuery(this);
        fallbackid = R.drawable.head_default;
        preset = aq.getCachedImage(fallbackid);
                
        // Created before any list or load call, because every load method passes this handler to
        // the request manager.
        mGameListHandler = getGameListHandler();
                
        mNewestListAdapter = new GameHallAdapter(this);
        // All four pages inflate the same pull-to-refresh layout, and this activity listens to
        // refresh and item clicks on each of them.
        mNewestList = (PullToRefreshListView)getLayoutInflater().inflate(R.layout.public_pull_list, null);
        mRecommendList = (PullToRefreshListView)getLayoutInflater().inflate(R.layout.public_pull_list, null);
        mRankList = (PullToRefreshListView)getLayoutInflater().inflate(R.layout.public_pull_list, null);
        mCategoryList = (PullToRefreshListView)getLayoutInflater().inflate(R.layout.public_pull_list, null);
        mNewestList.setonRefreshListener(this);
        mRecommendList.setonRefreshListener(this);
        mRankList.setonRefreshListener(this); 
        mCategoryList.setonRefreshListener(this);
                
        // Each list gets its own footer instance, so the handler can show "no more data" on one
        // list without touching the others.
        mNewestFooter = getLayoutInflater().inflate(R.layout.public_list_footer, null);
        mRecommendFooter = getLayoutInflater().inflate(R.layout.public_list_footer, null);
        mRankFooter = getLayoutInflater().inflate(R.layout.public_list_footer, null);
        mCategoryFooter = getLayoutInflater().inflate(R.layout.public_list_footer, null);
        mNewestList.addFooterView(mNewestFooter);
        mRecommendList.addFooterView(mRecommendFooter);
        mRankList.addFooterView(mRankFooter);
        mCategoryList.addFooterView(mCategoryFooter);
        mNewestList.setOnItemClickListener(this);
        mRecommendList.setOnItemClickListener(this);
        mRankList.setOnItemClickListener(this);
        mCategoryList.setOnItemClickListener(this);
        mNewButton = (RadioButton)findViewById(R.id.newest_btn);
        mRecommendButton = (RadioButton) findViewById(R.id.recommend_btn);
        mRankButton = (RadioButton) findViewById(R.id.rank_btn);
        mCategroyButton = (RadioButton) findViewById(R.id.sort_btn);
        RadioGroup radiogroup = (RadioGroup)findViewById(R.id.navigation_radio_group);
        
        // Button to page: checking a radio button scrolls the pager to its page. The pager
        // listener below checks the matching button, and since each side is then set to a state it
        // already has, the exchange stops after one round.
        radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                case R.id.newest_btn:
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.recommend_btn:
                    viewPager.setCurrentItem(1, true);
                    break;
                case R.id.rank_btn:
                    viewPager.setCurrentItem(2, true);
                    break;
                case R.id.sort_btn:
                    viewPager.setCurrentItem(3, true);
                    break;
                }
            }
        });
        // These clicks also reach onClick, which only acts on the title bar button, so switching
        // pages is handled by the radio group listener alone.
        mNewButton.setOnClickListener(this);;
        mRecommendButton.setOnClickListener(this);;
        mRankButton.setOnClickListener(this);;
        mCategroyButton.setOnClickListener(this);;
        
        // Only the newest list gets an adapter now. The other lists stay without one until their
        // page is selected.
        mNewestList.setAdapter(mNewestListAdapter);
        
        mSubViews = new ArrayList<View>();
        mSubViews.add(mNewestList);
        mSubViews.add(mRecommendList);
        mSubViews.add(mRankList);
        mSubViews.add(mCategoryList);
        
        viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);  
        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Page to button: checks the matching radio button and records an analytics event. On the
        // first visit to pages 1 to 3 it creates the adapter and requests the first page with the
        // adapter's starting cursor of 1.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int index) {
                if(index == 0){
                    mNewButton.setChecked(true);
                    MobclickAgent.onEvent(getApplicationContext(), "1012", "最新");
                }else if(index == 1){
                    mRecommendButton.setChecked(true);
                    if(mRecommendListAdapter == null){
                        mRecommendListAdapter = new GameHallAdapter(GameHall.this);
                        
                        mRecommendList.setAdapter(mRecommendListAdapter);
                        // The returned task ID must be stored before the reply arrives, or the
                        // handler cannot match the reply to this list.
                        mRecommendTaskID = loadGameHallGameList("recommended", String.valueOf(mRecommendListAdapter.iCursor));
                    }  
                    MobclickAgent.onEvent(getApplicationContext(), "1012", "推荐");
                }else if(index == 2){
                    mRankButton.setChecked(true);
                    if(mRankListAdapter == null){
                        mRankListAdapter = new GameHallAdapter(GameHall.this);
                        
                        mRankList.setAdapter(mRankListAdapter);
                        mRankTaskID = loadGameHallGameList("rank", String.valueOf(mRankListAdapter.iCursor));
                    }   
                    MobclickAgent.onEvent(getApplicationContext(), "1012", "排行");
                }else if(index == 3){
                    mCategroyButton.setChecked(true);
                    if(mCategoryListAdapter == null){
                        mCategoryListAdapter = new GameCategoryAdapter(GameHall.this);
                        mCategoryList.setAdapter(mCategoryListAdapter);
                        mCategoryTaskID = loadGameCategory(String.valueOf(mCategoryListAdapter.iCursor));
                    }
                    MobclickAgent.onEvent(getApplicationContext(), "1012", "分类");
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The newest page is loaded directly at the end of setup, starting with cursor 1 from the
        // new adapter.
        mNewestTaskID = loadGameHallGameList("new", String.valueOf(mNewestListAdapter.iCursor));
    }
    
    /**
     * Builds the shared handler. Each success branch appends the reply's rows, ends the pull
     * animation, stores the next cursor and updates the footer. A failure only ends the refresh
     * state.
     */
    private SimpleJsonHttpResponseHandler getGameListHandler (){
        SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler(){
            @Override
            public void onSimpleSuccess(BaseBean result) {
                // Chooses the list by comparing the reply's task ID with the latest stored IDs in
                // order. An ID that matches none of them changes nothing.
                if(getTaskID().equals(mNewestTaskID)){
                    // remove returns true only when onRefresh marked this list, so the old rows
                    // are dropped once per pull refresh. Replies to ordinary paging requests are
                    // appended.
                    if(mRefreshingLists.remove(mNewestList)){
                        mNewestListAdapter.clear();
                    }
                    
                    GameListResponse response = (GameListResponse) result;
                    // Rows are appended in reply order after any existing rows, so pages build up
                    // one after another.
                    for(GameList gameListItem:response.getList()){
                        mNewestListAdapter.m_arrInfo.add(gameListItem);
                    }
                    
                    mNewestListAdapter.notifyDataSetChanged();
                    mNewestList.onRefreshComplete();
                    
                    // The stored cursor feeds the next paging request. For example, a reply
                    // carrying 2 makes the next load send cursor "2", while -1 stops paging in
                    // getView.
                    mNewestListAdapter.iCursor = response.getNextCursor();
                    // Cursor -1 shows the "no data" footer and hides the loading one. Any other
                    // value hides "no data" and keeps loading visible.
                    if(response.getNextCursor() == -1){
                        //没有下一页了
                        mNewestFooter.findViewById(R.id.nodata).setVisibility(TextView.VISIBLE);
                        mNewestFooter.findViewById(R.id.loading).setVisibility(TextView.INVISIBLE);
                    }else{
                        mNewestFooter.findViewById(R.id.nodata).setVisibility(TextView.INVISIBLE);
                        mNewestFooter.findViewById(R.id.loading).setVisibility(TextView.VISIBLE);
                    }
                }
                else if(getTaskID().equals(mRecommendTaskID)){
                    // Same flow as the newest branch, for the recommended list.
                    if(mRefreshingLists.remove(mRecommendList)){
                        mRecommendListAdapter.clear();
                    }
                    
                    GameListResponse response = (GameListResponse) result;
                    for(GameList gameListItem:response.getList()){
                        mRecommendListAdapter.m_arrInfo.add(gameListItem);
                    }
                    
                    mRecommendListAdapter.notifyDataSetChanged();
                    mRecommendList.onRefreshComplete();
                    
                    mRecommendListAdapter.iCursor = response.getNextCursor();
                    if(response.getNextCursor() == -1){
                        //没有下一页了
                        mRecommendFooter.findViewById(R.id.nodata).setVisibility(TextView.VISIBLE);
                        mRecommendFooter.findViewById(R.id.loading).setVisibility(TextView.INVISIBLE);
                    }else{
                        mRecommendFooter.findViewById(R.id.nodata).setVisibility(TextView.INVISIBLE);
                    }
                }
                else if(getTaskID().equals(mRankTaskID)){
                    // Same flow for the rank list.
                    if(mRefreshingLists.remove(mRankList)){
                        mRankListAdapter.clear();
                    }
                    
                    GameListResponse response = (GameListResponse) result;
                    for(GameList gameListItem:response.getList()){
                        mRankListAdapter.m_arrInfo.add(gameListItem);
                    }
                    
                    mRankListAdapter.notifyDataSetChanged();
                    mRankList.onRefreshComplete();
                    
                    mRankListAdapter.iCursor = response.getNextCursor();
                    if(response.getNextCursor() == -1){
                        //没有下一页了
                        mRankFooter.findViewById(R.id.nodata).setVisibility(TextView.VISIBLE);
                        mRankFooter.findViewById(R.id.loading).setVisibility(TextView.INVISIBLE);
                    }else{
                        mRankFooter.findViewById(R.id.nodata).setVisibility(TextView.INVISIBLE);
                    }
                }else if(getTaskID().equals(mCategoryTaskID)){
                    // Category replies have their own response type and fill the category adapter.
                    if(mRefreshingLists.remove(mCategoryList)){
                        mCategoryListAdapter.clear();
                    }
                    
                    // The cast assumes that a reply routed by this task ID came from
                    // loadGameCategory.
                    GameCategoryResponse response = (GameCategoryResponse) result;
                    for(GameCategory gameListItem:response.getCategory()){
                        mCategoryListAdapter.m_arrInfo.add(gameListItem);
                    }
                    
                    mCategoryListAdapter.notifyDataSetChanged();
                    mCategoryList.onRefreshComplete();
                    
                    mCategoryListAdapter.iCursor = response.getNextCursor();
                    if(response.getNextCursor() == -1){
                        //没有下一页了
                        mCategoryFooter.findViewById(R.id.nodata).setVisibility(TextView.VISIBLE);
                        mCategoryFooter.findViewById(R.id.loading).setVisibility(TextView.INVISIBLE);
                    }else{
                        mCategoryFooter.findViewById(R.id.nodata).setVisibility(TextView.INVISIBLE);
                    }
                }
            }
            // A failed reply unmarks its list without clearing it, so the rows already shown stay
            // and the pull animation ends. An unknown task ID is ignored.
            @Override
            public void onSimpleFailed(int errorCode) {
                PullToRefreshListView list = null;
                if(getTaskID().equals(mNewestTaskID)){
                    list = mNewestList;
                }else if(getTaskID().equals(mRecommendTaskID)){
                    list = mRecommendList;
                }else if(getTaskID().equals(mRankTaskID)){
                    list = mRankList;
                }else if(getTaskID().equals(mCategoryTaskID)){
                    list = mCategoryList;
                }
                if(list != null){
                    mRefreshingLists.remove(list);
                    list.onRefreshComplete();
                }
            }
        };
        return handler;
    }
    
    /**
     * Asks for one page of six categories starting at cursor. The returned task ID is what lets
     * the handler route the reply back to the category list.
     */
    private String loadGameCategory(String cursor){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemscount", "6");
        params.put("cursor", cursor);
        
        String taskid = HttpTaskManager.getGameCategory(mGameListHandler, params);
        return taskid;
    }
    
    
    /**
     * Asks for one page of six hall games of the given type, here "new", "recommended" or "rank",
     * starting at cursor. It returns the request's task ID.
     */
    private String loadGameHallGameList(String type , String cursor){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemscount", "6");
        params.put("cursor", cursor);
        params.put("type", type);
        params.put("hall", "true");
        
        String taskid = HttpTaskManager.getGameHallGameList(mGameListHandler, params);
        return taskid;
    }
    
    @Override
    public void onClick(View view) {
        // Only the title bar's right button is handled, opening search. The radio button clicks
        // that also arrive here fall through to the default case.
        switch (view.getId()) {
        case R.id.public_titlebar_rightbtn:
        {
            Intent intent = new Intent(this,Search.class);
            startActivity(intent);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Finds which list was tapped and opens either the game's detail screen or the chosen
     * category's game list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long arg3) {
        if(parent == mNewestList){
            // The position is moved down by one before indexing, so position 1 opens the first
            // game. A position whose moved value reaches the row count is ignored.
            if(position - 1<mNewestListAdapter.m_arrInfo.size())
            {
                Intent intent = new Intent(GameHall.this,GameIntroduce.class);
                GameList game = mNewestListAdapter.m_arrInfo.get(position-1);
                intent.putExtra("game", game);
                startActivity(intent);
                // Records the tap for analytics, with the game name and version as the label, for
                // example "Name(1.2)".
                MobclickAgent.onEvent(getApplicationContext(), "1002", game.getName()+"("+game.getVersion()+")");
            }
        }else if(parent == mRecommendList){
            if(position - 1<mRecommendListAdapter.m_arrInfo.size())
            {
                Intent intent = new Intent(GameHall.this,GameIntroduce.class);
                GameList game = mRecommendListAdapter.m_arrInfo.get(position-1);
                intent.putExtra("game", game);
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "1002", game.getName()+"("+game.getVersion()+")");
            }
        }else if(parent == mRankList){
            if(position - 1<mRankListAdapter.m_arrInfo.size())
            {
                Intent intent = new Intent(GameHall.this,GameIntroduce.class);
                GameList game = mRankListAdapter.m_arrInfo.get(position-1);
                intent.putExtra("game", game);
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "1002", game.getName()+"("+game.getVersion()+")");
            }
        }else if(parent == mCategoryList){
            if(position - 1<mCategoryListAdapter.m_arrInfo.size())
            {    
                // A category tap passes its id and name and is handed to the shared tab group
                // through addIntent, not to startActivity, so the category list opens inside the
                // tab.
                Intent intent = new Intent(GameHall.this,GameCategoryItemGameList.class);
                GameCategory gameCategoryItem = mCategoryListAdapter.m_arrInfo.get(position-1);
                String id = gameCategoryItem.getId();
                String name = gameCategoryItem.getName();
                intent.putExtra("id",id);
                intent.putExtra("name",name);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainTabBar.group.addIntent(intent);
                MobclickAgent.onEvent(getApplicationContext(), "1013", name);
                
            }
        }
    }

    /**
     * Starts a pull refresh: marks the list, resets its footer to "loading" and asks for page 1
     * again. The stored task ID is replaced, so a paging reply still pending for this list is then
     * ignored.
     */
    @Override
    public void onRefresh(PullToRefreshListView parentView) {
        // Marked before the request is sent, so this list's reply sees it.
        mRefreshingLists.add(parentView);
        if(parentView == mNewestList){
            mNewestFooter.findViewById(R.id.nodata).setVisibility(TextView.INVISIBLE);
            mNewestFooter.findViewById(R.id.loading).setVisibility(TextView.VISIBLE);
            // A pull refresh always asks for page 1, whatever the stored cursor is. Old rows stay
            // on screen until the reply arrives, then mRefreshingLists makes the handler clear the
            // list before adding the fresh page.
            mNewestTaskID = loadGameHallGameList("new", String.valueOf(1));
        }else if(parentView == mRecommendList){
            // Same refresh steps for the recommended list.
            mRecommendFooter.findViewById(R.id.nodata).setVisibility(TextView.INVISIBLE);
            mRecommendFooter.findViewById(R.id.loading).setVisibility(TextView.VISIBLE);
            mRecommendTaskID = loadGameHallGameList("recommended", String.valueOf(1));
        }else if(parentView == mRankList){
            mRankFooter.findViewById(R.id.nodata).setVisibility(TextView.INVISIBLE);
            mRankFooter.findViewById(R.id.loading).setVisibility(TextView.VISIBLE);
            mRankTaskID = loadGameHallGameList("rank", String.valueOf(1));
        }else if(parentView == mCategoryList){
            mCategoryFooter.findViewById(R.id.nodata).setVisibility(TextView.INVISIBLE);
            mCategoryFooter.findViewById(R.id.loading).setVisibility(TextView.VISIBLE);
            // The category refresh also restarts at cursor 1, through the category request.
            mCategoryTaskID = loadGameCategory(String.valueOf(1));
        }
    }
    
    /**
     * SimpleAdapter given no data or layout. Because getCount and getView are overridden, rows
     * come only from m_arrInfo and are drawn by hand.
     */
    class GameHallAdapter extends SimpleAdapter
    {

        GameHall context = null;
        /**
         * Filled directly by the response handler, which calls notifyDataSetChanged after adding.
         */
        ArrayList<GameList> m_arrInfo = new ArrayList<GameList>();
        /**
         * Next page cursor to request. It starts at 1, is replaced by each reply's next cursor,
         * and -1 means no pages remain.
         */
        private int iCursor = 1;                // 第一页
        boolean bLoading = false;
        
        public GameHallAdapter(GameHall context)
        {
            super(context, null, 0, null, null);
            this.context = context;
        }
        
        /**
         * Only empties the rows and does not notify the list. The handler notifies once the fresh
         * page has been added.
         */
        public void clear()
        {
            m_arrInfo.clear();
        }
        
        //计算一共有多少个条目
        @Override
        public int getCount() {
            return m_arrInfo.size();
        }

        @SuppressLint("InflateParams") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already holds its ViewHolder in the tag, so the child lookups run
            // only when a new row is inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            }else{
                holder = new ViewHolder();
                
                convertView = LayoutInflater.from(context).inflate(R.layout.game_hall_list_item,null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon = (RoundCornerImageView) convertView.findViewById(R.id.head);
                holder.size = (TextView) convertView.findViewById(R.id.size);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.star = (RatingBar) convertView.findViewById(R.id.star);
                holder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
                holder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
                
                convertView.setTag(holder);
            }
            aq.recycle(convertView);
            // Only positions inside the data get filled. The paging check further down still runs
            // for every call.
            if(position < m_arrInfo.size())
            {
                GameList info = m_arrInfo.get(position);
                
                // Rows are numbered from one. Position 0 shows as "1. " followed by the name.
                holder.name.setText((position+1)+ ". "+info.getName());
                holder.size.setText(info.getSize());
                holder.category.setText(info.getCategoryName());
                holder.commentCount.setText(info.getCommentCount()+"条评论");
                // The rank string is halved to give the star rating. For example "7" gives 3.5
                // stars, and an empty rank gives 0.
                if(!TextUtils.isEmpty(info.getRank())){
                    holder.star.setRating(Float.valueOf(info.getRank())/2);
                }else{
                    holder.star.setRating(0);
                }
                // An empty date clears the text, so a recycled row does not keep the previous
                // game's date.
                if(!TextUtils.isEmpty(info.getAdd_date())){
                    holder.updateDate.setText(Util.formatedTime(info.getAdd_date(), -1));
                }else{
                    holder.updateDate.setText("");
                }
                
                @SuppressWarnings("deprecation")
                AQuery aq_item = aq.id(holder.icon);
                // Loads the icon with memory and file caching on, showing preset while it loads
                // and fallbackid if it fails.
                aq_item.image(info.getIcon(), true, true, 0, fallbackid, preset, -2);
            }
            
            //如果已滚动到ListView底部
            if(iCursor>-1 && !mRefreshingLists.contains(parent) && position == m_arrInfo.size()-1)
            {
                // Binding the last row asks for the next page, unless the cursor is -1 or the list
                // is waiting for a refresh. With six rows, binding position 5 sends the stored
                // cursor, and the new task ID replaces the list's old one.
                bLoading = true;
                if(parent == mNewestList){
                    mNewestTaskID = loadGameHallGameList("new", String.valueOf(mNewestListAdapter.iCursor));
                }else if(parent == mRecommendList){
                    mRecommendTaskID = loadGameHallGameList("recommended",String.valueOf(mRecommendListAdapter.iCursor));
                }else if(parent == mRankList){
                    mRankTaskID = loadGameHallGameList("rank", String.valueOf(mRankListAdapter.iCursor));
                }
            }

            return convertView;
        }

    }
    
    /**
     * Same hand-drawn adapter scheme as GameHallAdapter, for category rows that show a name, an
     * item count and a picture.
     */
    class GameCategoryAdapter extends SimpleAdapter
    {

        private GameHall context = null;
        private ArrayList<GameCategory> m_arrInfo = new ArrayList<GameCategory>();
        private int iCursor = 1;                // 第一页
        boolean bLoading = false;
        
        public GameCategoryAdapter(GameHall context)
        {
            super(context, null, 0, null, null);
            this.context = context;
        }
        
        public void clear()
        {
            m_arrInfo.clear();
        }
        
        //计算一共有多少个条目
        @Override
        public int getCount() {
            return m_arrInfo.size();
        }

        @SuppressLint("InflateParams") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                
                convertView = LayoutInflater.from(context).inflate(R.layout.game_category_list_item,null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon = (RoundCornerImageView) convertView.findViewById(R.id.head);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            aq.recycle(convertView);
            if(position < m_arrInfo.size())
            {
                GameCategory info = m_arrInfo.get(position);
                holder.name.setText((position+1)+ ". "+info.getName());
                // Shows the category's game count, for example "共12个" for a count of 12.
                holder.num.setText("共"+info.getItemcount()+"个");
                
                // A picture already in the memory cache is set at once. Otherwise an async load
                // runs with the same placeholder and fallback as the game icons.
                Bitmap cachedImage = aq.getCachedImage(info.getPic());
                if(cachedImage!=null){
                    holder.icon.setImageBitmap(cachedImage);
                }else{
                    @SuppressWarnings("deprecation")
                    AQuery aq_item = aq.id(holder.icon);
                    aq_item.image(info.getPic(), true, true, 0, fallbackid, preset, -2);
                    
                }
                
            }
            
            
            //如果已滚动到ListView底部
            if(iCursor>-1 && !mRefreshingLists.contains(parent) && position == m_arrInfo.size()-1)
            {
                // Category paging reads this adapter's own cursor and only fires for the category
                // list, under the same rule of last row, cursor not -1 and no refresh pending.
                bLoading = true;
                if(parent == mCategoryList){
                    mCategoryTaskID = loadGameCategory(String.valueOf(iCursor));
                }
            }

            return convertView;
        }

    }
    
    //重用convertView
    public final class ViewHolder
    {
        /**
         * Shared by both adapters: game rows fill name, size, category, date, stars, comment count
         * and icon, while category rows fill only name, num and icon, leaving the other fields
         * null.
         */
        public TextView name;
        public TextView size;
        public TextView category;
        public TextView updateDate;
        public RatingBar star;
        public TextView commentCount;
        public TextView num;
        public RoundCornerImageView icon;
    }
    
    /**
     * Serves the four prebuilt list views from mSubViews instead of creating pages, so a page
     * keeps its rows and adapter when it scrolls out and back in.
     */
    private class MyPagerAdapter extends PagerAdapter
    {
        /**
         * Only detaches the view from the pager. The view stays in mSubViews for reuse.
         */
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

        /**
         * Adds the stored view for this position and returns that same view as the page key, which
         * isViewFromObject then checks by identity.
         */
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
        public void restoreState(Parcelable arg0,
                ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(View containers) {
        }
        
    }
}
