/*
 * Shows a private-message conversation between the logged-in user and one other user, and lets the
 * user send new messages with inline emotion images. onCreate reads both users' ids, nickname and
 * avatar URLs from the intent and wires the emotion grid, send button, refresh and load-more
 * controls. onResume starts the fetches. Each response reaches mHttpHandler, which routes it by
 * task id to one handler. Fetched mail is cleaned by ReplaceVideoPicMusic, stored in
 * m_arrUserBaseInfo and redrawn by ShowMessage as left and right bubbles. A send disables the send
 * button until onSendMailComplete runs, which also fetches the mail again after a success.
 */
package com.mirevo.lightBlogging.ui.inbox;

import android.content.Context;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.MailContentBaseInfo;
import com.mirevo.lightBlogging.beans.ResponseMailContentArray;
import com.mirevo.lightBlogging.beans.UserAllInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.SizeableScrollView;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class PrivateMessage extends BaseActivity implements SizeableScrollView.ISizeableEditTextObservr {
	boolean bHasNewMessage = false;
	/**
	 * Logged-in user's uin from the "login_uin" extra; ShowMessage compares each message's sender
	 * with it to choose the right-hand layout.
	 */
	private int m_myuin = 0;
	/**
	 * The other party's uin, passed to both fetchMailContent and sendMailContent.
	 */
	private int m_uin = 0;
    private String m_myheadURL = "";
    private String m_headURL = "";
    private String m_nickName = "";
	private LinearLayout content = null;
	/**
	 * The three task ids are matched against each response's task id in mHttpHandler; a response
	 * whose id matches none of them is ignored.
	 */
	String m_taskID_myinfo;
	String m_taskID_Message;
	String m_taskID_send;
	/**
	 * Replaced in full by each successful onFetchMail; ShowMessage draws it from the last element
	 * to the first.
	 */
	ArrayList <BaseInfo> m_arrUserBaseInfo = new ArrayList <BaseInfo>();	
	/**
	 * Checked only when an emotion tag is inserted from the grid.
	 */
	static final int MAX_INPUT_LENGTH = 150;
	GridView mGridView = null;
	EditText mEditText = null;
	/**
	 * Set when the emotion button opens the grid; onEditTextShowInput uses it up once instead of
	 * hiding the grid on that call.
	 */
	boolean mToShowEmotion = false;
	/**
	 * Message what == 3 hides the emotion grid; ShowMessage also posts its scroll here.
	 */
	Handler mUIHandler = null;
	Handler mHttpHandler = null;
	SizeableScrollView mScrollView = null;
	InputMethodManager mIMM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_message);
		showLeft();
		setRightBackgroundResource(R.color.public_refresh_selector);
		Bundle extras = getIntent().getExtras();
		m_nickName = extras.getString("m_name");
		m_uin = Util.praseInt(extras.getString("uin"));
		m_myuin = Util.praseInt(extras.getString("login_uin"));
		m_myheadURL = extras.getString("m_myheadURL");
		m_headURL = extras.getString("m_headURL");
		// The nickname may carry HTML, so it is reduced to plain text before it is used as the
		// title and passed to the load-more screen.
		if (m_nickName == null) {
		    m_nickName = "";
		}
		else {
		    m_nickName = Html.fromHtml(m_nickName).toString();
		}
		setTitle(m_nickName);
		mScrollView = (SizeableScrollView)findViewById(R.id.scrollview);
		mScrollView.SetObserver(this);
		mGridView = (GridView)findViewById(R.id.emotion);
		CreateEmotionWindow();
		mEditText = (EditText)findViewById(R.id.edittext);
    	mIMM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		SetBtnEvent();
		MakeHandler();
		View loadMore = (View) findViewById(R.id.loadmore);
		// Opens PrivateMessage_more with both uins as ints under different keys from the string
		// extras this screen reads.
		loadMore.setOnClickListener(
				new Button.OnClickListener(){  
			        public void onClick(View v){ 
			    		Intent i = new Intent(PrivateMessage.this, PrivateMessage_more.class);
			        	Bundle bundle = new Bundle();
			        	bundle.putInt("m_uin", m_uin);
			        	bundle.putString("name", m_nickName);
			        	bundle.putInt("m_myuin", m_myuin);
			        	bundle.putString("m_headURL", m_headURL);
			        	bundle.putString("m_myheadURL", m_myheadURL);
			        	i.putExtras(bundle);
			        	startActivity(i);
		        	}
		        }
		);
		
		Button btn_back = (Button)findViewById(R.id.public_titlebar_leftbtn);
		btn_back.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {
				PrivateMessage.this.finish();
			}
			
		});
		
		Button btn_refresh = (Button)findViewById(R.id.public_titlebar_rightbtn);
		btn_refresh.setOnClickListener(new Button.OnClickListener(){

			// Clears the drawn bubbles and calls onResume directly, so the mail request and, if
			// needed, the profile request are issued again.
			public void onClick(View v) {
				content = (LinearLayout) findViewById(R.id.content);
				content.removeAllViews();
				onResume();
			}
			
		});
		
		content = (LinearLayout) findViewById(R.id.content);
		content.setOnClickListener(new Button.OnClickListener(){  
	        // Tapping the conversation area hides the soft keyboard.
	        public void onClick(View view){ 
	        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
	        }
	    });
	}
	
    /**
     * Builds one grid cell per entry of chat_face_index; the cell at position i shows drawable
     * "face" + (i + 1), so position 0 maps to face1. The click handler relies on that same
     * mapping.
     */
    private void CreateEmotionWindow() {
        final ArrayAdapter <CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.chat_face_index, android.R.layout.simple_spinner_item);
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < adapter.getCount(); i++) {
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	map.put("Face",getResources().getIdentifier("face"+(i+1),"drawable","com.mirevo.lightBlogging")); 
        	lstImageItem.add(map);                    	
        }
        
        SimpleAdapter saImageItems = new SimpleAdapter(this,
        		lstImageItem,//数据来源 
        		R.layout.emotion_grid,
        		//动态数组与ImageItem对应的子项        
        		new String[] {"Face"}, 
        		new int[] {R.id.emotion_face});
        //添加并且显示
        mGridView.setAdapter(saImageItems);
        //添加消息处理
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                int nStart = mEditText.getSelectionStart();
                int nEnd = mEditText.getSelectionEnd();
                String str = (String)adapter.getItem(position);
                SpannableString spannableString = null;
                // New length is current length plus tag length minus the replaced selection: with
                // 145 chars, no selection and a 10-char tag, 145 + 10 - 0 = 155 > 150, so nothing
                // is inserted.
                if (mEditText.getText().length() + str.length() - (nEnd - nStart) > MAX_INPUT_LENGTH) {
                	return;                	
                }
                // The tag text itself goes into the field, so getText().toString() later sends the
                // tag; the ImageSpan only changes how it is drawn.
                spannableString = new SpannableString(str);
                
                Drawable d = getResources().getDrawable(getResources().getIdentifier("face"+(position+1),"drawable","com.mirevo.lightBlogging"));
                // Draws the face 5 px smaller than its natural size in each dimension.
                d.setBounds(0, 0, d.getIntrinsicWidth() - 5, d.getIntrinsicHeight() -5);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(span, 0, str.length(), 
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With no selection nStart equals nEnd, so this inserts at the cursor; otherwise
                // it replaces the selected text.
                mEditText.getText().replace(nStart, nEnd, spannableString);
            }
        });
    }

	private void SetBtnEvent() {
		ImageButton btn = (ImageButton)findViewById(R.id.addface);
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The button toggles the grid; when opening it, the flag is set before the
				// keyboard is hidden.
				if (mGridView.isShown()) {
					mGridView.setVisibility(GridView.GONE);
				}
				else {
    				mToShowEmotion = true;
    				mGridView.setVisibility(GridView.VISIBLE);
    				mIMM.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
			}			
		});
		
		Button sendBtn = (Button)findViewById(R.id.send);
		sendBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				String strMsg = mEditText.getText().toString();
				// Only a completely empty string is rejected; text made of spaces is sent.
				if(strMsg.equals("")){
					Util.ShowTips(PrivateMessage.this, "内容不能为空哦。");
				}
				else {
		            // The task id is kept so mHttpHandler can route the send result. The button
		            // stays disabled until onSendMailComplete re-enables it.
		            m_taskID_send = lightBloggingServices.getInstance().sendMailContent(mHttpHandler, m_uin, strMsg);	            
		            mEditText.setText("");
		            Button btn = (Button) findViewById(R.id.send);
		            btn.setEnabled(false);
				}
			}			
		});
		
	}
	public void imageDownloadFailed(String imageUrl){
		Log.e("plushua", "imageDownloadFailed "+imageUrl);
	}
		
	private void onFetchInfo (HttpResponseCommon rsp) {
		// On success the profile is cached in DataCenter, so onResume skips the profile fetch
		// while the cached uin equals m_myuin.
		if (rsp.errNo_ == 0) {	
			UserAllInfo all = (UserAllInfo)rsp.additionPart_;
			if (all != null) {
				DataCenter.GetInstance().SetCurrentUserAllInfo(all);					
			}
		}
		else {
			String strErr = "资料拉取失败";
			// A non-empty server message replaces the default error text; the same rule is used in
			// onFetchMail and onSendMailComplete.
			if (rsp.errInfo_ != null && !rsp.errInfo_.equals("")) {
				strErr = rsp.errInfo_;
			}
			Util.ShowTips(this, strErr);
		}					
	}
	
	private String ReplaceVideoPicMusic(String strSrc) {
		// Each embed pattern uses greedy .+, so two markers of the same type on one line merge into
		// one placeholder, along with the text between them; links are removed one at a time.
		// Faces are replaced before anchors are stripped.
		Pattern veido_pattern = Pattern.compile("\\{\"type\":\"video\",.+\"\\}");
		Pattern pic_pattern = Pattern.compile("\\{\"type\":\"pic\",.+\"\\}");
		Pattern music_pattern = Pattern.compile("\\{\"type\":\"music\",.+\"\\}");
		// Only face2, face3 and face6 tags with a 1–5 digit number match, e.g.
		// "[img]face3/12.gif[/img]" becomes "[表情]". face8 tags are left for GetSpannableString to
		// draw as images.
		Pattern face_pattern = Pattern.compile("\\[img\\]face[236]/[0-9]{1,5}\\.gif\\[/img\\]");
		// Lazy quantifiers remove each anchor whole, link text included, without running into the
		// next anchor.
		Pattern html_pattern = Pattern.compile("<a.+?>.+?</a>");
		String strDest = strSrc;

		strDest = veido_pattern.matcher(strDest).replaceAll("[视频]");
		strDest = pic_pattern.matcher(strDest).replaceAll("[图片]");
		strDest = music_pattern.matcher(strDest).replaceAll("[音乐]");
		strDest = face_pattern.matcher(strDest).replaceAll("[表情]");
		strDest = html_pattern.matcher(strDest).replaceAll("");
		return strDest;
	}
	private void onFetchMail (HttpResponseCommon rsp) {
		if (rsp.errNo_ == 0) {	
			// A null payload leaves both the list and the drawn messages unchanged.
			ResponseMailContentArray arrRsp = (ResponseMailContentArray)rsp.additionPart_;
			if (arrRsp  != null) {
				m_arrUserBaseInfo.clear();
				for(BaseInfo b: arrRsp.arrMailContent) {
					MailContentBaseInfo c = (MailContentBaseInfo)b;
					// The content is rewritten in place on the fetched object before it is stored.
					c.setCont(ReplaceVideoPicMusic(c.getCont()));
	                m_arrUserBaseInfo.add(b);
				}
				
				ShowMessage();
			}
		}
		else {
			String strErr = "信件拉取失败";
			if (rsp.errInfo_ != null && !rsp.errInfo_.equals("")) {
				strErr = rsp.errInfo_;
			}
			Util.ShowTips(this, strErr);
		}		
	}
	
	private void onSendMailComplete (HttpResponseCommon rsp) {
		if (rsp.errNo_ == 0) {						
			Util.ShowTips(this, "发送成功！");
			// Success and failure are both counted under event id "1009", told apart only by the
			// label.
			MobclickAgent.onEvent(this,"1009","短消息发送成功次数");
			// Fetches the mail again so the sent message appears.
			m_taskID_Message = lightBloggingServices.getInstance().fetchMailContent(mHttpHandler, m_uin, 0);
		}
		else {
			MobclickAgent.onEvent(this,"1009","短消息发送失败次数");
			String strErr = "信件发送失败";
			if (rsp.errInfo_ != null && !rsp.errInfo_.equals("")) {
				strErr = rsp.errInfo_;
			}
			Util.ShowTips(this, strErr);		
		}
		// Re-enabled on both outcomes, so a failed send still allows a retry.
		Button btn = (Button) findViewById(R.id.send);
		btn.setEnabled(true);					
	}
	
	private void MakeHandler() {
		mUIHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3:
	 				mGridView.setVisibility(GridView.GONE);
					break;
				default:
					break;
				}
				super.handleMessage(msg);				
			}
		};
		
		
		mHttpHandler = new Handler () {
        	public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				if (data != null) {
					HttpResponseCommon rsp = data.getParcelable("apache.httputil.async.result");
					// The profile id is checked first, then mail, then send; only the first match
					// is handled.
					if (data.getString("apache.httputil.async.task.id").equals(m_taskID_myinfo)) {
						onFetchInfo(rsp);
					}
					else if (data.getString("apache.httputil.async.task.id").equals(m_taskID_Message)) {
						onFetchMail(rsp);
					}
					else if (data.getString("apache.httputil.async.task.id").equals(m_taskID_send)) {
						onSendMailComplete(rsp);
					}
				}
				super.handleMessage(msg);
			}						
		};
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean bHandle = false;
		 // The first Back press while the grid is visible only hides it and is consumed; any other
		 // key, or Back with the grid hidden, goes to the default handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 if (mGridView.isShown()) {
				 mGridView.setVisibility(GridView.GONE);
				 bHandle = true;
			 }
		 }
		 
		 if (!bHandle) {
			 bHandle = super.onKeyDown(keyCode, event);
		 }
		 
		 return bHandle;
	 }

	@Override
	public void OnRestore() {
		
	}	 
	
	@Override
	public void onEditTextShowInput() {
		// When the emotion button set the flag, this call only clears it and the grid stays open;
		// otherwise message 3 is queued and the grid is hidden on a later pass of the message
		// loop.
		if (mToShowEmotion) {
			mToShowEmotion = false;	
		}
		else {
			Message message = new Message();
			message.what = 3;
			mUIHandler.sendMessage(message);						
		}
	}
	 
	@Override
	protected void onResume() {
			super.onResume();
			// The mail is requested on every resume; the profile only when nothing is cached or
			// the cached profile belongs to another uin.
			m_taskID_Message = lightBloggingServices.getInstance().fetchMailContent(mHttpHandler, m_uin, 0);
			UserAllInfo all = DataCenter.GetInstance().GetCurrentUserAllInfo();
			if (all == null || all.ubi.uin_ != m_myuin) {
				m_taskID_myinfo = lightBloggingServices.getInstance().fetchLightBloggingProfile(mHttpHandler, m_myuin);
			}
	 }
	
	/**
	 * Returns false for anything Integer.parseInt rejects, including null, "" and values beyond
	 * int range such as "2147483648".
	 */
	public static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		}
		catch (NumberFormatException e) { 
			return false;
		}
	}
	
	/**
	 * Linear search of chat_face_index for an exact tag match: a match at index i returns drawable
	 * face(i + 1), no match returns null. The array adapter is rebuilt on each call.
	 */
	private Drawable GetEmotion(String strTag) {
		int i = 0;
		String strIndex = "";
		Drawable d = null;

		ArrayAdapter <CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.chat_face_index, android.R.layout.simple_spinner_item);
		for (i = 0; i < adapter.getCount(); i++) {
			strIndex = adapter.getItem(i).toString();
			if (strTag.equals(strIndex)) {
				d = getResources().getDrawable(getResources().getIdentifier("face" + (i+1), "drawable","com.mirevo.lightBlogging"));
				break;
			}
		}
		return d;
	}

	/**
	 * Finds each "[img]face8/…gif[/img]" tag and covers it with an ImageSpan of its face. In
	 * "hi[img]face8/5.gif[/img]" the start is at 2 and ".gif[/img]" at 14, so the tag is
	 * substring(2, 24). A tag not found in chat_face_index stays plain text.
	 */
	public SpannableString GetSpannableString(String strCont) {
		SpannableString ss = new SpannableString(strCont);
		int nBeginIndex = 0;
		int nEndIndex = 0;
		String strFacePat = "[img]face8/";
		String strFacePatEnd = ".gif[/img]";
		Drawable d = null;

		int nStart = 0;
		while (true) {
			nBeginIndex = strCont.indexOf(strFacePat, nStart);
			if (nBeginIndex >= 0) {
				// The search starts one past the opening so the end marker is looked for after it.
				nEndIndex = strCont.indexOf(strFacePatEnd, nBeginIndex + 1);
			}
			else {
				break;
			}
			
			// An opening with no closing marker ends the scan, leaving the rest of the text as it
			// is.
			if (nEndIndex >= 0) {
				String strTag = strCont.substring(nBeginIndex, nEndIndex + strFacePatEnd.length());
				d = GetEmotion(strTag);
				if(d!=null) {
					d.setBounds(0, 0, d.getIntrinsicWidth() - 5, d.getIntrinsicHeight() -5);
				    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				    ss.setSpan(span, nBeginIndex, nEndIndex + strFacePatEnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}										
			}
			else {
				break;
			}
			// The next search resumes at the end marker; the opening pattern cannot start inside
			// it, so the loop always moves forward.
			nStart = nEndIndex;
		}
		return ss;
	}	
	private void ShowMessage() {
		int j = 0;
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		content.removeAllViews();
		// Walks backwards, so the list's last element becomes the top line.
		for(j = m_arrUserBaseInfo.size() - 1; j >= 0; j--) {
			MailContentBaseInfo mcbi = (MailContentBaseInfo)m_arrUserBaseInfo.get(j);
			LinearLayout line = new LinearLayout(this);
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) line.getLayoutParams();
			// Margins are scaled by screen density: 15 × density pixels between lines.
			param.bottomMargin = (int)(Util.getDensity()*15);
			
			ImageView image = new ImageView(this);
			image.setId(R.id.head);
			image.setBackgroundResource(R.drawable.rect2);
						
			LinearLayout msg_text = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.message_content, null);
			TextView tv = (TextView)msg_text.findViewById(R.id.time);
			tv.setText(mcbi.getTime());
			TextView t = (TextView)msg_text.findViewById(R.id.text);
			t.setText(GetSpannableString(mcbi.getCont()));
			
			// Own messages get a tag of true, a weighted spacer, the bubble, then the avatar,
			// pushing them right on a right-hand background. Others get a tag of false and the
			// avatar first, on the left.
			if (mcbi.getSender() == m_myuin) {
				// own messages are aligned to the right
				line.setTag(new Boolean(true));
				
				AQuery aq1 = null;
				aq1 = aq.id(image);
				// Loads the avatar from memory or file cache, with head_default as the fallback;
				// the callback puts the bitmap on the view.
				aq1.image(m_myheadURL, true, true, 0, R.drawable.head_default, new BitmapAjaxCallback(){
				    @Override
				    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
				       iv.setImageBitmap(bm);
				    }
				});
				
				View view = new View(this);
				LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Zero width with weight 1 makes the spacer take all leftover width, which pushes
				// the bubble and avatar to the right edge.
				tp.width = 0;
				tp.weight = 1;
				tp.height = 1;
				line.addView(view, tp);
				line.addView(msg_text, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// The avatar is a fixed 60 × 60 raw pixels, not density-scaled like the margins.
				line.addView(image, new LinearLayout.LayoutParams(
						60,
						60));
				msg_text.findViewById(R.id.content_area).setBackgroundResource(R.drawable.messagedetail_rightbg);
				
				LinearLayout.LayoutParams image_param = (LinearLayout.LayoutParams) image.getLayoutParams();
				image_param.leftMargin = (int)(Util.getDensity()*10);
				
				param.rightMargin=(int)(Util.getDensity()*15);
				LinearLayout.LayoutParams te = (LinearLayout.LayoutParams) msg_text.getLayoutParams();
				// The bubble's left margin copies the line's 15-density right margin, keeping it
				// away from the far edge.
				te.leftMargin = param.rightMargin;

			} else {
				line.setTag(new Boolean(false));
				
				AQuery aq1 = null;
				aq1 = aq.id(image);
				aq1.image(m_headURL, true, true, 0, R.drawable.head_default, new BitmapAjaxCallback(){
				    @Override
				    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
				       iv.setImageBitmap(bm);
				    }
				});
				line.addView(image, new LinearLayout.LayoutParams(
						60,
						60));
				line.addView(msg_text, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				msg_text.findViewById(R.id.content_area).setBackgroundResource(R.drawable.messagedetail_leftbg);
				
				LinearLayout.LayoutParams image_param = (LinearLayout.LayoutParams) image.getLayoutParams();
				// Mirror of the own-message case: the gap goes between avatar and bubble, and the
				// bubble's right margin matches the line's left margin.
				image_param.rightMargin = (int)(Util.getDensity()*10);;
				
				param.leftMargin=(int)(Util.getDensity()*15);
				LinearLayout.LayoutParams te = (LinearLayout.LayoutParams) msg_text.getLayoutParams();
				te.rightMargin = param.leftMargin;

			}						

			content.addView(line);
		}
		
		// The scroll is posted rather than run directly, so it happens on a later message-loop
		// pass after the new lines have had a chance to lay out; the large offset aims at the
		// bottom.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollBy(0, 10000);
			}			
		});						
	}	
}
