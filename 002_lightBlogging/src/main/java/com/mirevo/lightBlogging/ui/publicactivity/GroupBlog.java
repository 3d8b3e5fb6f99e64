/*
 * Shows a group's page: name, summary and head photo from the launching intent, plus a button that
 * joins or leaves the group. onCreate draws the header, sets up the list base through baseInit and
 * asks for the current relationship with getGroupShip. loadMore pages the group's posts through
 * the base class's handler and the adapter's cursor. Relationship, join and leave requests all
 * reply to userhandler, which tells them apart by the task id stored when each was sent.
 * isAddAttention is set from those replies and decides which request the button sends next.
 */
package com.mirevo.lightBlogging.ui.publicactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.PullToRefreshhBaseActivity;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

/**
 * 用户信息界面
 */
public class GroupBlog extends PullToRefreshhBaseActivity {

	private String gAccount;// 组织的账户
	private String m_taskID_groupShip;// 个人友谊信息
	private Handler userhandler;
	private String m_taskID_changeGroupShip;// 更改个人友谊关系请求
	private Button groupBtn;
	/**
	 * When true the button reads 加好友 and a click joins; when false it reads 删除好友 and a click asks
	 * before leaving. Only userhandler's replies change it.
	 */
	private boolean isAddAttention;// true是degAttention 状态（需改变为加关注）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group_blog);
		// Created before any request is sent, since getGroupShip and the join and leave calls all
		// pass this handler for their replies.
		userhandler = userHandle();
		groupBtn = (Button) findViewById(R.id.group_blog_button);

		groupBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAddAttention) {// 加关注
					addFriends();
				} else {
					delFriends();
				}

			}
		});
		gAccount = getIntent().getStringExtra("gaccount");
		String tempName = getIntent().getStringExtra("name");
		// Names over eight characters are cut to their first five plus an ellipsis, so a
		// 10-character name shows 5 characters then ...的主页; names of up to eight characters show
		// in full.
		if (tempName.length() > 8) {
			setTitle(tempName.subSequence(0, 5) + "...的主页");
		} else {
			setTitle(tempName + "的主页");// 设置标题
		}

		((TextView) findViewById(R.id.group_blog_summary_tv)).setText(getIntent()
				.getStringExtra("summary"));
		((TextView) findViewById(R.id.group_blog_name_tv)).setText(tempName);// 设置名字
		int emptyImage = R.drawable.head_default;// 个人默认头像
		// The cached default head is shown as the preset image while loading, and emptyImage is
		// the fallback when the URL yields nothing.
		Bitmap cached = aq.getCachedImage(R.drawable.head_default);
		((AQuery) aq.id(findViewById(R.id.group_blog_head_photo))).image(
				getIntent().getStringExtra("gPicUrl"), true, true, 0, emptyImage,
				cached, AQuery.FADE_IN);

		// 设置标题层属性
		showLeft();
		showRight();
		setRightBackgroundResource(R.color.public_refresh_selector);// 设置刷新图标
		setLeftClickListener(this);
		setRightClickListener(this);
		baseInit();
		getGroupShip();

	}

	/**
	 * Builds the handler for both kinds of relationship request. A message is matched first
	 * against the last join or leave request's task id, then against the relationship query's, and
	 * messages for neither are ignored.
	 */
	public Handler userHandle() {
		Handler mhdUserCenter = new Handler() {

			@Override
			public void handleMessage(Message msg) {// 我的关系

				Bundle data = msg.getData();
				if (data.getString("apache.httputil.async.task.id").equals(
						m_taskID_changeGroupShip)) {

					HttpResponseCommon rsp = (HttpResponseCommon) data
							.getParcelable("apache.httputil.async.result");

					// Success flips the state: a join makes the button offer deleting, a leave
					// makes it offer adding. Code 400 shows the server's msg text; any other code
					// shows the generic network tip and leaves the state as it was.
					if (rsp.errNo_ == 0) {
						if (isAddAttention) {
							isAddAttention = false;
							MobclickAgent.onEvent(GroupBlog.this, "1011",
									"关注ta点击次数");
							groupBtn.setText("删除好友");
							Util.ShowTips(GroupBlog.this, "加好友成功");
						} else {
							isAddAttention = true;
							groupBtn.setText("加好友");
							Util.ShowTips(GroupBlog.this, "删除好友成功");
						}
					} else if (rsp.errNo_ == 400) {
						String mMsg = rsp.dataPart_.get("msg");
						Util.ShowTips(GroupBlog.this, mMsg);
					} else {
						Util.ShowTips(GroupBlog.this,
								getString(R.string.net_error_tips));
					}
				} else if (data != null
						&& data.getString("apache.httputil.async.task.id") != null
						&& data.getString("apache.httputil.async.task.id").equals(
								m_taskID_groupShip)) {
					HttpResponseCommon rsp = (HttpResponseCommon) data
							.getParcelable("apache.httputil.async.result");
					if (rsp.errNo_ == 0) {
						// A source_following of 1 means already joined, so the button offers
						// leaving; any other value offers joining. A failed reply leaves the
						// button untouched.
						if (rsp.dataPart_.get("source_following").equals("1")) {// 已关注
							isAddAttention = false;
							groupBtn.setText("删除好友");
							groupBtn.setEnabled(true);

						} else {
							isAddAttention = true;
							groupBtn.setText("加好友");
							groupBtn.setEnabled(true);
						}
					}

				}

			}

		};
		return mhdUserCenter;

	}

	/*
	 * 此方法用于ListActivity 加载更多
	 */
	@Override
	public void loadMore() {
		// The next page of the group's posts starts at the adapter's cursor; the reply goes to the
		// base class's mhandler, not to userhandler.
		mtaskID_LoadMore = lightBloggingServices.getInstance().fetchGroupsBlog(mhandler,
				gAccount, adapter.iCursor);

	}

	/*
	 * 用户是否已添加好友
	 */
	public void getGroupShip() {
		m_taskID_groupShip = lightBloggingServices.getInstance().fetchGroupsShip(
				userhandler, gAccount);
	}

	// 删除好友
	private void delFriends() {
		// Leaving needs confirmation: cancelling sends nothing, and only the positive button sends
		// the request and records its task id.
		new AlertDialog.Builder(GroupBlog.this)
				.setTitle("提示")
				.setMessage("您确定要删除该好友吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_taskID_changeGroupShip = lightBloggingServices.getInstance()
								.exitGroup(userhandler, gAccount);

					}
				}).show();
	}

	// 加好友
	private void addFriends() {
		// Joining is sent at once with no dialog; the new task id replaces any earlier one, so
		// only the latest change request's reply is acted on.
		m_taskID_changeGroupShip = lightBloggingServices.getInstance().joinGroup(
				userhandler, gAccount);
	}
}
