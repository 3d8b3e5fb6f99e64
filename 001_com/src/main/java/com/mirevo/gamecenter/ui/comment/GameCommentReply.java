/*
 * Shows one comment, taken from the "gamecomment" extra, with a paged list of its replies, a like
 * button and a reply box. All three request kinds use one handler, which tells them apart by
 * comparing the response's task id with mTaskID_Good, then mTaskID_Reply, then mTaskID. A
 * successful reply sets bReplyRefresh and reloads from cursor "1", so the list is cleared and
 * refilled. Otherwise paging follows the adapter's last-row trigger. Liked comment ids go into a
 * static list shared by all instances in the process, so reopening a liked comment keeps the
 * button disabled; a failed like removes the id and enables the button again.
 */
package com.mirevo.gamecenter.ui.comment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.CommonResponse;
import com.mirevo.gamecenter.bean.GameCommentReplyResponse;
import com.mirevo.gamecenter.bean.GameCommentResponse;
import com.mirevo.gamecenter.bean.UserLoginResponse;
import com.mirevo.gamecenter.datacenter.GameCenterApp;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.more.Login;
import com.mirevo.gamecenter.ui.more.Register;
import com.mirevo.gamecenter.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameCommentReply extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView mName;
	private TextView mTime;
	private Button mReplayBtn;
	private ListView mListView;
	private View mFooter;
	private TextView mContent;

	/**
	 * The comment shown at the top; its id is sent with the like, reply and reply-list requests.
	 */
	private GameCommentResponse.GameComment mGameComment;
	private String mTaskID;
	/**
	 * Task ids of the latest like and reply requests; each stays null until its first request, and
	 * equals(null) is false, so an unset id never matches.
	 */
	private String mTaskID_Good;
	private String mTaskID_Reply;
	
	private SimpleJsonHttpResponseHandler mHandler;
	private EditText mSendText;
	
	// ids of comments already liked in this process
	private static List<Integer> givenGoodList = new ArrayList<Integer>();

	private MySimpleAdapter mListAdapter;
	/**
	 * True from a successful reply until its reload succeeds or fails; while set, getView does not
	 * page and success clears the list first.
	 */
	private boolean bReplyRefresh = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_comment_reply);

		setTitle("评论回复");
		setRightBackgroundResource(R.drawable.title_right_btn_bg);
		setRightTitle("赞");
		setLeftClickListener(this);
		
		mName = (TextView)findViewById(R.id.name);
		mTime = (TextView)findViewById(R.id.time);
		mContent = (TextView)findViewById(R.id.content);
	    mReplayBtn = (Button)findViewById(R.id.comment_reply_btn);
	    mReplayBtn.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.comment_reply_list);
		
		mGameComment = (GameCommentResponse.GameComment)getIntent().getSerializableExtra("gamecomment");
		mName.setText(mGameComment.getUser_account());
		mContent.setText(mGameComment.getContent());
		mSendText = (EditText)findViewById(R.id.send_text);
		// The comment id is parsed to int for each comparison; a non-numeric id throws
		// NumberFormatException.
		boolean hasFound = false;		
		for (int i : givenGoodList) {
			if (i == Integer.parseInt(mGameComment.getId())) {
				hasFound = true;
				break;
			}	 
		}		
		// A comment already liked gets a disabled button and no click listener; otherwise the
		// listener is attached.
		if (hasFound) {
			Button btn =(Button)findViewById(R.id.public_titlebar_rightbtn);
			btn.setText("已赞");
			btn.setEnabled(false);
		} else {
			setRightClickListener(this);
		}
		
	
		if (mGameComment.getTime() != null)
			mTime.setText(Util.formatedTime(mGameComment.getTime(),1));
		else
			mTime.setText("");
	    
		mHandler = handleHttp();
		mFooter = getLayoutInflater().inflate(R.layout.public_list_footer, null);
		mListView = (ListView)findViewById(R.id.comment_reply_list);
		mListView.addFooterView(mFooter);
		mListAdapter = new MySimpleAdapter(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
		mTaskID = loadmore(String.valueOf(mListAdapter.iCursor));
		
	}
	
	
	private SimpleJsonHttpResponseHandler handleHttp(){
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler(){

			@Override
			public void onSimpleSuccess(BaseBean baseBean) {
				// Checks run in order and the first id that matches decides the branch.
				if (getTaskID().equals(mTaskID_Good)){
					  CommonResponse info = (CommonResponse)baseBean;
					  // errNO 0 means success; on any other value only a tip is shown, while the
					  // button stays disabled and the id stays in the list.
					  if (info.getErrNO() == 0){
						  Util.ShowTips(GameCommentReply.this, "赞成功");
					  }
					  else{
						  Util.ShowTips(GameCommentReply.this, "发布失败");
					  }
				}
				
				else if (getTaskID().equals(mTaskID_Reply)){
					CommonResponse info = (CommonResponse)baseBean;
					  if (info.getErrNO() == 0){
						  Util.ShowTips(GameCommentReply.this, "回复成功");
						  // After a successful reply, paging restarts from the first page, and the
						  // new task id replaces mTaskID.
						  bReplyRefresh = true;
						  mTaskID = loadmore("1");
					  }
					  else
						  Util.ShowTips(GameCommentReply.this, "回复失败");
				}
				
				else if (getTaskID().equals(mTaskID)){ 
					if (bReplyRefresh){
						bReplyRefresh = false;
						mListAdapter.clear();
					}
					GameCommentReplyResponse gameList = (GameCommentReplyResponse)baseBean;
					// A cursor of -1 ends paging, as in the comment list.
					mListAdapter.iCursor = gameList.getNextCursor();
					for(GameCommentReplyResponse.GameCommentReplyBean basic : gameList.getList()){
						mListAdapter.m_arrInfo.add(basic);
					}
					mListAdapter.notifyDataSetChanged();
					if (gameList.getNextCursor() == -1){//end
						mFooter.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
						mFooter.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
					}
					else
						mFooter.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
				}	
			}

			@Override
			public void onSimpleFailed(int code) {
				if (getTaskID().equals(mTaskID_Good)){
					// Integer.valueOf selects remove(Object), so the matching id is removed rather
					// than the entry at that index.
					givenGoodList.remove(Integer.valueOf(mGameComment.getId()));
					Button btn = (Button)findViewById(R.id.public_titlebar_rightbtn);
					btn.setText("赞");
					btn.setEnabled(true);
				}
				else if (getTaskID().equals(mTaskID)){
					// A failed reload clears the flag so the last-row trigger can page again;
					// cleared rows are not restored.
					bReplyRefresh = false;
				}
				// Shown for every failure, including reply failures and responses to requests that
				// are no longer current.
				Util.ShowTips(GameCommentReply.this, "请求失败");
			}
			
		};
		return handler;
	}
	/**
	 * Sends a like for the given comment id and returns its task id.
	 */
	private String setGoodComment(String id){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		return HttpTaskManager.setGameCommentWeight(mHandler, param);
	}
	
    /**
     * Sends reply text and a user name for the given comment and returns the task id.
     */
    private String replaySpecialComment(String id, String username, String content){
    	HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		param.put("content", content);
		param.put("user", username);
		return HttpTaskManager.replaySpecialComment(mHandler, param);
    }
    
	/**
	 * Requests 8 replies to this comment from the given cursor.
	 */
	private String loadmore(String cursor){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", mGameComment.getId());
		param.put("itemscount", "8");
		param.put("cursor", cursor);
		return HttpTaskManager.getGameCommentReplyList(mHandler, param);
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.comment_reply_btn:
		{
			// Text is trimmed, so input made only of spaces is rejected with a tip and no request
			// is sent.
			String sendContent = mSendText.getText().toString().trim();
			if (!sendContent.equals("")){
				GameCenterApp app = (GameCenterApp)getApplication();
				UserLoginResponse.UserLogin user = app.logined;
				if (user == null) {
					showSingleChoiceDialog("发表回复");
					return;
				}
				mTaskID_Reply = replaySpecialComment(mGameComment.getId(), user.getUsername(), sendContent);
				// The input box is not cleared, so its text remains after sending.
				Util.ShowTips(this, "正在发送…");
			}
			else
				Util.ShowTips(this, "回复内容不能为空");
		}
			break;	
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.public_titlebar_rightbtn:
		{
			// The button is disabled and the id recorded before any response arrives;
			// onSimpleFailed undoes both.
			mTaskID_Good = setGoodComment(mGameComment.getId());
			Button btn = (Button)findViewById(R.id.public_titlebar_rightbtn);
			btn.setText("已赞");
			btn.setEnabled(false);
			givenGoodList.add(Integer.valueOf(mGameComment.getId()));
		}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Item 0 opens login, 1 opens registration, and 2 sends the current text under a fixed
	 * anonymous name; item 3 matches no branch, so it only closes the dialog.
	 */
	private void showSingleChoiceDialog(String msg){
		AlertDialog.Builder singleChoiceDialog = 
				  new AlertDialog.Builder(this);
		singleChoiceDialog.setTitle(msg);
	    DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
	    
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0)
		        {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isGameCommentList", true);
		            startActivity(new Intent(getApplicationContext(),Login.class).putExtras(bundle));
		        }
		        else if (which == 1)
		        {
		        	startActivity(new Intent(getApplicationContext(), Register.class));
		        }
		        else if (which == 2)
		        {
		        	// The text is read again when the item is tapped, not when the dialog was
		        	// opened.
		        	String sendContent = mSendText.getText().toString().trim();
		        	mTaskID_Reply = replaySpecialComment(mGameComment.getId(), "匿名用户", sendContent);
		        }
				
			}
		};
		String[] clickArray = new String[] {"登录", "注册", "匿名回复","取消"};
		singleChoiceDialog.setItems(clickArray, click);
		singleChoiceDialog.show();
	}
	
	
	
	/**
	 * Tapping a reply row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	
	/**
	 * Same structure as the comment list's adapter, but with reply rows and the bReplyRefresh
	 * flag.
	 */
	class MySimpleAdapter extends SimpleAdapter{
		private Context context = null;
		private int iCursor = 1;
		ArrayList<GameCommentReplyResponse.GameCommentReplyBean> m_arrInfo = new ArrayList<GameCommentReplyResponse.GameCommentReplyBean>();
		
		public MySimpleAdapter(Context context) {
			super(context, null, 0, null, null);
			this.context = context;
		}
		
		public void clear(){
			m_arrInfo.clear();
		}
		@Override
		public int getCount() {
			return m_arrInfo.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();  
				convertView = LayoutInflater.from(context).inflate(R.layout.game_comment_reply_list_item, null);
				holder.comment_list_item = (RelativeLayout)convertView.findViewById(R.id.comment_list_item);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.content = (TextView)convertView.findViewById(R.id.content);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Reply rows use the gray background; the comment list uses white.
			holder.comment_list_item.setBackgroundResource(R.color.comment_gray_color);
			if (position < m_arrInfo.size()){
				GameCommentReplyResponse.GameCommentReplyBean info = m_arrInfo.get(position);
				holder.name.setText(info.getUser_account());
				holder.content.setText(info.getContent());
				if (info.getTime() != null)
				    holder.time.setText(Util.formatedTime(info.getTime(),1));
				else
					holder.time.setText("");
			}
			// reaching the last row loads the next page
			if (iCursor > -1 && !bReplyRefresh && position == m_arrInfo.size() - 1){
				// Every bind of the last row while the cursor is not -1 and no refresh is pending
				// requests the next page. Replacing mTaskID means an earlier pending page response
				// is ignored.
				mTaskID = loadmore(String.valueOf(iCursor));
			}
			return convertView;		
		}		
	}
		   
	/**
	 * Only name, content, time and comment_list_item are set by this getView.
	 */
	public final class ViewHolder {  
        public ImageView img;  
        public TextView  name;  
        public TextView  content;  
        public TextView  time;
        public RatingBar star;
        public TextView weight;
    	public RelativeLayout comment_list_item;
    }

}
