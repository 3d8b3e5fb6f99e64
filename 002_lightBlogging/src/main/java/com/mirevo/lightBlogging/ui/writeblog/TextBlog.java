package com.mirevo.lightBlogging.ui.writeblog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.Util;

/**
 * Writes a text: by the extra "type", 2 a new 说说, 1 a comment on a post ("blogid", "channel"),
 * 4 a repost ("blogid"), 0 a reply to a comment ("blogid" = the comment id), 52 a reply to a
 * leave-message ("messageid", "uin", "message_to"), 51 a comment on a photo ("uin", "photoid").
 */
public class TextBlog extends BaseActivity implements View.OnClickListener {

	private static final int MAX_LENGTH = 800;

	private int mType;
	private EditText mText;
	private CheckBox mWhisper;
	private String mTask;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mTask == null || !mTask.equals(msg.getData().getString("apache.httputil.async.task.id"))) {
				return;
			}
			mTask = null;
			dismissProgressDialog();
			HttpResponseCommon rsp = msg.getData().getParcelable("apache.httputil.async.result");
			if (rsp != null && rsp.errNo_ == 0) {
				Util.ShowTips(TextBlog.this, "发送成功");
				// TalkAboutDetail counts a comment on RESULT_OK and a repost on 2
				setResult(mType == 4 ? 2 : RESULT_OK);
				finish();
			} else {
				Util.ShowTips(TextBlog.this, rsp != null && !TextUtils.isEmpty(rsp.errInfo_)
						? rsp.errInfo_ : "发送失败，请重试");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textblog);
		mType = getIntent().getIntExtra("type", 2);
		String[] titles = { "回复评论", "评论", "发说说", "", "转发" };
		setTitle(mType == 51 ? "评论照片" : mType == 52 ? "回复留言" : titles[mType]);
		showLeft();
		setLeftClickListener(this);
		setRightTitle("发送");
		setRightClickListener(this);
		mText = (EditText) findViewById(R.id.textinput);
		mWhisper = (CheckBox) findViewById(R.id.whisper);
		// only comments and replies can be whispered
		mWhisper.setVisibility(mType == 2 || mType == 4 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_titlebar_leftbtn) {
			finish();
			return;
		}
		if (mTask != null) {
			return;
		}
		String text = mText.getText().toString().trim();
		if (text.length() == 0 && mType != 4) {
			Util.ShowTips(this, "请输入内容");
			return;
		}
		if (text.length() > MAX_LENGTH) {
			Util.ShowTips(this, "内容不能超过" + MAX_LENGTH + "字");
			return;
		}
		Bundle extras = getIntent().getExtras();
		// "blogid" comes as an int from the feeds and as a String from the inbox
		String blogId = extras != null && extras.get("blogid") != null ? extras.get("blogid").toString() : null;
		boolean whisper = mWhisper.isChecked();
		lightBloggingServices services = lightBloggingServices.getInstance();
		switch (mType) {
		case 1:
			mTask = services.sendComment(mHandler, blogId, getIntent().getStringExtra("channel"), text, whisper);
			break;
		case 4:
			mTask = services.repostBlog(mHandler, blogId, text);
			break;
		case 0:
			mTask = services.replyComment(mHandler, blogId, text, whisper);
			break;
		case 52:
			mTask = services.replyLeaveMSG(mHandler, getIntent().getStringExtra("messageid"),
					getIntent().getStringExtra("uin"), getIntent().getStringExtra("message_to"), text, whisper);
			break;
		case 51:
			mTask = services.sendPhotoComment(mHandler, getIntent().getStringExtra("uin"),
					getIntent().getStringExtra("photoid"), text, whisper);
			break;
		default:
			mTask = services.sendTwitter(mHandler, text);
			break;
		}
		ShowProgressDialog("51空间", "发送中，请等待...");
	}
}
