package com.mirevo.gamecenter.ui.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.more.AccountBind;
import com.mirevo.gamecenter.util.Util;

import lib.socialnetwork.AuthManager;

/**
 * 分享游戏 (from the game's details, extra "game"): an editable text about the game, at most 140
 * characters (the count left shows below it), that "分享" posts as a status to each ticked account
 * bound in 账号绑定 (Sina Weibo, RenRen).
 */
public class ShareGame extends BaseActivity implements View.OnClickListener {

	private static final int MAX_LENGTH = 140;
	private EditText mShareEdit;
	private CheckBox mSinaCheck;
	private CheckBox mRenrenCheck;
	/** posts still running, and whether one failed */
	private int mPending;
	private boolean mFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_game);
		addActivity(this);
		setTitle("分享");
		setRightTitle("分享");
		setLeftClickListener(this);
		setRightClickListener(this);

		GameList game = (GameList) getIntent().getSerializableExtra("game");
		final TextView lengthView = (TextView) findViewById(R.id.setting_share_length);
		mShareEdit = (EditText) findViewById(R.id.setting_share_edit);
		mShareEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				lengthView.setText(String.valueOf(MAX_LENGTH - s.length()));
			}
		});
		mSinaCheck = (CheckBox) findViewById(R.id.checked_share_sina);
		mRenrenCheck = (CheckBox) findViewById(R.id.checked_share_renren);
		mSinaCheck.setChecked(AuthManager.sinaAccessToken != null);
		mRenrenCheck.setChecked(AccountBind.renrenAccessToken != null);
		mShareEdit.setText("我在游戏中心发现了一款好玩的游戏《" + game.getName() + "》，快来下载吧！" + game.getDirect_url());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.public_titlebar_rightbtn:
			String text = mShareEdit.getText().toString().trim();
			if (text.length() == 0 || text.length() > MAX_LENGTH) {
				Util.ShowTips(this, "分享内容应为1到" + MAX_LENGTH + "个字");
				return;
			}
			boolean sina = mSinaCheck.isChecked() && AuthManager.sinaAccessToken != null;
			boolean renren = mRenrenCheck.isChecked() && AccountBind.renrenAccessToken != null;
			if (!sina && !renren) {
				Util.ShowTips(this, "请先在“更多-账号绑定”中绑定新浪微博或人人网");
				return;
			}
			mFailed = false;
			if (sina) {
				post(AccountBind.SINA_SITE, AuthManager.sinaAccessToken, text, "新浪微博");
			}
			if (renren) {
				post(AccountBind.RENREN_SITE, AccountBind.renrenAccessToken, text, "人人网");
			}
			break;
		default:
			break;
		}
	}

	/** posts the text as a status of the account; the screen closes when every post went through */
	private void post(String site, String token, String text, final String siteName) {
		RequestParams params = new RequestParams();
		params.put("access_token", token);
		params.put("status", text);
		mPending++;
		new AsyncHttpClient().post(site + "/statuses/update.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Util.ShowTips(ShareGame.this, "已分享到" + siteName);
				if (--mPending == 0 && !mFailed) {
					finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mPending--;
				mFailed = true;
				Util.ShowTips(ShareGame.this, "分享到" + siteName + "失败");
			}
		});
	}
}
