/*
 * Shows the game passed in the intent's "game" extra and lets the user write a comment and pick a
 * star rating, then posts both to the server. onCreate fills the game header through AQuery, wires
 * a live length counter and builds a single response handler that is reused for every submission.
 * The right title button checks the trimmed text, shows a progress dialog and calls
 * submitGameComment, which stores the returned task id in mTaskID. When a success response carries
 * that same id, the activity reports RESULT_OK and closes. Leaving with unsent text goes through a
 * confirmation dialog.
 */
package com.mirevo.gamecenter.ui.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.BaseBean;
import com.mirevo.gamecenter.bean.CommonResponse;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.bean.UserLoginResponse;
import com.mirevo.gamecenter.datacenter.GameCenterApp;
import com.mirevo.gamecenter.task.HttpTaskManager;
import com.mirevo.gamecenter.task.SimpleJsonHttpResponseHandler;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.util.Util;

import java.util.HashMap;

/**
 * 游戏评论发表界面
 *
 */
public class GameCommentSubmmit extends BaseActivity implements View.OnClickListener{

	protected AQuery aq;
	private Bitmap preset;
	private int	fallbackid;	
	
	private EditText mCommentText;
	private TextView mCommentTipsText;

	private String mTaskID;
	private SimpleJsonHttpResponseHandler mHandler = null;
	
	private GameList mGameInfo;
	
	//评论最多长度为80
	final int MAX_LENGTH = 80;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_comment_submmit);
		
		setTitle("发表评论");
		setRightBackgroundResource(R.drawable.title_right_btn_bg);
		setRightTitle("发表评论");
		setLeftClickListener(this);
		setRightClickListener(this);
		
		mCommentText = (EditText)findViewById(R.id.comment_text);
		mCommentTipsText = (TextView)findViewById(R.id.comment_tips_text);
		mCommentText.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only shows the count against the limit: 12 typed characters display "12/80".
				mCommentTipsText.setText(String.valueOf(mCommentText.getText().length()) + "/" + MAX_LENGTH);
			}
			
		});
		
		aq = new AQuery(this);
		fallbackid = R.drawable.head_default;
		preset = aq.getCachedImage(R.drawable.head_default);
		
		// The extra must be present, because the following lines read it straight away.
		mGameInfo = (GameList)getIntent().getSerializableExtra("game");
		
		aq.id(R.id.head).image(mGameInfo.getIcon(), true, true, 0, fallbackid, preset, AQuery.FADE_IN);
		aq.id(R.id.game_name).text(mGameInfo.getName());
		aq.id(R.id.game_commentcount).text(String.valueOf(mGameInfo.getCommentCount()) + "条评论");
		aq.id(R.id.game_version).text("版本:" + mGameInfo.getVersion());
		aq.id(R.id.game_category).text(mGameInfo.getCategoryName());
		aq.id(R.id.game_size).text(mGameInfo.getSize());
		// The rank is on a 0–10 scale and is halved for the star bar, so a rank of 7 shows 3.5
		// stars.
		aq.id(R.id.game_star).getRatingBar().setRating(Float.valueOf(mGameInfo.getRank()) / 2.0f);
		
		mHandler = handlerHttp();
	}

	private SimpleJsonHttpResponseHandler handlerHttp(){
		
		SimpleJsonHttpResponseHandler handler = new SimpleJsonHttpResponseHandler(){
			@Override
			public void onSimpleSuccess(BaseBean bean) {
				// Responses whose task id differs from the latest submission are ignored,
				// including the progress dialog dismissal.
				if (getTaskID().equals(mTaskID)){
					// Assumes the bean is a CommonResponse, where an error number of 0 means the
					// comment was stored.
					if (((CommonResponse) bean).getErrNO() == 0) {  //成功提交
						Util.ShowTips(GameCommentSubmmit.this, "评论发表成功");
						setResult(Activity.RESULT_OK);
						finish();
					} else  {
						Util.ShowTips(GameCommentSubmmit.this, "评论发表失败");
					}
					
					Util.dismissProgressDialog();
				}
			}

			@Override
			public void onSimpleFailed(int errorCode) {

				// Unlike the success path, failures close the dialog without checking the task id.
				// Codes other than 0 and 1 show no message.
				Util.dismissProgressDialog();
				if (errorCode == 1) {  //无法连接
					Util.ShowTips(GameCommentSubmmit.this, "无法连接到服务，请检查网络是否可用");
				} else if (errorCode == 0 ) {
					//JSON解析错误
					Util.ShowTips(GameCommentSubmmit.this, "json解析错误");
				}
			}
			
		};

		return handler;
	}
	
	private String submitGameComment(String content,String rank)
	{
		UserLoginResponse.UserLogin logined = ((GameCenterApp)getApplication()).logined;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", mGameInfo.getId());
		param.put("content", content);
		// The time parameter is taken fresh for each submission.
		String time = String.valueOf(Util.getTimestamp());
		param.put("time", time);
		param.put("rank", rank);
		
		// The user field uses the nickname when it is non-empty, then the username, and falls back
		// to an anonymous label when nobody is logged in.
		if (logined != null) {
			if (!TextUtils.isEmpty(logined.getNick())) {
				param.put("user",logined.getNick());
			} else {
				param.put("user", logined.getUsername());
			}
		} else {
			param.put("user", "匿名用户");
		}
		
		// The returned id is what onSimpleSuccess compares against mTaskID.
		return HttpTaskManager.submitGameComment(mHandler, param);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Only the first back press counts, not auto-repeats. With empty text it falls through to
		// the default back handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) )
		{
			if (mCommentText.getText().length() > 0) {
				// The result is set before the dialog so that confirming, which just finishes,
				// reports a cancel.
				setResult(Activity.RESULT_CANCELED);
				showExitAlert();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出弹出框
	 */
	private void showExitAlert()
	{
		DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				GameCommentSubmmit.this.finish();
			}
		};
		
		Util.popupAlertDialog(GameCommentSubmmit.this, "51游戏中心", "确定要放弃发表评论吗?", okClickListener);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.public_titlebar_leftbtn:
			if (mCommentText.getText().length() > 0) {
				setResult(Activity.RESULT_CANCELED);
				showExitAlert();
			} else {
				finish();
			}
			break;
			
		case R.id.public_titlebar_rightbtn:
			String content = mCommentText.getText().toString().trim();
			// Converts stars back to the 0–10 scale, truncating: 3.5 stars gives "7".
			String rank = String.valueOf((int)(aq.id(R.id.rank).getRatingBar().getRating() * 2));
			// Trimming means text made only of whitespace is rejected as empty.
			if (content == null || content.equals(""))
				Util.ShowTips(this, "评论内容不能为空");
			else {
				Util.ShowProgressDialog(GameCommentSubmmit.this, "51游戏中心", "评论中，请等待...");
				mTaskID = submitGameComment(content, rank);
			}
			break;
		}
	}
}
