/*
 * Shows the list of game topics in pages of ten, fetched from HttpTaskManager by cursor and
 * appended to MySimpleAdapter's m_arrInfo. The adapter drives loading: binding the last row calls
 * loadMore with the stored cursor. The shared handler then appends the reply, stores the next
 * cursor and switches the footer between its loading and no-data states. A pull refresh sets
 * bPullRefresh, which pauses auto-loading and makes the next accepted reply clear the rows and the
 * section-title state before appending. Only replies to the request whose id is in mTaskID are
 * applied, and tapping a row opens SpecialSubjectDetail with that topic's data.
 */
package com.mirevo.gamecenter.ui.specialsubject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.SpecialSubjectItem;
import com.mirevo.gamecenter.bean.SpecialSubjectResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.TabBaseActivity;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.ui.customview.PullToRefreshListView;
import com.mirevo.gamecenter.ui.customview.RoundCornerImageView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

// 游戏专题界面
public class SpecialSubject extends TabBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
    PullToRefreshListView.OnRefreshListener {

  private PullToRefreshListView mListView;
  private View mFooter;
  private MySimpleAdapter mListAdapter;
  private SimpleJsonHttpResponseHandler mHandler;
  /**
   * Set by onRefresh and cleared when the current request succeeds or fails; while it is set,
   * getView starts no page loads.
   */
  private boolean bPullRefresh = false;
  /** the latest page request: the last row may be bound several times before its page arrives */
  private String mTaskID;
  protected AQuery aq;
  /**
   * The preset is shown in an image view while its remote image loads, and fallbackid is the
   * drawable shown if the load fails; both come from head_default.
   */
  private Bitmap preset;
  private int fallbackid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.special_subject);

    setTitle("游戏专题");
    hiddenLeft();
    hiddenRight();
    this.aq = new AQuery(this);
    fallbackid = R.drawable.head_default;
    preset = aq.getCachedImage(R.drawable.head_default);
    mHandler = handleHttp();
    mFooter = this.getLayoutInflater().inflate(R.layout.public_list_footer, null);

    mListView = (PullToRefreshListView) findViewById(R.id.gamelist);
    // The padding equals the pixel height of the decoded split-line drawable.
    Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),
        R.drawable.public_splitline_list);
    int height = myBitmap.getHeight();
    // header默认是隐藏的， 以达到下拉刷新(pulldown to refresh)
    mListView.setPadding(0, -height, 0, 0);
    mListView.setonRefreshListener(this);
    mListView.addFooterView(mFooter);
    mListAdapter = new MySimpleAdapter(this);
    mListView.setAdapter(mListAdapter);
    mListView.setOnItemClickListener(this);
    // The first request uses the adapter's starting cursor of 1.
    loadMore(String.valueOf(mListAdapter.iCursor));

  }

  // 异步请求
  private SimpleJsonHttpResponseHandler handleHttp() {
    SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler() {

      @Override
      public void onSimpleSuccess(BaseBean bean) {
        // A reply to any earlier request is dropped, because mTaskID holds only the id of the most
        // recent one.
        if (!getTaskID().equals(mTaskID)) {
          return;
        }
        // The rows are cleared only when the refresh's reply arrives, so the old rows stay visible
        // during the pull. The title flags go back to false and the indexes to -1 so getView picks
        // section titles afresh.
        if (bPullRefresh) {
          mListAdapter.m_arrInfo.clear();
          mListAdapter.isShowWeek = false;
          mListAdapter.isShowMonth = false;
          mListAdapter.isShowBefore = false;
          mListAdapter.showWeekIdx = -1;
          mListAdapter.showMonthIdx = -1;
          mListAdapter.showBeforeIdx = -1;
          bPullRefresh = false;
        }
        SpecialSubjectResponse specialsublist = (SpecialSubjectResponse) bean;
        for (SpecialSubjectItem basic : specialsublist.getTopic()) {
          mListAdapter.m_arrInfo.add(basic);
        }
        mListAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
        // 下一页游标，-1 表示没有更多数据
        int cur = Integer.valueOf(specialsublist.getNextCursor());
        mListAdapter.iCursor = cur;
        // While more pages remain, the footer keeps its loading indicator, because the next page
        // loads as soon as the last row is bound.
        if (cur == -1) {
          mFooter.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
          mFooter.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        } else {
          mFooter.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
          mFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onSimpleFailed(int errorCode) {
        // A failure clears bPullRefresh so auto-loading resumes, and it hides the loading
        // indicator. The rows and the cursor stay as they were, so binding the last row again
        // retries the same page.
        if (!getTaskID().equals(mTaskID)) {
          return;
        }
        bPullRefresh = false;
        mListView.onRefreshComplete();
        mFooter.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
      }

    };
    return handler;
  }

  /**
   * Each call issues a new request for ten items at the given cursor and overwrites mTaskID, so
   * only that request's reply will be applied.
   */
  private void loadMore(String cursor) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("itemscount", "10");
    param.put("cursor", cursor);
    mTaskID = HttpTaskManager.getSpecialSubjectList(mHandler, param);
  }

  public void onClick(View v) {
    switch (v.getId()) {

      default:
        break;
    }
  }

  /**
   * Caches a row's views so that a recycled row skips its findViewById lookups.
   */
  public final class ViewHolder {

    public TextView name;
    public TextView content;
    public RoundCornerImageView icon;
    public TextView updateDate;

  }

  /**
   * Adapter over m_arrInfo: it passes null data to SimpleAdapter and overrides getCount and
   * getView. It also holds the paging cursor and the section-title state that the handler resets.
   */
  class MySimpleAdapter extends SimpleAdapter {

    SpecialSubjectItem info;
    private boolean isShowWeek = false;
    private boolean isShowMonth = false;
    private boolean isShowBefore = false;
    /**
     * Position of the row that carries each section title, or -1 while none has been picked.
     */
    private int showWeekIdx = -1;
    private int showMonthIdx = -1;
    private int showBeforeIdx = -1;
    SpecialSubject context = null;
    /**
     * Cursor for the next page, taken from the last reply; -1 means no more pages and stops
     * auto-loading.
     */
    private int iCursor = 1;
    ArrayList<SpecialSubjectItem> m_arrInfo = new ArrayList<SpecialSubjectItem>();

    public MySimpleAdapter(SpecialSubject context) {
      super(context, null, 0, null, null);
      this.context = context;
    }

    /**
     * Empties the rows and resets the cursor to the first page; the title flags and indexes are
     * left unchanged.
     */
    public void clear() {
      this.m_arrInfo.clear();
      iCursor = 1;
    }

    public int getCount() {
      return m_arrInfo.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      if (convertView == null) {

        holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.special_subject_list_item, null);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.icon = (RoundCornerImageView) convertView.findViewById(R.id.head);
        holder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
        // 通过setTag将convertView与holder绑定
        convertView.setTag(holder);
      } else {
        // 通过tag找到缓存的布局
        holder = (ViewHolder) convertView.getTag();
      }
      // A position past the data leaves the row unbound, but the auto-load check below still runs.
      if (position < m_arrInfo.size()) {
        info = m_arrInfo.get(position);
        holder.name.setText(info.getName());
        // A bitmap already in AQuery's memory cache is set at once. Otherwise the image loads with
        // memory and file caching and no target width, shows the preset meanwhile, falls back to
        // fallbackid on failure and fades in.
        Bitmap bitmap = aq.getCachedImage(info.getImg());
        if (bitmap != null) {
          holder.icon.setImageBitmap(bitmap);
        } else {
          aq.id(holder.icon).image(info.getImg(), true, true, 0, fallbackid, preset, AQuery.FADE_IN);
        }

        if (info.getIntro() != null)
          holder.content.setText(info.getIntro());
        else
          holder.content.setText("");
        holder.name.setText(info.getName().toString());
        if (!TextUtils.isEmpty(info.getTime())) {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          // The time is in seconds, so appending "000" turns it into milliseconds; for example
          // "1400000000" becomes 1400000000000 before it is formatted as a date.
          holder.updateDate.setText(sdf.format(new Date(Long.valueOf(info.getTime() + "000"))));
          // A position that already holds a title shows that title again when rebound, so
          // scrolling back keeps each title on the same row.
          if (position == showWeekIdx) {

            convertView.findViewById(R.id.item_list_title).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.item_list_title_tv)).setText("本周更新");

          } else if (position == showMonthIdx) {
            convertView.findViewById(R.id.item_list_title).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.item_list_title_tv)).setText("本月更新");
          } else if (position == showBeforeIdx) {
            convertView.findViewById(R.id.item_list_title).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.item_list_title_tv)).setText("更早更新");
          } else { // 按更新时间（秒）分组，每组第一项显示标题
            // 604800 s is 7 days and 2592000 s is 30 days. Each title goes to the first row bound
            // in its range (this week, older in this month, older still) and is assigned once per
            // filling of the list; a pull refresh's reply resets them.
            if (!isShowWeek && ((System.currentTimeMillis() / 1000) - Long.valueOf(info.getTime())) < 604800L) {
              showWeekIdx = position;
              isShowWeek = true;
              convertView.findViewById(R.id.item_list_title).setVisibility(View.VISIBLE);
              ((TextView) convertView.findViewById(R.id.item_list_title_tv)).setText("本周更新");
            } else if (!isShowMonth
                && ((System.currentTimeMillis() / 1000) - Long.valueOf(info.getTime())) < 2592000L
                && ((System.currentTimeMillis() / 1000) - Long.valueOf(info.getTime())) >= 604800L) {
              showMonthIdx = position;
              isShowMonth = true;
              convertView.findViewById(R.id.item_list_title).setVisibility(View.VISIBLE);
              ((TextView) convertView.findViewById(R.id.item_list_title_tv)).setText("本月更新");
            } else if (!isShowBefore
                && ((System.currentTimeMillis() / 1000) - Long.valueOf(info.getTime())) > 2592000L) {

              showBeforeIdx = position;
              isShowBefore = true;
              convertView.findViewById(R.id.item_list_title).setVisibility(View.VISIBLE);
              ((TextView) convertView.findViewById(R.id.item_list_title_tv)).setText("更早更新");
            } else {
              // A recycled row may still show the title from its previous position, so the title
              // is hidden explicitly.
              convertView.findViewById(R.id.item_list_title).setVisibility(View.GONE);
            }
          }
        } else {
          holder.updateDate.setText("");
          convertView.findViewById(R.id.item_list_title).setVisibility(View.GONE);
        }
      }
      // 自动加载
      if (iCursor > -1 && !bPullRefresh && position == m_arrInfo.size() - 1) {
        loadMore(String.valueOf(iCursor));
      }

      return convertView;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(this, SpecialSubjectDetail.class);
    // The list's positions run one ahead of m_arrInfo, so position 1 maps to item 0; a position
    // past the data, such as the footer, does nothing.
    if (position - 1 < mListAdapter.m_arrInfo.size()) {
      SpecialSubjectItem specialSubjectList = mListAdapter.m_arrInfo.get(position - 1);
      intent.putExtra("topic_id", specialSubjectList.getId());
      intent.putExtra("title", specialSubjectList.getName());
      intent.putExtra("headImg", specialSubjectList.getIcon());
      intent.putExtra("introContent", specialSubjectList.getIntro());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The intent is handed to MainTabBar.group rather than to startActivity, and analytics event
      // "1014" is recorded with the topic name as its label.
      MainTabBar.group.addIntent(intent);
      MobclickAgent.onEvent(this.getApplicationContext(), "1014", specialSubjectList.getName());
    }
  }

  @Override
  public void onRefresh(PullToRefreshListView parentView) {
    // Only the cursor is reset here; the existing rows stay until the reply arrives, and "1"
    // matches the adapter's starting cursor.
    bPullRefresh = true;
    mFooter.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
    mFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    loadMore("1");

  }

}
