/*
 * Shows the games of one topic, whose id, title, header image URL and intro text arrive as intent
 * extras from the topic list. A header view shows the image and the intro. Rows come in pages of
 * ten from HttpTaskManager, each requested with the topic id and a cursor. DetailAdapter's getView
 * requests the next page when it binds the last row, and the handler appends each reply and stores
 * the next cursor; mTaskID ensures only the latest request's reply is applied. Tapping a game row
 * opens GameIntroduce with a GameList built from that row.
 */
package com.mirevo.gamecenter.ui.specialsubject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.SpecialSubjectDetailItem;
import com.mirevo.gamecenter.bean.SpecialSubjectDetailResponse;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.ui.common.MainTabBar;
import com.mirevo.gamecenter.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

// 游戏专题详情界面
public class SpecialSubjectDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

  private String topic_id;
  /** the latest page request: the last row may be bound several times before its page arrives */
  private String mTaskID;
  private SimpleJsonHttpResponseHandler mDetailHandler;
  private DetailAdapter mListAdapter;
  /**
   * onCreate overwrites these defaults with the intent extras, which are null when an extra is
   * absent.
   */
  private String title = "";
  private String headImgUrl;
  private String introContent = "";
  private View mDetailHeader;
  private View mDetailFooter;
  private ListView mDetailList;
  private TextView mIntroContent;
  private ImageView mHeadImage;
  protected AQuery aq;
  private Bitmap preset;
  private int fallbackid;
  /**
   * The fallback drawable and preset bitmap for the header image, kept apart from the ones used
   * for row icons.
   */
  private int homeRounderFallbackid;
  private Bitmap homeRounderPreset;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.special_subject_detail);
    hiddenRight();
    this.setLeftClickListener(this);
    aq = new AQuery(this);
    fallbackid = R.drawable.head_default;
    preset = aq.getCachedImage(R.drawable.head_default);

    homeRounderFallbackid = R.drawable.home_rounder_default;
    homeRounderPreset = aq.getCachedImage(R.drawable.home_rounder_default);

    // The extra keys match those that SpecialSubject.onItemClick puts into its intent.
    topic_id = getIntent().getStringExtra("topic_id");
    title = getIntent().getStringExtra("title");
    headImgUrl = getIntent().getStringExtra("headImg");
    introContent = getIntent().getStringExtra("introContent");
    setTitle(title);
    mDetailHandler = Handler();
    mDetailHeader = this.getLayoutInflater().inflate(R.layout.special_subject_detail_header, null);
    mHeadImage = (ImageView) mDetailHeader.findViewById(R.id.special_subject_header);
    // FIT_XY stretches the header image to fill its view without keeping the aspect ratio.
    mHeadImage.setScaleType(ImageView.ScaleType.FIT_XY);
    aq.id(mHeadImage).image(headImgUrl, true, true, 0, homeRounderFallbackid, homeRounderPreset, AQuery.FADE_IN);
    mIntroContent = (TextView) mDetailHeader.findViewById(R.id.intro_content);

    mIntroContent.setText(introContent);
    // 页脚
    mDetailFooter = this.getLayoutInflater().inflate(R.layout.public_list_footer, null);
    mDetailList = (ListView) findViewById(R.id.detail_content_list);
    // Adding the header shifts every row position by one, and onItemClick undoes that shift.
    mDetailList.addHeaderView(mDetailHeader);
    mDetailList.addFooterView(mDetailFooter);
    mListAdapter = new DetailAdapter(this);
    mDetailList.setAdapter(mListAdapter);
    mDetailList.setOnItemClickListener(this);
    loadSpecialSubjectDetail(String.valueOf(mListAdapter.iCursor));

  }

  private SimpleJsonHttpResponseHandler Handler() {
    SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler() {

      @Override
      public void onSimpleSuccess(BaseBean bean) {
        // Replies to superseded requests are ignored, because mTaskID holds only the most recent
        // request id.
        if (!getTaskID().equals(mTaskID)) {
          return;
        }
        SpecialSubjectDetailResponse specialsubdetaillist = (SpecialSubjectDetailResponse) bean;
        for (SpecialSubjectDetailItem basic : specialsubdetaillist.getList()) {
          mListAdapter.m_arrInfo.add(basic);
        }
        mListAdapter.notifyDataSetChanged();
        int cur = Integer.valueOf(specialsubdetaillist.getNextCursor());
        mListAdapter.iCursor = cur;
        if (cur == -1) {
          mDetailFooter.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
          mDetailFooter.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        } else {
          mDetailFooter.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
        }

      }

      @Override
      public void onSimpleFailed(int errorCode) {
        if (!getTaskID().equals(mTaskID)) {
          return;
        }
        // Tapping the footer requests the same page again.
        mDetailFooter.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
      }

    };
    return handler;
  }

  /**
   * Shows the loading indicator, then issues the request and records its id in mTaskID, replacing
   * any earlier id.
   */
  private void loadSpecialSubjectDetail(String cursor) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("itemscount", "10");
    param.put("cursor", cursor);
    param.put("topic_id", topic_id);
    mDetailFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    mTaskID = HttpTaskManager.getSpecialSubjectDetailList(mDetailHandler, param);
  }

  public void onClick(View v) {
    switch (v.getId()) {
      // The title bar's left button, registered in onCreate, goes back through MainTabBar.group.
      case R.id.public_titlebar_leftbtn:
        MainTabBar.group.back();
        break;
      default:
        break;
    }
  }

  public final class ViewHolder {

    public TextView num;
    public ImageView img;
    public TextView size;
    public TextView name;
    public TextView commentCount;
    public RatingBar star;
    public TextView category;
    public TextView updateDate;
  }

  /**
   * Adapter over m_arrInfo with its own cursor. Unlike the topic list it has no refresh flag, so
   * only a cursor of -1 stops auto-loading.
   */
  class DetailAdapter extends SimpleAdapter {

    SpecialSubjectDetail context = null;
    private int iCursor = 1;
    ArrayList<SpecialSubjectDetailItem> m_arrInfo = new ArrayList<SpecialSubjectDetailItem>();

    public DetailAdapter(SpecialSubjectDetail context) {
      super(context, null, 0, null, null);
      this.context = context;

    }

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
        convertView = LayoutInflater.from(context).inflate(R.layout.game_hall_list_item, null);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.img = (ImageView) convertView.findViewById(R.id.head);
        holder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
        holder.size = (TextView) convertView.findViewById(R.id.size);
        holder.star = (RatingBar) convertView.findViewById(R.id.star);
        holder.category = (TextView) convertView.findViewById(R.id.category);
        holder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
        // 通过setTag将convertView与holder绑定
        convertView.setTag(holder);
      } else {
        // 通过tag找到缓存的布局
        holder = (ViewHolder) convertView.getTag();
      }
      // aq is re-rooted on the row being bound before that row's icon is requested.
      SpecialSubjectDetail.this.aq.recycle(convertView);
      if (position < m_arrInfo.size()) {
        SpecialSubjectDetailItem info = m_arrInfo.get(position);
        // Java adds position + 1 before joining the string, so position 0 shows "1. " before the
        // name.
        holder.name.setText(position + 1 + ". " + info.getName());
        aq.id(holder.img).image(info.getIcon(), true, true, 0, fallbackid, preset, AQuery.FADE_IN);
        holder.size.setText(info.getSize());
        holder.commentCount.setText(info.getCommentCount() + "条评论");
        holder.category.setText(info.getCategoryName());
        // The rank is halved for the five stars, e.g. "8" gives 4 stars and "7" gives 3.5.
        holder.star.setRating(Float.valueOf(info.getRank()) / 2);
        holder.updateDate.setText(Util.formatedTime(info.getAdd_date(), -1));
      }
      // 自动加载
      if (iCursor > -1 && position == m_arrInfo.size() - 1) {
        loadSpecialSubjectDetail(String.valueOf(iCursor));
      }

      return convertView;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(this, GameIntroduce.class);
    // Position 0 is the header view.
    if (position == 0) {
      return;
    }
    // 列表带有头部，位置需减一；页脚的位置超出数据范围，此处需要判断
    if (position - 1 < mListAdapter.m_arrInfo.size()) {

      SpecialSubjectDetailItem gameList = mListAdapter.m_arrInfo.get(position - 1);
      intent.putExtra("topic_id", gameList.getId());
      // GameIntroduce receives a GameList copied field by field from the row, plus the game id
      // under the key "topic_id".
      GameList game = new GameList();
      game.setCategoryName(gameList.getCategoryName());
      game.setName(gameList.getName());
      game.setCommentCount(gameList.getCommentCount());
      game.setIcon(gameList.getIcon());
      game.setId(gameList.getId());
      game.setDirect_url(gameList.getDirect_url());
      game.setIntro(gameList.getIntro());
      game.setRank(gameList.getRank());
      intent.putExtra("game", game);
      startActivity(intent);
    } else if (mListAdapter.iCursor > -1) {
      loadSpecialSubjectDetail(String.valueOf(mListAdapter.iCursor));
    }
  }

}
