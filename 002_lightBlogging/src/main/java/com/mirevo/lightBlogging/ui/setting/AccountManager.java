package com.mirevo.lightBlogging.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.Home;
import com.mirevo.lightBlogging.ui.base.LoginBaseActivity;
import com.mirevo.lightBlogging.ui.customview.AccountListItemView;
import com.mirevo.lightBlogging.ui.customview.ListItemEventHandler;
import com.mirevo.lightBlogging.ui.login.Login;

import java.util.ArrayList;

/**
 * The accounts stored on this phone: tap one to switch to it, or delete them in edit mode.
 */
public class AccountManager extends LoginBaseActivity implements View.OnClickListener,
		ListItemEventHandler {

	private ArrayList<LoginedUserInfo> mAccounts = new ArrayList<LoginedUserInfo>();
	private boolean mEditMode = false;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanager);
		setTitle("帐号管理");
		showLeft();
		setLeftClickListener(this);
		setRightTitle("编辑");
		setRightClickListener(this);
		findViewById(R.id.accountmanager_adduser_btn).setOnClickListener(this);
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mAccounts.size();
			}

			public Object getItem(int position) {
				return mAccounts.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				LoginedUserInfo account = mAccounts.get(position);
				LoginedUserInfo cur = DataCenter.GetInstance().getCurLoginedUserNoProtected();
				boolean isCur = cur != null && cur.iUin_ == account.iUin_;
				int type = mEditMode
						? (isCur ? AccountListItemView.ITEM_EDIT_DELETE_SELECTED : AccountListItemView.ITEM_EDIT_DELETE_NORMAL)
						: (isCur ? AccountListItemView.ITEM_NORMAL_CURUSER : AccountListItemView.ITEM_NORMAL);
				AccountListItemView item = new AccountListItemView(AccountManager.this, account,
						position, type, AccountManager.this);
				item.setOnClickListener(item);
				return item;
			}
		};
		((ListView) findViewById(R.id.lvAccountManager)).setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	private void reload() {
		mAccounts.clear();
		ArrayList<LoginedUserInfo> stored = DataCenter.GetInstance().GetAllLoginedUserInfoFromDB();
		if (stored != null) {
			mAccounts.addAll(stored);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.public_titlebar_rightbtn:
			mEditMode = !mEditMode;
			setRightTitle(mEditMode ? "完成" : "编辑");
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.accountmanager_adduser_btn:
			startActivity(new Intent(this, Login.class));
			break;
		}
	}

	/**
	 * AccountListItemView passes the event code first (0 delete, 1 row) and the row second.
	 */
	@Override
	public void handleListItemEvent(int code, int position) {
		LoginedUserInfo account = mAccounts.get(position);
		if (code == 0) {
			DataCenter.GetInstance().DeleteLoginedUserInfoFromDB(account.iUin_);
			reload();
			return;
		}
		LoginedUserInfo cur = DataCenter.GetInstance().getCurLoginedUserNoProtected();
		if (mEditMode || (cur != null && cur.iUin_ == account.iUin_)) {
			return;
		}
		((lightBloggingApp) getApplication()).startLogging();
		StartLogin(account.strLoginName_, account.strPwdMd5_);
	}

	@Override
	public void showProgressBar() {
		ShowProgressDialog(null, null);
	}

	@Override
	public void dismissProgressBar() {
		dismissProgressDialog();
	}

	@Override
	protected void StartNewActivity() {
		Intent intent = new Intent(this, Home.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
