/*
 * Shows a list of games fetched from the server in one request, and opens a game's download
 * address when its row is tapped. onCreate builds the list with a footer and a handler, then
 * starts the fetch. The fetch returns a task id that is kept in mTaskID, and the handler acts only
 * on the reply carrying that id. A successful reply appends entries to the inner adapter's
 * m_arrInfo, which both getCount and getView read, so every entry must be a GameInfo.
 */
package com.mirevo.lightBlogging.ui.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.GameInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.ResponseBaseInfoArray;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;

public class GameCenter extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private ListView mListView;
    private MySimpleAdapter mListAdapter;
    private View mFooterView;
    /**
     * Created in onCreate on the UI thread, so replies are handled on that thread and may touch
     * views directly.
     */
    private Handler mHandler;
    /**
     * Id of the latest fetch; replies tagged with any other id are dropped by the handler.
     */
    private String mTaskID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamecenter);
        setTitle("大家都在玩");

        mListView = (ListView) findViewById(R.id.list);
        // Footer row holding a loading indicator and a no-data marker; the handler swaps the two
        // once results arrive.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.public_list_footer, null);
        mListAdapter = new MySimpleAdapter(this, false);
        mListView.setAdapter(mListAdapter);
        mListView.addFooterView(mFooterView);
        // The handler must exist before loadmore runs, since the fetch is given it to post the
        // reply to.
        mHandler = handleHttp();
        loadmore();

        showLeft();
        setLeftClickListener(this);

        mListView.setOnItemClickListener(this);
    }

    private void loadmore()
    {
        // Overwrites the stored id, so a reply to any earlier fetch is ignored from now on.
        mTaskID = lightBloggingServices.getInstance().fetchAllGames(mHandler);
    }

    public Handler handleHttp()
    {
        // Constructed without a looper argument, it binds to the thread calling handleHttp, which
        // here is the UI thread via onCreate.
        Handler m_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle data = msg.getData();

                // Matches on the task id string placed in the reply bundle; messages that lack it
                // or belong to another task do nothing.
                if (null != data && null != data.getString("apache.httputil.async.task.id")
                        && data.getString("apache.httputil.async.task.id").equals(mTaskID))
                {
                    HttpResponseCommon rsp = (HttpResponseCommon) data.getParcelable("apache.httputil.async.result");
                    // Zero means success; any other value goes to the tip branch and leaves the
                    // list and footer as they were.
                    if (0 == rsp.errNo_)
                    {
                        ResponseBaseInfoArray info = (ResponseBaseInfoArray) rsp.additionPart_;
                        if(null != info) {
                            // Entries are appended, not replaced, so a second successful reply
                            // would add to what is already shown.
                            for (BaseInfo basic : info.arrUserBaseInfo) {
                                mListAdapter.m_arrInfo.add(basic);
                            }
                        }

                        mListAdapter.notifyDataSetChanged();
                        // After a success the loading marker is hidden and the no-data marker
                        // shown, whether or not any entries came back.
                        mFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        mFooterView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        // Shows the server's error text when it is non-null and non-empty,
                        // otherwise a fixed fallback message.
                        Util.ShowTips(GameCenter.this,
                                (rsp.errInfo_ != null && !rsp.errInfo_.equals("")) ? rsp.errInfo_ : "数据拉取失败");
                    }
                }
            }
        };

        return m_handler;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.public_titlebar_leftbtn:
        {
            finish();
        }
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent == mListView)
        {
            // the footer row has no game behind it
            if (!(position < mListAdapter.m_arrInfo.size()))
                return;
            // Row positions map one-to-one onto m_arrInfo because the footer sits after them; the
            // cast requires each entry to be a GameInfo.
            GameInfo game = (GameInfo) mListAdapter.m_arrInfo.get(position);
            // The download field is opened with ACTION_VIEW, so the system chooses the app that
            // handles that URI.
            Uri uri = Uri.parse(game.download);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Extends SimpleAdapter but passes null data and overrides getCount and getView, so only
     * m_arrInfo backs the rows.
     */
    class MySimpleAdapter extends SimpleAdapter
    {
        private Context context = null;
        private CacheViewHelper helper = new CacheViewHelper();
        boolean bLoading = false;
        boolean bAutoLoadMore = true;
        int iCursor = 1;
        ArrayList<BaseInfo> m_arrInfo = new ArrayList<BaseInfo>();

        public MySimpleAdapter(Context context, boolean bplaza)
        {
            super(context, null, 0, null, null);
            this.context = context;
            bAutoLoadMore = bplaza;
        }

        public void Clear()
        {
            helper.Clear();
        }

        @Override
        public int getCount()
        {
            return m_arrInfo.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            TextView name;
            TextView memo;
            RoundCornerImageView image;

            // Child views found on first inflation are stored against the row through the helper,
            // keyed by their ids, and read back when the row is recycled, which skips
            // findViewById.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.gamecenter_list_item, null);

                name = (TextView) convertView.findViewById(R.id.list_item_name);
                memo = (TextView) convertView.findViewById(R.id.list_item_memo);
                image = (RoundCornerImageView) convertView.findViewById(R.id.list_item_head);

                helper.setTag(convertView, R.id.list_item_name, name);
                helper.setTag(convertView, R.id.list_item_memo, memo);
                helper.setTag(convertView, R.id.list_item_head, image);
            }
            else
            {
                name = (TextView) helper.getTag(convertView, R.id.list_item_name);
                memo = (TextView) helper.getTag(convertView, R.id.list_item_memo);
                image = (RoundCornerImageView) helper.getTag(convertView, R.id.list_item_head);
            }

            if (position < m_arrInfo.size())
            {
                GameInfo info = (GameInfo) m_arrInfo.get(position);
                String url = info.icon;

                Bitmap preset = aq.getCachedImage(R.drawable.head_game_default);

                int fallBackId = R.drawable.head_game_default;

                // When a bitmap is already cached for the icon url it is set at once; otherwise
                // the url is handed on with the default game head as both fallback id and
                // placeholder bitmap, fading in only when the image comes from the network.
                Bitmap bitmap = aq.getCachedImage(url);
                if (bitmap != null)
                {
                    aq.id(image).image(bitmap);
                }
                else
                {
                    aq.id(image).image(url, true, true, 0, fallBackId, preset, AQuery.FADE_IN_NETWORK);
                }

                name.setText(info.name);
                memo.setText(info.intro);
            }

            return convertView;
        }
    }
}
