/*
 * Shows a paged list of short-message conversations fetched from a network service. LoadMore asks
 * the service for the page at the adapter's cursor and passes along a Handler. That Handler (from
 * handleHttp) checks the reply's task id, appends the messages, moves the cursor on and updates
 * the footer. The adapter draws each conversation with a preview in which media markup becomes
 * text labels and face8 tags become inline images, and it requests the next page when the last row
 * is drawn. Tapping a row opens the private conversation; when it returns, refresh restarts from
 * cursor 1 if that row had unread messages.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.ResponseShortMessage;
import com.mirevo.lightBlogging.beans.ShortMessageInfomation;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ShortMessage extends BaseActivity implements View.OnClickListener
{
	/**
	 * Holds the rows, paging cursor and loading flag, which are shared by the click listener, the
	 * Handler and refresh.
	 */
	private MyShortMessageAdapter m_listAdapter = null;
	private Handler m_handler = null;
	private ListView mListView;
	private View mTitleView;
	private View mFooterView;
	/**
	 * Task id of the newest fetch; the Handler ignores replies whose id differs, so only the
	 * latest request's result is applied.
	 */
	private String mTaskID4ShortMessage;
	/**
	 * Unread count of the last tapped conversation, read by onActivityResult; it stays "" until a
	 * row is tapped.
	 */
	private String num="";
	/**
	 * Last row info bound by getView or by a head click; every row writes it, so it only holds
	 * meaning right after it is assigned.
	 */
	private ShortMessageInfomation infomation = null;

	// Resolves an image source given as a drawable resource id
	Html.ImageGetter imageGetter = new Html.ImageGetter()
	{
		@Override
		public Drawable getDrawable(String source)
		{
			// The source string is taken as a drawable resource id, and the bounds are set to the
			// intrinsic size so the text layout can place it.
			int id = Util.praseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_only_list);
		setTitle("短消息");
		showLeft();
		setLeftClickListener(this);
		setRightClickListener(this);
		setRightBackgroundResource(R.color.public_refresh_selector);
		
		mTitleView = findViewById(R.id.titleView);
		mTitleView.setOnClickListener(this);

		mListView = (ListView)findViewById(R.id.list);
		// The footer is added before setAdapter, since older Android versions only accept footers
		// added before an adapter is set.
		mFooterView = LayoutInflater.from(this).inflate(R.layout.public_list_footer, null);
		mListView.addFooterView(mFooterView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps are ignored while a page is loading; getCount returns only the rows, so a
				// position equal to the size is the footer (10 rows put the footer at position
				// 10).
				if(!m_listAdapter.bLoading)
				{
					if(position == m_listAdapter.m_arrInfo.size())
					{
						m_listAdapter.bLoading = true;
						LoadMore();
						m_listAdapter.notifyDataSetChanged();
					}
					else
					{
						ShortMessageInfomation info = m_listAdapter.m_arrInfo.get(position);
						Intent intent = new Intent(ShortMessage.this,PrivateMessage.class);
						Bundle bundle = new Bundle();
						// Opens the chat with the other party: if the logged-in user sent the
						// latest message the receiver is used, otherwise the sender.
						if(info.sender_.equals(info.uin_)){
							bundle.putString("uin", info.receive_);
						}else{
							bundle.putString("uin", info.sender_);
						}
						bundle.putString("m_headURL", info.profile_image_url_);
						// The user's own avatar lookup may throw; the chat still opens without it.
						try {
							bundle.putString("m_myheadURL", DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.strPicURL_);
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("DevTag", e.toString());
						}
						// Kept so onActivityResult can decide whether the list needs reloading.
						num = info.news_;
						bundle.putString("num", num);
						bundle.putString("login_uin", info.uin_);
						bundle.putString("m_name", info.name_);
						intent.putExtras(bundle);
						startActivityForResult(intent,1);
					}
				}
			}
		});
		m_handler = handleHttp();
		m_listAdapter = new MyShortMessageAdapter(this,false);
		mListView.setAdapter(m_listAdapter);
		// Marks the first load as in progress so taps are ignored until the first reply arrives.
		m_listAdapter.bLoading = true;
		LoadMore();
		m_listAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; the list reloads only if the opened conversation had unread
		// messages, e.g. num "3" reloads and "0" keeps the list.
		if (Util.praseInt(num)>0) {
			refresh();
		}
	}
	
	class ItemBean{
		int iPosition;
		ShortMessageInfomation info;
		ImageButton attitudeImBtn;
	}
	
	public void GetViewBusiness(int position, TextView name, TextView area, ImageView image)
	{
	}

	public void LoadMore() 
	{
		// Requests the page at iCursor; the returned id replaces the previous one, so a slower
		// earlier reply is dropped.
		mTaskID4ShortMessage = lightBloggingServices.getInstance().fetchShortMessage(m_handler,m_listAdapter.iCursor);
	}

	class MyShortMessageAdapter extends SimpleAdapter 
	{
		ShortMessage context = null;
		int count = 0;
		boolean bLoading = false;
		CacheViewHelper helper = new CacheViewHelper();
		/**
		 * Next page offset; it starts at 1 and takes the server's iOffset after each reply, and 0
		 * means there are no further pages.
		 */
		int iCursor = 1;
		private ArrayList<ShortMessageInfomation> m_arrInfo = new ArrayList<ShortMessageInfomation>();
		boolean bAutoLoadMore;

		public MyShortMessageAdapter(ShortMessage context,boolean bAutoLoadMore) {
			// The base adapter gets no data; rows come only from m_arrInfo through the overridden
			// getCount and getView.
			super(context, null, 0, null, null);
			this.context = context;
			this.bAutoLoadMore = bAutoLoadMore;
		}

		public void Clear() {
			helper.Clear();
		}

		@Override
		public int getCount() {
			return m_arrInfo.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View cache = convertView;
			TextView name;
			TextView date;
			TextView messageContent;
			TextView messageNum;
			RoundCornerImageView head;
			View content;

			// A new row stores its child views in helper tags; a recycled row looks them up again,
			// with content taken from the helper.
			if (convertView == null) {
				cache = LayoutInflater.from(context).inflate(R.layout.shortmessage_item, null);

				name = (TextView)cache.findViewById(R.id.name);
				date = (TextView)cache.findViewById(R.id.date);
				messageContent= (TextView)cache.findViewById(R.id.messageContent);
				messageNum= (TextView)cache.findViewById(R.id.messageNum);
				head = (RoundCornerImageView)cache.findViewById(R.id.head);
				content = (View)cache.findViewById(R.id.content);

				helper.setTag(cache, R.id.name, name);
				helper.setTag(cache, R.id.date, date);
				helper.setTag(cache, R.id.messageContent, messageContent);
				helper.setTag(cache, R.id.messageNum, messageNum);
				helper.setTag(cache, R.id.head, head);
				helper.setTag(cache, R.id.content, content);
			} else {
				name = (TextView)cache.findViewById(R.id.name);
				date = (TextView)cache.findViewById(R.id.date);
				messageContent= (TextView)cache.findViewById(R.id.messageContent);
				messageNum= (TextView)cache.findViewById(R.id.messageNum);
				head = (RoundCornerImageView)cache.findViewById(R.id.head);
				content = (View)helper.getTag(cache, R.id.content);
			}

			// Keeps the guard so an index beyond the rows only reaches the paging check below.
			if (position < m_arrInfo.size()) {
				
				ShortMessageInfomation info = m_arrInfo.get(position);
				infomation = info;
				name.setText(info.name_ != null?Html.fromHtml(info.name_.trim()):"");
				
				String getdate;
				try {
					// If the time cannot be parsed or formatted, the raw time string is shown
					// instead.
					getdate = Util.formatedTime(Util.praseString2Date(info.time_), 1);
				} catch (Exception e) {
					getdate = info.time_;
					e.printStackTrace();
				}
				date.setText(getdate);
				// Media JSON blocks and face2/3/6 tags become text labels and links are removed
				// first; face8 tags are then drawn as images.
				String str = ReplaceVideoPicMusic(info.cont_);
				messageContent.setText(GetSpannableString(str));
				
				// Unread badge: 0 hides it, over 99 shows "99" (e.g. "150" → "99"), and any other
				// count is shown as given (e.g. "7").
				if (Util.praseInt(info.news_) == 0) {
					messageNum.setVisibility(View.GONE);
				}else if(Util.praseInt(info.news_) > 99){
					messageNum.setVisibility(View.VISIBLE);
					messageNum.setText("99");
				}else {
					messageNum.setVisibility(View.VISIBLE);
					messageNum.setText(info.news_);
				}
				
				head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intnt = new Intent(ShortMessage.this,HomePage.class);
						Bundle mBundle = new Bundle();
						// The row is read again at click time using the captured position.
						infomation = m_arrInfo.get(position);
						if (infomation.sender_.equals(infomation.uin_)) {
							// HomePage receives the other party's uin as an int, picked by the
							// same sender rule as the row tap.
							mBundle.putInt("uin", Util.praseInt(infomation.receive_));
						}else {
							mBundle.putInt("uin", Util.praseInt(infomation.sender_));
						}
						mBundle.putString("nickName",infomation.name_);
						intnt.putExtras(mBundle);
						startActivity(intnt);
					}
				});
				
				String url = info.profile_image_url_;
				// A cached bitmap is set at once; otherwise the image is loaded from the url with
				// the default head as a placeholder.
				Bitmap bitmap = aq.getCachedImage(url);
		        if(bitmap != null)
		        {
		        	((AQuery) aq.id(head)).image(bitmap);
		        }
		        else
		        {
		        	Bitmap preset = aq.getCachedImage(R.drawable.head_default);
			        ((AQuery) aq.id(head))
			        .image(url, true, true, 0, R.drawable.head_default, preset, -2);
		        }
				content.setVisibility(View.VISIBLE);
			}

			// Reaching the last item triggers loading of the next page
			if(iCursor > 0 && position == m_arrInfo.size() -1)
            {
            	// This fires each time the last row is drawn while the cursor is above 0; with no
            	// rows, size - 1 is -1 and never matches.
            	bLoading = true;
            	LoadMore();
            }
			return cache;
		}
	}

	public Handler handleHttp()
	{
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle data = msg.getData();
				// Messages with no bundle, no task id or another request's id are passed on
				// untouched.
				if(data == null)
				{
				}
				else if(data.getString("apache.httputil.async.task.id") == null)
				{
				}
				else if(data.getString("apache.httputil.async.task.id").equals(mTaskID4ShortMessage))
				{
					HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");
					if(rsp.errNo_ == 0)
					{
						m_listAdapter.bLoading = false;

						ResponseShortMessage info = (ResponseShortMessage)rsp.additionPart_;
						if(info!=null)
						{
							// The cursor takes the server offset, so a 0 here stops both
							// auto-loading in getView and sets the end-of-list footer state below.
							m_listAdapter.iCursor = info.iOffset;
							for(ShortMessageInfomation basic : info.arrShortMessage) {
								m_listAdapter.m_arrInfo.add(basic);
							}
						}

						m_listAdapter.bLoading = false;
						m_listAdapter.notifyDataSetChanged();
						// At the end of the data, an empty list shows the nodata footer (re-adding
						// the footer if it was removed), while a non-empty list drops the footer.
						if(info == null || info.iOffset == 0)
						{
							if(m_listAdapter.m_arrInfo.size() == 0)
							{
								if(mListView.getFooterViewsCount() == 0)
								{
									mListView.addFooterView(mFooterView);
								}
								mFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
								mFooterView.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
							}
							else
							{
								mListView.removeFooterView(mFooterView);
							}
						}
						else
						{
							mFooterView.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
						}						
					}
					else
					{
						m_listAdapter.bLoading = false;
						// Shows the server's error text, or a fixed fallback message when that
						// text is null or empty.
						Util.ShowTips(ShortMessage.this,(rsp.errInfo_ != null && !rsp.errInfo_.equals(""))?rsp.errInfo_:"数据拉取失败");
					}
				}
				
				super.handleMessage(msg);
			}
		};
		return handler;
	}
	
	public SpannableString GetSpannableString(String string)
	{
		// Each "[img]face8/…gif[/img]" tag is covered by an image span. For
		// "hi[img]face8/12.gif[/img]", pos is 2, pos2 is 15 and the span runs from 2 to 25.
		SpannableString spannable=new SpannableString(string);
		int nStart = 0;
		String tagBegin="[img]face8/";
		String tagEnd=".gif[/img]";
		while( true )
		{
			int pos = string.indexOf(tagBegin, nStart);
			if ( pos < 0 )
				break;
			int pos2 = string.indexOf(tagEnd, pos + 1);
			if ( pos2 < 0 )
				break;
			String seq = string.substring(pos,tagEnd.length()+pos2);
			Drawable emptyDrawable = GetEmotion(seq);
			if ( emptyDrawable != null )
			{
				// Each image is drawn 5 pixels narrower and shorter than its intrinsic size.
				emptyDrawable.setBounds(0, 0,
						emptyDrawable.getIntrinsicWidth() - 5,
						emptyDrawable.getIntrinsicHeight() - 5);
				ImageSpan span = new ImageSpan(emptyDrawable, ImageSpan.ALIGN_BOTTOM);
				spannable.setSpan(span, pos, tagEnd.length()+pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The next search starts at the end marker, so tags are handled left to right.
			nStart = pos2;
		}
		return spannable;
	}
	
	private String ReplaceVideoPicMusic(String input)
	{
		// The .+ parts are greedy, so one match runs from the first opening of that type to the
		// last "} in the input.
		Pattern p1 = 
				Pattern.compile("\\{\"type\":\"video\",.+\"\\}");
		Pattern p2 = 
				Pattern.compile("\\{\"type\":\"pic\",.+\"\\}");
		Pattern p3 = 
				Pattern.compile("\\{\"type\":\"music\",.+\"\\}");
		Pattern p4 =
				Pattern.compile("\\[img\\]face[236]/[0-9]{1,5}\\.gif\\[/img\\]");
		Pattern p5 =
				Pattern.compile("<a.+?>.+?</a>");
		String output = p1.matcher(input).replaceAll("[视频]");
		output = p2.matcher(output).replaceAll("[图片]");
		output = p3.matcher(output).replaceAll("[音乐]");
		output = p4.matcher(output).replaceAll("[表情]");
		output = p5.matcher(output).replaceAll("");
		return output;
	}
	
	private Drawable GetEmotion(String face)
	{
		// Looks the whole tag up in the chat_face_index string array; a match at index i maps to
		// drawable "face(i+1)", e.g. index 0 gives face1, and no match returns null.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	      this, R.array.chat_face_index,android.R.layout.simple_spinner_item);
		for(int i=0;i<adapter.getCount();i++)
		{
			CharSequence str_index = adapter.getItem(i);
			String str = str_index.toString();
			if(face.equals(str))
			{
				Drawable drawable = getResources().getDrawable(
						getResources().getIdentifier("face"+(i + 1) + "", "drawable",
								"com.mirevo.lightBlogging"));
				return drawable;
			}
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
    	// Left button closes the screen, right button reloads, and tapping the title scrolls to
    	// the top.
    	switch(v.getId()){
    	case R.id.public_titlebar_leftbtn:
    		finish();
    		break;
    	case R.id.public_titlebar_rightbtn:
    		refresh();
    		break;
		case R.id.titleView:
		{
			mListView.setSelection(0);
		}
			break;
		default:
			break;
		}
	}
	
	public void refresh(){
		// The list is emptied and marked as loading before the request, so old rows disappear and
		// taps are ignored until page 1 arrives.
		m_listAdapter.iCursor = 1;
		m_listAdapter.m_arrInfo.clear();
		m_listAdapter.bLoading = true;
		m_listAdapter.notifyDataSetChanged();
		LoadMore();
	}

}
