/*
 * Shows a chat thread built from the comment messages passed in the launching intent under
 * "chatarr", with no network request. The inner adapter reads the activity's mArrInfo directly and
 * picks a row layout for each message. It uses the "to" layout when the writer's uin equals the
 * logged-in user's uin, and the "from" layout otherwise. Tapping a row's head image opens HomePage
 * for that message's writer, found through the row position stored as the view's tag. Once the
 * adapter is attached, the list is scrolled to its last message.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.inboxbeans.CommentsInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;

public class CommentsChatMsg extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private ArrayList<CommentsInfo.CommentsChatMsgInfo> mArrInfo;
	private MySimpleAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_only_list);
		setTitle("聊天记录");
		showLeft();
		setLeftClickListener(this);
		// The adapter's getCount and getView read this list, so it has to be assigned before
		// setAdapter below.
		mArrInfo = this.getIntent().getParcelableArrayListExtra("chatarr");
		mAdapter= new MySimpleAdapter(this);
		mListView = (ListView) findViewById(R.id.list);
		
		Drawable divider = getResources().getDrawable(
				android.R.color.transparent);
		mListView.setDivider(divider);
		mListView.setAdapter(mAdapter);
		scrollMyListViewToBottom();
	}
	private void scrollMyListViewToBottom() { 
	    // Posted to the list's message queue so the selection is applied after the list has been
	    // attached and laid out.
	    mListView.post(new Runnable() { 
	        @Override 
	        public void run() { 
	            // Select the last row so it will scroll into view... 
	        	mListView.setSelection(mAdapter.getCount() - 1); 
	        } 
	    }); 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_item_head:
			// The tag is the adapter position written in getView, so it indexes mArrInfo directly.
			int pos = (Integer) v.getTag();
			CommentsInfo.CommentsChatMsgInfo info = mArrInfo.get(pos);
			Intent intent = new Intent(this,HomePage.class);
			// writer_uin is a string, and Integer.valueOf throws NumberFormatException if it is
			// not a number.
			intent.putExtra("uin", Integer.valueOf(info.writer_uin));
			startActivity(intent);
			break;
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	class MySimpleAdapter extends SimpleAdapter {
		private static final int TYPE_FROM_ITEM = 0;
		private static final int TYPE_TO_ITEM = 1;
		private static final int TYPE_MAX_COUNT = TYPE_TO_ITEM + 1;
		CacheViewHelper helper = new CacheViewHelper();
		boolean bLoading = false;
		private BaseActivity context;
		private int curUin;

		public MySimpleAdapter(BaseActivity context) {
			// No data, layout or mapping goes to SimpleAdapter; the overridden getCount,
			// getItemViewType and getView work from mArrInfo instead.
			super(context, null, 0, null, null);
			this.context = context;
			// Read once when the adapter is built; getItemViewType compares every writer against
			// this value.
			this.curUin = DataCenter.GetInstance().getCurLoginedUser().iUin_;
		}

		public void Clear() {
			helper.Clear();
		}

		@Override
		public int getCount() {
			return mArrInfo.size();
		}

		@Override
		public int getViewTypeCount() {

			// Two types give ListView separate recycling pools, so the convertView passed to
			// getView already has the layout of the requested type.
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, writer_uin "1001" with curUin 1001 yields TYPE_TO_ITEM and the "to"
			// layout, and any other writer yields TYPE_FROM_ITEM.
			int uin = Integer.valueOf(mArrInfo.get(position).writer_uin);
			if (uin==this.curUin) {
				return TYPE_TO_ITEM;
			} else {
				return TYPE_FROM_ITEM;
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View cache = convertView;
			int type = getItemViewType(position);
			TextView body = null;
			TextView time = null;
			RoundCornerImageView head = null;

			if (convertView == null) {
				if (type == TYPE_TO_ITEM) {
					cache = LayoutInflater.from(context).inflate(
							R.layout.comments_chat_to_list_item, null);
				} else {
					cache = LayoutInflater.from(context).inflate(
							R.layout.comments_chat_from_list_item, null);
				}			
				head = (RoundCornerImageView) cache.findViewById(R.id.list_item_head);
				time = (TextView) cache.findViewById(R.id.list_item_date);
				body = (TextView) cache.findViewById(R.id.list_item_body);
				// The three children are stored with the helper under their ids, so a recycled row
				// gets them back through helper.getTag without another findViewById.
				helper.setTag(cache, R.id.list_item_head, head);
				helper.setTag(cache, R.id.list_item_date, time);
				helper.setTag(cache, R.id.list_item_body, body);

			} else {			
				head = (RoundCornerImageView) helper.getTag(cache, R.id.list_item_head);
				time = (TextView) helper.getTag(cache, R.id.list_item_date);
				body = (TextView) helper.getTag(cache, R.id.list_item_body);

			}
			if (position < mArrInfo.size()) {
				CommentsInfo.CommentsChatMsgInfo info = mArrInfo.get(position);
				body.setText(Util.getSpannableString(info.content, CommentsChatMsg.this));
				// The default head bitmap is shown while AQuery loads the writer's image with
				// memory and file caching and a fade-in; head_default is also the fallback.
				Bitmap bitmap = aq.getCachedImage(R.drawable.head_default);
				((AQuery) aq.id(head)).image(info.writer_profile_image_url,true, true, 0,	R.drawable.head_default, bitmap, AQuery.FADE_IN);
				String sdate = Util.formatedTime(info.adddate, 1);
				time.setText(sdate);
				head.setOnClickListener(CommentsChatMsg.this);
				// The position is read back in onClick; the listener is the activity itself.
				head.setTag(position);
			}
			return cache;
		}
	}
}
