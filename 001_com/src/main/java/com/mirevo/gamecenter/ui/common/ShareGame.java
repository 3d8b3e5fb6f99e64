package com.mirevo.gamecenter.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.util.Util;

/**
 * 分享游戏 (from the game's details, extra "game"): an editable text about the game, at most 140
 * characters, that "分享" hands to the apps that share text.
 */
public class ShareGame extends BaseActivity implements View.OnClickListener {

	private static final int MAX_LENGTH = 140;
	private EditText mShareEdit;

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
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(send, "分享到"));
			finish();
			break;
		default:
			break;
		}
	}
}
