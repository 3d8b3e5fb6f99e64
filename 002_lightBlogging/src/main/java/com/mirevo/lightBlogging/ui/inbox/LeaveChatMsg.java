/*
 * Displays a chat history of messages passed in through the "chatarr" intent extra as a two-sided
 * list. The inner adapter reads mArrInfo directly rather than SimpleAdapter's own data, and
 * chooses one of two row layouts by comparing each message's writer with the logged-in user's uin.
 * Tapping a row's head picture reads the position stored on it and opens that writer's HomePage.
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
import com.mirevo.lightBlogging.beans.inboxbeans.LeaveMSGInfo.LeaveChatMsgInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;

public class LeaveChatMsg extends BaseActivity implements View.OnClickListener{
	
	private MySimpleAdapter mAdapter;

	private ArrayList<LeaveChatMsgInfo> mArrInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_only_list);
		setTitle("聊天记录");
		showLeft();
		setLeftClickListener(this);
		// mArrInfo must be present before the adapter is attached, since getCount and getView
		// dereference it.
		mArrInfo = getIntent().getParcelableArrayListExtra("chatarr");
		mAdapter = new MySimpleAdapter(this);
		ListView list = (ListView)findViewById(R.id.list);
		Drawable transparent = getResources().getDrawable(android.R.color.transparent);
		list.setDivider(transparent);
		list.setAdapter(mAdapter); 
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.list_item_head:
			// The position was stored as the head view's tag in getView, so the tapped head maps
			// back to its message.
			int position = (Integer)view.getTag();
			LeaveChatMsgInfo info = mArrInfo.get(position);
			Intent intent = new Intent(LeaveChatMsg.this, HomePage.class);
			// writer_uin must be a numeric string; it is parsed and passed as an int under "uin".
			intent.putExtra("uin", Integer.valueOf(info.writer_uin));
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * SimpleAdapter receives null data and null mappings; getCount, getItemViewType and getView
	 * are overridden to work from mArrInfo instead.
	 */
	class MySimpleAdapter extends SimpleAdapter{
		
		CacheViewHelper helper = new CacheViewHelper();
    	
    	private BaseActivity context;
    	
    	boolean bLoading = false;

		private int curUin;
		
		private static final int TYPE_FROM_ITEM = 0;
        private static final int TYPE_TO_ITEM = 1;    
        private static final int TYPE_MAX_COUNT = TYPE_TO_ITEM + 1; 

		public MySimpleAdapter(BaseActivity context) {
			super(context, null, 0, null, null);
			this.context = context;
			// Read once at construction; a row whose writer equals this uin counts as sent by the
			// current user.
			curUin = DataCenter.GetInstance().getCurLoginedUser().iUin_;
		}
		public void Clear(){
			helper.Clear();
		}
		
		@Override
		public int getCount() {
			return mArrInfo.size();
		}
		
		@Override
		public int getViewTypeCount() {
            // Two view types make the ListView recycle a row only for a message of the same type,
            // so a convertView always has the layout that matches its type.
            return TYPE_MAX_COUNT;
		}
		
		@Override
		public int getItemViewType(int position) {
			LeaveChatMsgInfo info = mArrInfo.get(position);
			int uin = Integer.valueOf(info.writer_uin);
			int type = TYPE_FROM_ITEM;
			if (uin == curUin)
			{
				type = TYPE_TO_ITEM;
			}
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			int type = getItemViewType(position);
			RoundCornerImageView head = null;
			TextView date = null;
			TextView body = null;
			// A new row has its head, date and body views looked up once and stored through the
			// helper, so a recycled row gets them back without another findViewById.
			if (convertView==null){
				if (type == TYPE_TO_ITEM)
				{
					view = LayoutInflater.from(context).inflate(R.layout.comments_chat_to_list_item, null);	
				}
				else
				{
					view = LayoutInflater.from(context).inflate(R.layout.comments_chat_from_list_item, null);
				}
				head = (RoundCornerImageView)view.findViewById(R.id.list_item_head);
				date = (TextView)view.findViewById(R.id.list_item_date);
				body = (TextView)view.findViewById(R.id.list_item_body);
				helper.setTag(view, R.id.list_item_head, head);
				helper.setTag(view, R.id.list_item_date, date);
				helper.setTag(view, R.id.list_item_body, body);
			}else{
				head = (RoundCornerImageView)helper.getTag(view, R.id.list_item_head);
				date = (TextView)helper.getTag(view, R.id.list_item_date);
				body = (TextView)helper.getTag(view, R.id.list_item_body);
			}
			
			
			if (position < mArrInfo.size()){

				LeaveChatMsgInfo info = mArrInfo.get(position);
				body.setText(Util.getSpannableString(info.gbook_content, LeaveChatMsg.this));
				// The cached default head bitmap is the placeholder while the writer's image
				// loads, and the same drawable id is the fallback, with memory and file caching
				// both enabled.
				Bitmap presetBmp = ((AQuery)(aq.id(head))).getCachedImage(R.drawable.head_default);
				int presetId = R.drawable.head_default;
				((AQuery)(aq.id(head))).image(info.writer_profile_image_url, true, true, 0, presetId, presetBmp, -2);
				date.setText(Util.formatedTime(info.gbook_date, 1));
				
				// The activity handles head taps; the tag is reset on each bind because recycled
				// rows move to new positions.
				head.setOnClickListener(LeaveChatMsg.this);
				head.setTag(position);
			}
			
			return view;
		}
		
	}

}
