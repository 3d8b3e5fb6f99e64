/*
 * Shows a paged list of recent visitors, fetched asynchronously through lightBloggingServices and
 * delivered back as Handler messages tagged with a task ID. onCreate builds the list, its footer
 * and the adapter, then calls loadMore. The Handler from handleHttp compares each reply's task ID
 * with the stored IDs to decide whether the reply is a page of visitors or the result of a sent
 * message. MySimpleAdapter holds the rows and the paging cursor, binds each row, and asks for the
 * next page when the last row is drawn. Rows with a score of at least 1 get a button that sends a
 * randomly chosen canned message to that visitor.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.QunBaseInfo;
import com.mirevo.lightBlogging.beans.VisitorInfo;
import com.mirevo.lightBlogging.beans.VisitorInfoArray;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is also the click listener for the title view and for both title bar buttons;
 * onClick tells them apart by view id.
 */
public class Visitors extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in onCreate and passed with every request, so each reply comes back to this
     * activity's handleMessage.
     */
    private Handler m_handler;
    private MySimpleAdapter m_listAdapter;
    private ListView mListView;
    private View mFooterView;
    private View mTitleView;
    /**
     * Task ID of the latest page request; a reply is appended to the list only when its task ID
     * equals this value.
     */
    private String mTaskID4Follow;
    /**
     * Reassigned to the current row's button on every getView call, so it refers only to the row
     * bound most recently.
     */
    private ImageButton mAttitude;
    /**
     * Maps a task ID to the row and button stored with it at click time; an entry is removed when
     * a successful reply carrying that ID arrives.
     */
    private HashMap<String, ItemBean> mAttitudeBtnMap;
    /**
     * Hold the task IDs returned by the last sendMailContent call from the attitude_bs button and
     * from the gratitude button; the handler compares replies against them.
     */
    private String m_taskID_attitude_bs, m_taskID_attitude_gx;
    /**
     * Filled from resources at click time; mAttitudeRandom holds the text that is actually sent.
     */
    private String[] mAttitudeArray;
    private String mAttitudeRandom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_only_list);
        setTitle("访客");
        this.showLeft();
        // 刷新按钮。
        this.setRightBackgroundResource(R.color.public_refresh_selector);
        this.setRightClickListener(this);
        this.setLeftClickListener(this);

        mTitleView = findViewById(R.id.titleView);
        mTitleView.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.public_list_footer, null);
        mListView.addFooterView(mFooterView);

        // The handler has to exist before the first loadMore, because the request is bound to
        // m_handler.
        m_handler = handleHttp();

        m_listAdapter = new MySimpleAdapter(this, false);
        mListView.setAdapter(m_listAdapter);
        // Marks a fetch as running, so item taps are ignored until the first reply clears the
        // flag.
        m_listAdapter.bLoading = true;
        mAttitudeBtnMap = new HashMap<String, ItemBean>();
        // Requests the first page with the adapter's starting cursor of 1.
        loadMore();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Taps during a fetch are dropped, and that includes taps on the footer.
                if (m_listAdapter.bLoading) {
                    return;
                }

                // The footer sits after the rows, so its position equals the row count. With 12
                // rows, position 12 is the footer, and tapping it asks for the next page.
                if (position == m_listAdapter.m_arrInfo.size()) // the last
                {
                    m_listAdapter.bLoading = true;
                    loadMore();
                    m_listAdapter.notifyDataSetChanged();
                } else {
                    VisitorInfo intent_info = m_listAdapter.m_arrInfo.get(position);
                    // An isQun of 0 opens a person's page with uin, nickname and gender. Any other
                    // value opens a group page, passing gaccount as the uin and isqun as true.
                    if (intent_info.info_.isQun == 0) {

                        Intent intent = new Intent(Visitors.this, HomePage.class);
                        intent.putExtra("uin", intent_info.info_.uin_);
                        intent.putExtra("nickName", intent_info.info_.strNickName_);
                        intent.putExtra("gender", intent_info.info_.bGender_);
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(Visitors.this, HomePage.class);
                        intent.putExtra("uin", ((QunBaseInfo) (Object) intent_info.info_).gaccount);
                        intent.putExtra("isqun", true);
                        startActivity(intent);

                    }

                }
            }
        });
    }

    /**
     * Builds the Handler that receives every async reply. The bundle's task ID chooses the branch,
     * checked in this order: list page, pending mail in mAttitudeBtnMap, gratitude send,
     * attitude_bs send. Messages without a task ID reach only the base handleMessage.
     */
    public Handler handleHttp() {
        Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                Bundle bun = msg.getData();
                if (bun != null
                        && bun.getString("apache.httputil.async.task.id") != null
                        && bun.getString("apache.httputil.async.task.id").equals(
                                mTaskID4Follow)) {
                    HttpResponseCommon rsp = (HttpResponseCommon) bun
                            .getParcelable("apache.httputil.async.result");
                    // On success the new rows are appended and the cursor moves to the server's
                    // iOffset. An iOffset of 0, or no payload at all, means there are no further
                    // pages.
                    if (rsp.errNo_ == 0) {
                        m_listAdapter.bLoading = false;
                        VisitorInfoArray info = (VisitorInfoArray) rsp.additionPart_;
                        if (info != null) {
                            m_listAdapter.iCursor = info.iOffset;
                            for (VisitorInfo basic : info.arrVisitorInfo)
                                m_listAdapter.m_arrInfo.add(basic);
                        }
                        m_listAdapter.bLoading = false;
                        m_listAdapter.notifyDataSetChanged();
                        // When no pages are left, an empty list shows the no-data text in the
                        // footer, while a non-empty list drops the footer so it can't be tapped to
                        // load again.
                        if (info == null || info.iOffset == 0) {
                            if (m_listAdapter.m_arrInfo.size() == 0) {
                                mFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                mFooterView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                            } else {
                                mListView.removeFooterView(mFooterView);
                            }
                        } else {
                            mFooterView.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // On failure the loading flag is cleared, so a later footer tap can retry.
                        // The server's error text is shown when it is non-empty; otherwise a
                        // generic fetch failure note appears.
                        m_listAdapter.bLoading = false;
                        Util.ShowTips(Visitors.this,
                                rsp.errInfo_ != null && !rsp.errInfo_.equals("") ? rsp.errInfo_
                                        : "数据拉取失败");
                    }

                } else if (bun != null
                        && bun.getString("apache.httputil.async.task.id") != null
                        && mAttitudeBtnMap.containsKey(bun.getString("apache.httputil.async.task.id"))) {// 邮件类型的响应

                    // Reached only when the task ID is a key of mAttitudeBtnMap. Because this
                    // branch is tested first, such IDs never reach the two send branches below. On
                    // success it only removes the entry.
                    HttpResponseCommon rsp = (HttpResponseCommon) bun
                            .getParcelable("apache.httputil.async.result");

                    if (rsp != null) {
                        if (rsp.errNo_ == 0) {
                            @SuppressWarnings("unused")
                            ItemBean itemBean = mAttitudeBtnMap.get(bun
                                    .getString("apache.httputil.async.task.id"));

                            mAttitudeBtnMap.remove(bun
                                    .getString("apache.httputil.async.task.id"));
                        } else {
                            Util.ShowTips(Visitors.this, "对不起，操作失败！");
                        }

                    }

                } else if (bun != null
                        && bun.getString("apache.httputil.async.task.id") != null
                        && bun.getString("apache.httputil.async.task.id").equals(
                                m_taskID_attitude_gx)) {// 感谢ta

                    // Handles the reply to a gratitude send. Success records an analytics event
                    // and shows a confirmation; failure shows the server's text, or a generic
                    // failure note if that text is empty.
                    HttpResponseCommon rsp = (HttpResponseCommon) bun
                            .getParcelable("apache.httputil.async.result");
                    if (rsp.errNo_ == 0) {

                        MobclickAgent.onEvent(Visitors.this, "1010", "感谢ta次数");

                        Util.ShowTips(Visitors.this, "发送成功！");

                    } else {
                        Util.ShowTips(Visitors.this, rsp.errInfo_ != null && !rsp.errInfo_.equals("") ? rsp.errInfo_
                                : "发送失败");
                    }

                } else if (bun != null
                        && bun.getString("apache.httputil.async.task.id") != null
                        && bun.getString("apache.httputil.async.task.id").equals(
                                m_taskID_attitude_bs)) {// 鄙视ta

                    // Handles the attitude_bs send the same way, except the analytics event uses a
                    // different label.
                    HttpResponseCommon rsp = (HttpResponseCommon) bun
                            .getParcelable("apache.httputil.async.result");
                    if (rsp.errNo_ == 0) {

                        MobclickAgent.onEvent(Visitors.this, "1010", "鄙视ta次数");

                        Util.ShowTips(Visitors.this, "发送成功！");

                    } else {
                        Util.ShowTips(Visitors.this, rsp.errInfo_ != null && !rsp.errInfo_.equals("") ? rsp.errInfo_
                                : "发送失败");
                    }

                }

                // Runs after whichever branch matched, so every message also reaches the base
                // Handler.
                super.handleMessage(msg);
            }
        };
        return handler;
    }
    

    /**
     * Starts a fetch from the adapter's current cursor and stores the returned task ID. It
     * replaces any earlier ID, so only the latest request's reply is appended.
     */
    public void loadMore() {
        mTaskID4Follow = lightBloggingServices.getInstance().recentVisitors(
                m_handler, m_listAdapter.iCursor);
    }

    /**
     * Built with null data and layout, so SimpleAdapter's own binding is unused and rows come
     * straight from m_arrInfo. getCount counts only rows, which keeps the footer outside it.
     */
    class MySimpleAdapter extends SimpleAdapter {
        private CacheViewHelper helper;
        private boolean bLoading;
        private boolean bAutoLoadMore;
        private BaseActivity context;
        /**
         * Paging cursor sent with each request. It starts at 1 and is set to the server's iOffset
         * after each page; a value of 0 stops the automatic next-page request in getView.
         */
        private int iCursor;
        private ArrayList<VisitorInfo> m_arrInfo;

        public MySimpleAdapter(BaseActivity context, boolean bAutoLoadMore) {
            super(context, null, 0, null, null);
            this.helper = new CacheViewHelper();
            this.bLoading = false;
            this.iCursor = 1;
            this.bAutoLoadMore = bAutoLoadMore;
            this.context = context;
            this.m_arrInfo = new ArrayList<VisitorInfo>();
        }

        public void Clear() {
            helper.Clear();
        }

        public int getCount() {
            return m_arrInfo.size();
        }

        public View getView(final int position, View cacheView, ViewGroup parent) {
            View vContentView = cacheView;

            TextView nameView;
            TextView timeView;
            TextView markView;
            TextView mark1View;
            TextView mark2View;
            RoundCornerImageView headView;
            
            int gender=0;

            // A new row inflates the layout and stores each child view in helper, keyed by id. A
            // recycled row reads those views back instead of searching the view tree again.
            if (cacheView == null) {
                vContentView = LayoutInflater.from(context).inflate(
                        R.layout.vistors_list_item, null);
                nameView = (TextView) vContentView.findViewById(R.id.name);
                timeView = (TextView) vContentView.findViewById(R.id.time);
                markView = (TextView) vContentView.findViewById(R.id.mark_num);
                mark1View = (TextView) vContentView.findViewById(R.id.mark1);
                mark2View = (TextView) vContentView.findViewById(R.id.mark2);
                mAttitude = (ImageButton) vContentView
                        .findViewById(R.id.attitude);
                headView = (RoundCornerImageView) vContentView
                        .findViewById(R.id.head);
                helper.setTag(vContentView, R.id.name, nameView);
                helper.setTag(vContentView, R.id.head, headView);
                helper.setTag(vContentView, R.id.time, timeView);
                helper.setTag(vContentView, R.id.mark_num, markView);
                helper.setTag(vContentView, R.id.mark1, mark1View);
                helper.setTag(vContentView, R.id.mark2, mark2View);
                helper.setTag(vContentView, R.id.attitude, mAttitude);
            } else {
                nameView = (TextView) helper.getTag(vContentView, R.id.name);
                headView = (RoundCornerImageView) helper.getTag(vContentView,
                        R.id.head);
                timeView = (TextView) helper.getTag(vContentView, R.id.time);
                markView = (TextView) helper.getTag(vContentView,
                        R.id.mark_num);
                mark1View = (TextView) helper.getTag(vContentView, R.id.mark1);
                mark2View = (TextView) helper.getTag(vContentView, R.id.mark2);

                mAttitude = (ImageButton) helper.getTag(vContentView,
                        R.id.attitude);
            }
            
            if (position < m_arrInfo.size()) {
                VisitorInfo info = m_arrInfo.get(position);
                String url = "";
                
                // Binding runs only when the object's class is exactly VisitorInfo. For a
                // subclass, the texts keep whatever the recycled row showed, url stays empty and
                // gender stays 0.
                if (info.getClass() == VisitorInfo.class) {
                    VisitorInfo uInfo = (VisitorInfo) info;
                    
                    // vip_ 1 shows the name in red and 0 shows it in black; any other value keeps
                    // the colour the recycled row already had.
                    if (uInfo.info_.vip_==1) {
                        nameView.setTextColor(getResources().getColor(R.color.text_red_color));
                    }else if(uInfo.info_.vip_==0){
                        nameView.setTextColor(getResources().getColor(R.color.text_black_color));
                    }
                    
                    // HTML in the nickname is turned into plain text, and the account is used when
                    // there is no nickname. Names longer than 10 characters are cut to 9 plus an
                    // ellipsis, so a 12-character name is shown as 10 characters.
                    String s = uInfo.info_.strNickName_ != null ? Html.fromHtml(uInfo.info_.strNickName_).toString()
                            : uInfo.info_.strAccount_;
                    nameView.setText(s.length() > 10 ? s.substring(0, 9) + "…": s);

                    gender = uInfo.info_.bGender_;
                    String getdate;
                    // If the time string can't be parsed or formatted, the raw time_ is shown
                    // instead.
                    try {
                         getdate = Util.formatedTime(Util
                                .praseString2Date(info.time_), 1);
                    } catch (Exception e) {
                        getdate = uInfo.time_;
                        e.printStackTrace();
                    }
                    timeView.setText(getdate);

                    float getscore = 0;
                    // A null or empty score counts as 0. A non-numeric string makes parseFloat
                    // throw NumberFormatException out of getView.
                    if (uInfo.score_ != null && uInfo.score_.length() > 0) {
                        getscore = Float.parseFloat(uInfo.score_);
                    }

                    System.out.println("---getscore---" + getscore);
                    // A score of 1 or more shows the rating and the attitude button. For example,
                    // 7.0 gets the gratitude button, 5.0 the attitude_bs button, and 0.5 only the
                    // text saying the visitor viewed the homepage.
                    if (getscore >= 1) {
                        mark1View.setVisibility(View.VISIBLE);
                        mark2View.setVisibility(View.VISIBLE);
                        markView.setVisibility(View.VISIBLE);
                        mAttitude.setVisibility(View.VISIBLE);

                        markView.setText(String.valueOf(getscore));
                        mark1View
                                .setText(uInfo.info_.bGender_ == 0 ? "她给我打了"
                                        : "他给我打了");
                        if (getscore > 6.5) {

                            if (uInfo.info_.bGender_ == 0) {
                                mAttitude
                                        .setBackgroundResource(R.color.gxhertestselector);
                            } else
                                mAttitude
                                        .setBackgroundResource(R.color.gxhimtestselector);

                            // Each click stores the row under the current value of
                            // m_taskID_attitude_gx, picks a random line from attitude_gratitude
                            // and mails it to this visitor. The task ID returned by that send then
                            // replaces m_taskID_attitude_gx.
                            mAttitude
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            ItemBean bean = new ItemBean();
                                            bean.iPosition = position;
                                            bean.attitudeImBtn = (ImageButton) v;
                                            mAttitudeBtnMap.put(
                                                    m_taskID_attitude_gx, bean);
                                            mAttitudeArray = context
                                                    .getResources()
                                                    .getStringArray(
                                                            R.array.attitude_gratitude);
                                            mAttitudeRandom = getRandomattitude(mAttitudeArray);
                                            m_taskID_attitude_gx = lightBloggingServices
                                                    .getInstance()
                                                    .sendMailContent(
                                                            m_handler,
                                                            uInfo.info_.uin_,
                                                            mAttitudeRandom);

                                        }
                                    });
                        } else if (getscore <= 6.5 && getscore >= 1) {

                            if (uInfo.info_.bGender_ == 0)
                                mAttitude
                                        .setBackgroundResource(R.color.bshertestselector);
                            else
                                mAttitude
                                        .setBackgroundResource(R.color.bshimtestselector);
                            // Follows the same flow, using the attitude_bs lines and
                            // m_taskID_attitude_bs.
                            mAttitude
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View v) {
                                            ItemBean bean = new ItemBean();
                                            bean.iPosition = position;
                                            bean.attitudeImBtn = (ImageButton) v;
                                            mAttitudeBtnMap.put(
                                                    m_taskID_attitude_bs, bean);
                                            mAttitudeArray = context
                                                    .getResources()
                                                    .getStringArray(
                                                            R.array.attitude_bs);
                                            mAttitudeRandom = getRandomattitude(mAttitudeArray);
                                            m_taskID_attitude_bs = lightBloggingServices
                                                    .getInstance()
                                                    .sendMailContent(
                                                            m_handler,
                                                            uInfo.info_.uin_,
                                                            mAttitudeRandom);
                                        }
                                    });
                        }
                    } else {
                        // Scores below 1 show only the viewed-homepage text. The score views and
                        // the button are made INVISIBLE rather than GONE, so the row keeps its
                        // layout.
                        mark1View
                                .setText(uInfo.info_.bGender_ == 0 ? "她浏览了我的主页"
                                        : "他浏览了我的主页");

                        mark1View.setVisibility(View.VISIBLE);
                        mark2View.setVisibility(View.INVISIBLE);
                        markView.setVisibility(View.INVISIBLE);
                        mAttitude.setVisibility(View.INVISIBLE);
                    }
                    url = uInfo.info_.strPicURL_;
                }

                // A cached bitmap for the URL is shown at once. Otherwise a placeholder is chosen
                // by gender, male only when gender is 1 and female in every other case, and passed
                // along with the URL.
                Bitmap bitmap = aq.getCachedImage(url);

                if (bitmap != null) {
                    aq.id(headView).image(bitmap);
                } else {
                    aq.getCachedImage(R.drawable.head_default);
                    int headRes;
                    Bitmap preset;
                    // 1 表示男性
                    if (gender == 1) {
                        headRes = R.drawable.public_head_male;
                        preset = aq.getCachedImage(R.drawable.public_head_male);
                    } else {
                        headRes = R.drawable.public_head_female;
                        preset = aq.getCachedImage(R.drawable.public_head_female);
                    }
                    aq.id(headView).image(url, true, true, 0, headRes, preset, -2);
                }
            }
            // Drawing the last row while the cursor is non-zero requests the next page, so
            // scrolling to the end loads more without a footer tap.
            if (iCursor > 0 && position == m_arrInfo.size() - 1) {
                bLoading = true;
                loadMore();
            }
            return vContentView;
        }
    }

    /**
     * A title tap scrolls back to the top, the left button closes the screen, and the right button
     * restarts paging from cursor 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleView:
                mListView.setSelection(0);
                break;
            case R.id.public_titlebar_leftbtn:
                finish();
                break;
            case R.id.public_titlebar_rightbtn:
                m_listAdapter.m_arrInfo.clear();
                m_listAdapter.iCursor = 1;
                m_listAdapter.bLoading = true;
                // The footer is removed once every page has arrived, so a refresh adds it back
                // before loading.
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(mFooterView);
                }
                loadMore();
                m_listAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Records the row position and button a mail send came from; the handler removes it only when
     * that send succeeds.
     */
    class ItemBean {
        int iPosition;
        ImageButton attitudeImBtn;
    }

    /**
     * 随机返回邮件数组上的一个内容。
     */
    private String getRandomattitude(String[] attitude) {
        String Randomattitude;
        // Math.random()*10 falls in [0,10), so ran is 0 to 9 and ran/2 is 0 to 4. For example,
        // 0.73 gives 7 and then 3. Only the first five entries can ever be picked, and the array
        // needs at least five.
        int ran = (int) (Math.random() * 10);
        int random = ran / 2;
        Randomattitude = attitude[random];
        return Randomattitude;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload. The list is emptied, and a fetch starts from
        // m_listAdapter.iCursor as it stands.
        switch (resultCode) {
            case RESULT_OK:
                m_listAdapter.m_arrInfo.clear();
                m_listAdapter.notifyDataSetChanged();
                m_listAdapter.bLoading = true;
                loadMore();
        }
    }
}
