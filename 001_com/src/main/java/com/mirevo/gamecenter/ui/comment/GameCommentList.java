/*
 * Shows one game's details, taken from the "game" intent extra, above a paged list of its
 * comments. onCreate fills the header, adds a footer and the adapter, and requests the first page.
 * The adapter then asks for each later page when its last row is bound, using the cursor saved
 * from the previous response. Each response is applied only if its task id equals mTaskID, so only
 * the newest request counts. After the submit screen returns RESULT_OK, bPullRefresh is set and
 * the list reloads from cursor "1"; the next matching success clears the old rows before adding
 * the new ones.
 */
package com.mirevo.gamecenter.ui.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.GameCommentResponse;
import com.mirevo.gamecenter.bean.GameList;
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

public class GameCommentList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Holds the loaded comments and the next-page cursor; the HTTP handler writes both, and
	 * getView reads both.
	 */
	private MySimpleAdapter mListAdapter;
	
	private SimpleJsonHttpResponseHandler mHandler;
	/**
	 * Task id of the latest list request; a response whose id differs is ignored.
	 */
	private String mTaskID;
	private GameList mGameInfo;

	/**
	 * Passed to the submit screen, but onActivityResult checks only the result code.
	 */
	private final int REQUEST_GAME_COMMENT_LIST_CODE = 1;

	protected AQuery aq;
	/**
	 * Placeholder bitmap and fallback resource that AQuery uses for the game icon.
	 */
	private Bitmap preset;
	private int fallbackid;
	private ListView mListView;
	private View mFooter;
	/**
	 * True while a reload from the first page is pending; success clears the list first, and
	 * getView requests no further pages until then.
	 */
	private boolean bPullRefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_comment);
		
		setTitle("游戏评论");
		setRightBackgroundResource(R.drawable.title_right_btn_bg);
		setRightTitle("发表评论");
		setLeftClickListener(this);
		setRightClickListener(this);
		aq = new AQuery(this);
		
		fallbackid = R.drawable.head_default;
		preset = aq.getCachedImage(R.drawable.head_default);

		mGameInfo = (GameList)getIntent().getSerializableExtra("game");
		((AQuery)aq.id(R.id.head)).image(mGameInfo.getIcon(), true, true, 0, fallbackid, preset, AQuery.FADE_IN_NETWORK);
		((AQuery)aq.id(R.id.game_name)).text(mGameInfo.getName());
		((AQuery)aq.id(R.id.game_commentcount)).text(mGameInfo.getCommentCount() + "条评论");
		((AQuery)aq.id(R.id.game_version)).text("版本:" + mGameInfo.getVersion());
		((AQuery)aq.id(R.id.game_category)).text(mGameInfo.getCategoryName());
		((AQuery)aq.id(R.id.game_size)).text(mGameInfo.getSize());
		// Rank is parsed as a float and halved, so rank "7" shows 3.5 stars; a non-numeric rank
		// throws NumberFormatException.
		aq.id(R.id.game_star).getRatingBar().setRating((float)Float.valueOf(mGameInfo.getRank())/2);
		
		mHandler = handleHttp();
		// Footer with a loading view and a nodata view, which the handler and onActivityResult
		// switch on and off.
		mFooter = getLayoutInflater().inflate(R.layout.public_list_footer, null);
		mListView = (ListView)findViewById(R.id.commentlist);
		mListView.addFooterView(mFooter);
		mListAdapter = new MySimpleAdapter(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
		// First request uses the adapter's starting cursor of 1.
		mTaskID = loadmore(String.valueOf(mListAdapter.iCursor));
	
	}
	/**
	 * Requests 8 comments for this game from the given cursor and returns the task id that callers
	 * store in mTaskID.
	 */
	private String loadmore(String cursor){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", mGameInfo.getId());
		param.put("itemscount", "8");
		param.put("cursor", cursor);
		return HttpTaskManager.getGameCommentList(mHandler, param);
	}
	private SimpleJsonHttpResponseHandler handleHttp(){
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler(){

			@Override
			public void onSimpleSuccess(BaseBean baseBean) {
				if (getTaskID().equals(mTaskID)){					
					if (bPullRefresh){
						bPullRefresh = false;
						mListAdapter.clear();
					}
					GameCommentResponse gameList = (GameCommentResponse)baseBean;
					// A cursor of -1 marks the last page and stops getView from asking for more.
					mListAdapter.iCursor = gameList.getNextCursor();
					for(GameCommentResponse.GameComment basic : gameList.getList()){
						mListAdapter.m_arrInfo.add(basic);
					}
					mListAdapter.notifyDataSetChanged();
					// On the last page nodata is shown and the spinner hidden; otherwise only
					// nodata is hidden and the spinner stays as it was.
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
				// Only the current request's failure is handled; the cursor is kept, so the next
				// bind of the last row asks for the same page again.
				if (getTaskID().equals(mTaskID)){
					bPullRefresh = false;
					mFooter.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
				}
			}
			
		};
		return handler;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.public_titlebar_rightbtn:
		{
			GameCenterApp app = (GameCenterApp)getApplication();
			// A null logined user means nobody is signed in, so the choice dialog is shown
			// instead.
			UserLoginResponse.UserLogin user = app.logined;
			if (user == null) {
				showSingleChoiceDialog("发表评论");
				return;
			}
			Intent intent = new Intent(this, GameCommentSubmmit.class);
			intent.putExtra("game", mGameInfo);
			startActivityForResult(intent, REQUEST_GAME_COMMENT_LIST_CODE);

		}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Item 0 opens login with the isGameCommentList flag, 1 opens registration, and 2 opens the
	 * submit screen as the signed-in path does; item 3 matches no branch, so tapping it only
	 * closes the dialog.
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
		        	Intent intent = new Intent(getApplicationContext(), GameCommentSubmmit.class);
					intent.putExtra("game", mGameInfo);
					startActivityForResult(intent, REQUEST_GAME_COMMENT_LIST_CODE);
		        }
				
			}
		};
		String[] clickArray = new String[] {"登录", "注册", "匿名评论","取消"};
		singleChoiceDialog.setItems(clickArray, click);
		singleChoiceDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list; the old rows stay visible until the matching response
		// clears them.
		if (Activity.RESULT_OK == resultCode){
			mFooter.findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
			mFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			bPullRefresh = true;
			mTaskID = loadmore("1");
					
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		if (parent == mListView){
			// The footer row has position equal to the list size, so this check keeps taps on it
			// from opening a reply screen.
			if (position < mListAdapter.m_arrInfo.size()){
				Intent intent = new Intent(this, GameCommentReply.class);
				GameCommentResponse.GameComment gamecomment = mListAdapter.m_arrInfo.get(position);
				intent.putExtra("gamecomment", gamecomment);		
				startActivity(intent);
			}
		}
	}
	
	
	
	
	
	
	/**
	 * Passes null data to SimpleAdapter and overrides getCount and getView, so rows come only from
	 * m_arrInfo.
	 */
	class MySimpleAdapter extends SimpleAdapter{
		private Context context = null;
		/**
		 * Cursor for the next page: it starts at 1 and is replaced by each response's value, where
		 * -1 means there are no more pages.
		 */
		private int iCursor = 1;
		ArrayList<GameCommentResponse.GameComment> m_arrInfo = new ArrayList<GameCommentResponse.GameComment>();
		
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
			// A row view is inflated only when there is none to reuse; its child views are looked
			// up once and kept in the tag.
			if(convertView == null){
				holder = new ViewHolder();  
				convertView = LayoutInflater.from(context).inflate(R.layout.game_comment_list_item, null);
				holder.comment_list_item = (RelativeLayout)convertView.findViewById(R.id.comment_list_item);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.content = (TextView)convertView.findViewById(R.id.content);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.star = (RatingBar)convertView.findViewById(R.id.star);
				holder.weight = (TextView)convertView.findViewById(R.id.good_icon_tv);
				holder.replycount = (TextView)convertView.findViewById(R.id.comment_icon_tv);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.comment_list_item.setBackgroundResource(R.color.comment_white_color);
			aq.recycle(convertView);
			if (position < m_arrInfo.size()){
				GameCommentResponse.GameComment info = m_arrInfo.get(position);
				holder.name.setText(info.getUser_account());
				holder.content.setText(info.getContent());
				if (info.getTime() != null)
				    holder.time.setText(Util.formatedTime(info.getTime(),1));
				else
					holder.time.setText("");
				// Rank is halved here the same way as in the header.
				holder.star.setRating(Float.valueOf(info.getRank())/2);
				holder.weight.setText(info.getWeight());
				holder.replycount.setText(info.getReplycount());
			}
			// reaching the last row loads the next page
			if (!bPullRefresh && iCursor > -1 && position == m_arrInfo.size() - 1){
				// Every bind of the last row while the cursor is not -1 and no reload is pending
				// sends a request. The new id replaces mTaskID, so an earlier page still pending
				// is ignored when it returns.
				mTaskID = loadmore(String.valueOf(iCursor));
			}
			return convertView;		
		}		
	}
	
	/**
	 * Holds a row's child views so recycled rows skip findViewById.
	 */
	public final class ViewHolder {  
        public ImageView img;  
        public TextView  name;  
        public TextView  content;  
        public TextView  time;
        public RatingBar star;
        public TextView weight;
    	public TextView replycount;
    	public RelativeLayout comment_list_item;
    }

	
}
