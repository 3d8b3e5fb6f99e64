/*
 * Shows two paged lists for the account given by the uin extra: the accounts it follows and its
 * followers, with each row a user or a group. A ViewPager swaps between two ListViews, and the tab
 * buttons, the page-change listener and mFocusView are kept in step. Each list has its own
 * MySimpleAdapter, which holds the rows, a paging cursor and a loading flag. Requests go through
 * lightBloggingServices with m_handler, whose replies are matched by task id, appended to the
 * right adapter and shown in that list's footer. Binding the last row asks for the next page, and
 * tapping a row opens a home page or a group blog.
 */
package com.mirevo.lightBlogging.ui.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.QunBaseInfo;
import com.mirevo.lightBlogging.beans.ResponseBaseInfoArray;
import com.mirevo.lightBlogging.beans.UserBaseInfo;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.publicactivity.GroupBlog;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Constants;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class Friends extends BaseActivity implements View.OnTouchListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private Button mAttentionBtn;
    private Button mFollowBtn;
    private List<View> mSubViews;
    private ListView mAttentionList;
    private ListView mFollowList;
    private View mAttentionFooterView;
    private View mFollowFooterView;
    /**
     * Adapter 1 serves the friends list and is created in onCreate. Adapter 2 serves the followers
     * list and stays null until page 1 is first selected.
     */
    private MySimpleAdapter m_listAdapter1, m_listAdapter2;
    /**
     * These hold the task ids returned by the fetch calls. handleHttp compares each reply's task
     * id with them to pick the list, so each new request overwrites the id and a reply to an older
     * request no longer matches.
     */
    private String mAllFriendsTaskID4Follow;
    private String mAllFollowersTaskID4Follow;
    /**
     * This is the account whose lists are shown. It is read from the uin extra in onCreate and
     * sent with every page request.
     */
    int m_uin = 0;
    private Handler m_handler;
    private TextView mTitleView;
    // 0: friends page, 1: followers page
    private int mFocusView = 0;

    /**
     * Requests the page of friends that starts at adapter 1's cursor. The reply arrives on
     * m_handler, so m_handler and m_uin must be set before the first call.
     */
    private void loadAttentionFriends() {
        mAllFriendsTaskID4Follow = lightBloggingServices.getInstance()
                .fetchAllFriends(m_handler, m_uin, m_listAdapter1.iCursor);
    }

    /**
     * Works like loadAttentionFriends but for followers. It reads m_listAdapter2, so it can only
     * be called once that adapter exists.
     */
    private void loadFollowers() {
        mAllFollowersTaskID4Follow = lightBloggingServices.getInstance()
                .fetchAllFollowers(m_handler, m_uin, m_listAdapter2.iCursor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends);
        setTitle("好友");

        setRightBackgroundResource(R.color.friends_addfriend_selector);
        showLeft();
        setLeftClickListener(this);
        setRightClickListener(this);
        findViewById(R.id.titleView).setOnClickListener(this);

        inflater = getLayoutInflater();
        mAttentionBtn = (Button) findViewById(R.id.attention_btn);
        mFollowBtn = (Button) findViewById(R.id.fllow_btn);
        mAttentionBtn.setText("我的好友");
        mFollowBtn.setText("我的粉丝");
        mAttentionBtn.setBackgroundResource(R.drawable.friends_center_click);
        mFollowBtn.setBackgroundResource(R.drawable.friends_center_normal);
        mAttentionBtn.setOnTouchListener(this);
        mFollowBtn.setOnTouchListener(this);

        m_listAdapter1 = new MySimpleAdapter(this, false);
        // Both pages are standalone ListViews inflated without a parent, and the pager attaches
        // them. Each gets a footer holding the loading and no-data views, and that footer sits at
        // the position equal to the row count, which onItemClick skips.
        mAttentionList = (ListView) inflater.inflate(R.layout.public_list, null);
        mFollowList = (ListView) inflater.inflate(R.layout.public_list, null);
        mAttentionFooterView = inflater.inflate(R.layout.public_list_footer, null);
        mFollowFooterView = inflater.inflate(R.layout.public_list_footer, null);
        mAttentionList.addFooterView(mAttentionFooterView);
        mFollowList.addFooterView(mFollowFooterView);
        // Only the friends list gets an adapter here; the followers list gets its adapter the
        // first time page 1 is selected.
        mAttentionList.setAdapter(m_listAdapter1);
        mAttentionList.setOnItemClickListener(this);
        mFollowList.setOnItemClickListener(this);
        mSubViews = new ArrayList<View>();
        mSubViews.add(mAttentionList);
        mSubViews.add(mFollowList);
        viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
        // Page 0 is the friends list and page 1 the followers list, matching the order of
        // mSubViews and the values stored in mFocusView.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setCurrentItem(0);
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int idx) {
                        // The selected tab gets the click background and black text, and the other
                        // tab gets the normal background and gray text.
                        mFocusView = idx;
                        if (idx == 0) {
                            mAttentionBtn
                                    .setBackgroundResource(R.drawable.friends_center_click);
                            mAttentionBtn.setTextColor(getResources().getColor(R.color.text_black_color));
                            mFollowBtn
                                    .setBackgroundResource(R.drawable.friends_center_normal);
                            mFollowBtn.setTextColor(getResources().getColor(R.color.text_gray_color));
                        } else if (idx == 1) {
                            mFollowBtn
                                    .setBackgroundResource(R.drawable.friends_center_click);
                            mFollowBtn.setTextColor(getResources().getColor(R.color.text_black_color));
                            mAttentionBtn
                                    .setBackgroundResource(R.drawable.friends_center_normal);
                            mAttentionBtn.setTextColor(getResources().getColor(R.color.text_gray_color));
                            // followers are loaded lazily on first visit
                            if (m_listAdapter2 == null) {
                                // The adapter is marked as loading before the request, so
                                // onItemClick ignores taps until the first reply arrives.
                                m_listAdapter2 = new MySimpleAdapter(Friends.this, false);
                                mFollowList.setAdapter(m_listAdapter2);
                                m_listAdapter2.bLoading = true;
                                loadFollowers();
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        // getExtras() is read without a null check, so the starting intent must carry an int uin
        // extra.
        m_uin = getIntent().getExtras().getInt("uin");

        // The handler is built before the first fetch because fetchAllFriends is handed m_handler
        // to deliver its reply.
        m_handler = handleHttp();
        m_listAdapter1.bLoading = true;
        loadAttentionFriends();

        mTitleView = (TextView) findViewById(R.id.titleView);
        mTitleView.setClickable(true);
        mTitleView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constants.needRefreshList is a shared static flag, and it is cleared first so that each
        // setting causes one reload. Only the page in view is reloaded: its cursor goes back to 1,
        // its rows are dropped and the list is redrawn empty before the first page is fetched
        // again.
        if (Constants.needRefreshList) {
            Constants.needRefreshList = false;
            if (mFocusView == 0) {
                m_listAdapter1.iCursor = 1;
                m_listAdapter1.m_arrInfo.clear();
                m_listAdapter1.bLoading = true;
                m_listAdapter1.notifyDataSetChanged();
                loadAttentionFriends();
            } else if (mFocusView == 1) {
                m_listAdapter2.iCursor = 1;
                m_listAdapter2.m_arrInfo.clear();
                m_listAdapter2.bLoading = true;
                m_listAdapter2.notifyDataSetChanged();
                loadFollowers();
            }
        }
    }

    /**
     * Serves the two prebuilt lists in mSubViews as pages. Each page key is the view itself, so
     * isViewFromObject is an identity check, and destroyItem only detaches the list while the
     * activity keeps it.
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
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state; the page views live on in
            // mSubViews instead.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == mAttentionBtn) {
            viewPager.setCurrentItem(0, true);
        } else if (view == mFollowBtn) {
            viewPager.setCurrentItem(1, true);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // A tap on the title scrolls the page in view smoothly back to its top row.
        if (view.getId() == R.id.titleView) {
            if (mFocusView == 0) {
                if (mAttentionList != null) {
                    mAttentionList.smoothScrollToPosition(0);
                }
            } else {
                if (mFollowList != null) {
                    mFollowList.smoothScrollToPosition(0);
                }
            }
        } else if (view.getId() == R.id.public_titlebar_leftbtn) {
            finish();
        } else if (view.getId() == R.id.public_titlebar_rightbtn) {
            // The right title-bar button opens AddFriend.
            Intent intent = new Intent();
            intent.setClass(Friends.this, AddFriend.class);
            startActivity(intent);
        } else if (view == mTitleView) {
            if (mFocusView == -1) {
                return;
            }
            if (mFocusView == 0) {
                mAttentionList.setSelection(0);
            } else {
                mFollowList.setSelection(0);
            }
        }
    }

    /**
     * Builds the main-thread handler that receives fetch results. A message's task id string is
     * checked against the follower id first and then the friend id; any other message goes
     * straight to the base handler. On success, the reply's iOffset becomes the cursor for the
     * next page and its rows are appended after the existing ones.
     */
    public Handler handleHttp() {
        Handler m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                if (data != null
                        && data.getString("apache.httputil.async.task.id") != null
                        && data.getString("apache.httputil.async.task.id").equals(
                        mAllFollowersTaskID4Follow)) {
                    HttpResponseCommon rsp = (HttpResponseCommon) data.getParcelable("apache.httputil.async.result");
                    // An errNo_ of 0 means success, and additionPart_ then holds the page, which
                    // may be null.
                    if (rsp.errNo_ == 0) {
                        ResponseBaseInfoArray info =
                                (ResponseBaseInfoArray) rsp.additionPart_;
                        if (info != null) {
                            // iOffset is the cursor for the next request, and 0 means there is no
                            // further page, which also stops getView from asking for more. For
                            // example, a reply with iOffset 21 makes the next request start at 21.
                            m_listAdapter2.iCursor = info.iOffset;
                            for (BaseInfo basic : info.arrUserBaseInfo) {
                                m_listAdapter2.m_arrInfo.add(basic);
                            }
                        }
                        // Clearing bLoading lets rows take taps again, and notifyDataSetChanged
                        // draws the appended rows.
                        m_listAdapter2.bLoading = false;
                        m_listAdapter2.notifyDataSetChanged();

                        // With no data or no further pages, the no-data text replaces the loading
                        // indicator. Otherwise the indicator is shown for the next page.
                        if (info == null || info.iOffset == 0) {
                            mFollowFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            mFollowFooterView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                        } else {
                            mFollowFooterView.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
                            mFollowFooterView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a failed reply the rows stay unchanged and the list takes clicks again.
                        m_listAdapter2.bLoading = false;
                        // Shows the server's errInfo_ when it is non-empty, and a generic failure
                        // text otherwise.
                        Util.ShowTips(Friends.this,
                                (rsp.errInfo_ != null && !rsp.errInfo_.equals("")) ? rsp.errInfo_
                                        : "数据拉取失败");
                    }
                } else if (data != null
                        && data.getString("apache.httputil.async.task.id") != null
                        && data.getString("apache.httputil.async.task.id").equals(
                        mAllFriendsTaskID4Follow)) {
                    // Handles the friends reply the same way as the followers reply above, using
                    // adapter 1 and its footer.
                    HttpResponseCommon rsp = (HttpResponseCommon) data.getParcelable("apache.httputil.async.result");
                    if (rsp.errNo_ == 0) {
                        ResponseBaseInfoArray info =
                                (ResponseBaseInfoArray) rsp.additionPart_;
                        if (info != null) {
                            m_listAdapter1.iCursor = info.iOffset;
                            for (BaseInfo basic : info.arrUserBaseInfo) {
                                m_listAdapter1.m_arrInfo.add(basic);
                            }
                        }
                        m_listAdapter1.bLoading = false;
                        m_listAdapter1.notifyDataSetChanged();

                        if (info == null || info.iOffset == 0) {
                            mAttentionFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            mAttentionFooterView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                        } else {
                            mAttentionFooterView.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
                            mAttentionFooterView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                        }
                    } else {
                        m_listAdapter1.bLoading = false;
                        Util.ShowTips(Friends.this,
                                (rsp.errInfo_ != null && !rsp.errInfo_.equals("")) ? rsp.errInfo_
                                        : "数据拉取失败");
                    }
                }
                super.handleMessage(msg);
            }
        };
        return m_handler;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        if (adapterView == mAttentionList) {
            // bLoading blocks taps while a page is being fetched. A position equal to the row
            // count is the footer, which has no row data behind it.
            if (!m_listAdapter1.bLoading && position != m_listAdapter1.m_arrInfo.size()) {

                BaseInfo intent_uinfo = (BaseInfo) m_listAdapter1.m_arrInfo
                        .get(position);
                // An isQun of 0 marks a user row, which is cast to UserBaseInfo and opens HomePage
                // with its uin. Any other value is cast to QunBaseInfo and opens GroupBlog with
                // the group's account, name, intro and picture url.
                if (intent_uinfo.isQun == 0) {
                    Intent intent = new Intent(Friends.this, HomePage.class);
                    UserBaseInfo infos = (UserBaseInfo) intent_uinfo;
                    intent.putExtra("uin", infos.uin_);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Friends.this, GroupBlog.class);
                    QunBaseInfo qInfo = (QunBaseInfo) intent_uinfo;
                    intent.putExtra("gaccount", qInfo.gaccount);
                    intent.putExtra("name", qInfo.gname);
                    intent.putExtra("summary", qInfo.gintro);
                    intent.putExtra("gPicUrl", qInfo.gface);
                    startActivity(intent);
                }

            }
        } else if (adapterView == mFollowList) {
            if (!m_listAdapter2.bLoading && position != m_listAdapter2.m_arrInfo.size()) {
                BaseInfo intent_uinfo = (BaseInfo) m_listAdapter2.m_arrInfo
                        .get(position);
                if (intent_uinfo.isQun == 0) {
                    Intent intent = new Intent(Friends.this, HomePage.class);
                    UserBaseInfo uInfo = (UserBaseInfo) intent_uinfo;
                    intent.putExtra("uin", uInfo.uin_);
                    // Follower rows also pass gender and nickname to HomePage.
                    intent.putExtra("gender", uInfo.bGender_);
                    intent.putExtra("nickName", uInfo.strNickName_);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Friends.this, GroupBlog.class);
                    QunBaseInfo qInfo = (QunBaseInfo) intent_uinfo;
                    intent.putExtra("gaccount", qInfo.gaccount);
                    intent.putExtra("name", qInfo.gname);
                    intent.putExtra("summary", qInfo.gintro);
                    intent.putExtra("gPicUrl", qInfo.gface);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Row adapter for one list. It passes no data to SimpleAdapter and serves m_arrInfo itself
     * through getCount and getView. iCursor is where the next page starts: 1 for the first page
     * and 0 once the server reports no more. bLoading is set while a request is pending and is
     * read by onItemClick.
     */
    class MySimpleAdapter extends SimpleAdapter {
        Friends context = null;
        CacheViewHelper helper = new CacheViewHelper();
        boolean bLoading = false;
        int iCursor = 1;
        ArrayList<BaseInfo> m_arrInfo = new ArrayList<BaseInfo>();
        boolean bAutoLoadMore;

        public MySimpleAdapter(Friends context, boolean bAutoLoadMore) {
            super(context, null, 0, null, null);
            this.context = context;
            this.bAutoLoadMore = bAutoLoadMore;
        }

        /**
         * Delegates to the helper; the rows in m_arrInfo are left as they are.
         */
        public void Clear() {
            helper.Clear();
        }

        @Override
        public int getCount() {
            return m_arrInfo.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cache = null;
            cache = convertView;
            TextView name, age, area, quninfo;
            RoundCornerImageView image;
            if (cache == null) {
                // A new row inflates the item layout and stores its child views in the helper,
                // keyed by id. Recycled rows then read them back from the helper instead of
                // searching the layout again.
                cache = LayoutInflater.from(context).inflate(
                        R.layout.friends_list_item, null);
                name = (TextView) cache.findViewById(R.id.name);
                age = (TextView) cache.findViewById(R.id.age);
                area = (TextView) cache.findViewById(R.id.area);
                quninfo = (TextView) cache.findViewById(R.id.quninfo);
                image = (RoundCornerImageView) cache.findViewById(R.id.head);
                helper.setTag(cache, R.id.name, name);
                helper.setTag(cache, R.id.age, age);
                helper.setTag(cache, R.id.area, area);
                helper.setTag(cache, R.id.head, image);
                helper.setTag(cache, R.id.quninfo, quninfo);
            } else {
                name = (TextView) helper.getTag(cache, R.id.name);
                age = (TextView) helper.getTag(cache, R.id.age);
                area = (TextView) helper.getTag(cache, R.id.area);
                image = (RoundCornerImageView) helper.getTag(cache, R.id.head);
                quninfo = (TextView) helper.getTag(cache, R.id.quninfo);
            }
            // Positions past the last row are not bound, so the recycled views keep whatever they
            // showed before.
            if (position < m_arrInfo.size()) {
                BaseInfo info = (BaseInfo) m_arrInfo.get(position);
                String url = "";
                int fallBackId = 0;
                // The default head is the placeholder and fallback unless a user row with gender 0
                // or 1 picks a gender-specific head below.
                Bitmap preset = aq.getCachedImage(R.drawable.head_default);
                fallBackId = R.drawable.head_default;
                // An exact class comparison picks the binding: group rows show a name and intro
                // and hide age and area, and user rows do the reverse.
                if (info.getClass() == QunBaseInfo.class) {
                    QunBaseInfo qInfo = (QunBaseInfo) info;
                    // The group name is parsed as HTML, and a group with no name shows its account
                    // instead.
                    name.setText(qInfo.gname != null ? Html
                            .fromHtml(qInfo.gname) : qInfo.gaccount);
                    quninfo.setText(qInfo.gintro);
                    quninfo.setVisibility(View.VISIBLE);
                    age.setVisibility(View.GONE);
                    area.setVisibility(View.GONE);
                    url = qInfo.gface;
                } else if (info.getClass() == UserBaseInfo.class) {
                    UserBaseInfo uInfo = (UserBaseInfo) info;
                    // The nickname is parsed from HTML to plain text, falling back to the account.
                    // Names longer than 10 characters are cut to 9 plus an ellipsis, so a
                    // 12-character name shows its first 9 characters and then "…", while a
                    // 10-character name is shown whole.
                    String s = uInfo.strNickName_ != null ? Html.fromHtml(
                            uInfo.strNickName_).toString() : uInfo.strAccount_;
                    name.setText(s.length() > 10 ? s.substring(0, 9) + "…" : s);
                    StringBuilder sb = new StringBuilder();
                    // A bGender_ of 0 gets the female badge and any other value gets the male
                    // badge; the badge is drawn as the age view's background.
                    if (uInfo.bGender_ == 0) {
                        age.setBackgroundResource(R.drawable.public_gender_female_bg);
                    } else {
                        age.setBackgroundResource(R.drawable.public_gender_male_bg);
                    }
                    // 127 means the age is unknown
                    if (uInfo.bAge_ != 127) {
                        // A negative age is also shown blank. Otherwise the number is followed by
                        // a space, so 23 becomes "23 ".
                        if (uInfo.bAge_ >= 0) {
                            age.setText(uInfo.bAge_ + " ");
                        } else {
                            age.setText("");
                        }
                    } else {
                        age.setText("");
                    }
                    area.setText(sb.append(uInfo.strLocation_).toString());
                    // Only genders 0 and 1 replace the default head; any other value keeps
                    // head_default as placeholder and fallback.
                    if (uInfo.bGender_ == 0) {
                        fallBackId = R.drawable.public_head_female;
                        preset = aq
                                .getCachedImage(R.drawable.public_head_female);
                    } else if (uInfo.bGender_ == 1) {
                        fallBackId = R.drawable.public_head_male;
                        preset = aq.getCachedImage(R.drawable.public_head_male);
                    }
                    url = uInfo.strPicURL_;

                    quninfo.setVisibility(View.GONE);
                    age.setVisibility(View.VISIBLE);
                    area.setVisibility(View.VISIBLE);
                }
                // A cached bitmap for the url is set directly. Otherwise the url is requested
                // together with fallBackId and preset, so the chosen default head covers a missing
                // or failed picture.
                Bitmap bitmap = aq.getCachedImage(url);
                if (bitmap != null) {
                    aq.id(image).image(bitmap);
                } else {
                    aq.id(image).image(url, true, true, 0, fallBackId, preset,
                            AQuery.FADE_IN_NETWORK);
                }
                // reaching the last row loads the next page
                if (iCursor > 0 && position == (m_arrInfo.size() - 1)) {
                    // Binding the last row with a nonzero cursor marks the adapter as loading and
                    // asks for the page at iCursor. The parent view tells which list this adapter
                    // serves, and once the final page has set iCursor to 0 no request is made.
                    bLoading = true;
                    if (parent == mFollowList) {
                        loadFollowers();
                    } else if (parent == mAttentionList) {
                        loadAttentionFriends();
                    }
                }
            }

            return cache;
        }
    }
}
