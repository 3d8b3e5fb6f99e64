/*
 * Builds one row of an account list for a user, choosing by item type between a read layout and an
 * edit layout with a delete button. The type also decides whether the highlight dot shows its on
 * or off image. That dot marks the current user in read mode and the selected row in edit mode.
 * Clicks go to a ListItemEventHandler together with the row position, so one handler can serve
 * every row.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;

public class AccountListItemView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Item types passed to the constructor; any value not listed here is drawn like ITEM_NORMAL.
	 */
	public static final int ITEM_NORMAL = 2;
	public static final int ITEM_NORMAL_CURUSER = 1;
	public static final int ITEM_EDIT_DELETE_NORMAL = 5;
	public static final int ITEM_EDIT_DELETE_SELECTED = 4;

	private Button deleteBtn;
	private ImageView point;
	private TextView tvNickName;
	private Activity context;
	private ListItemEventHandler handler;
	/**
	 * Row index sent back with each event so the handler knows which account was acted on.
	 */
	private int mItemPosition;

	public AccountListItemView(Activity context, LoginedUserInfo account,
			int mItemPosition, int mItemType, ListItemEventHandler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.mItemPosition = mItemPosition;

		// Read types inflate account_read_list_item and set the arrow image. Edit types inflate
		// account_edit_list_item and register this view on the delete button. Only edit types set
		// point and deleteBtn; in read types both stay null.
		switch (mItemType) {
		case ITEM_NORMAL_CURUSER:
			((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.account_read_list_item, this);
			ImageView iv1 = (ImageView) findViewById(R.id.ivHighlightPoint);
			iv1.setImageDrawable(getResources().getDrawable(
					R.drawable.public_on));
			ImageView tv = (ImageView) findViewById(R.id.ivTriangle);
			tv.setImageDrawable(getResources().getDrawable(
					R.drawable.public_arrow_right));
			break;
		case ITEM_EDIT_DELETE_SELECTED:
			((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.account_edit_list_item, this);
			point = (ImageView) findViewById(R.id.ivHighlightPoint);
			point.setImageDrawable(getResources().getDrawable(
					R.drawable.public_on));
			deleteBtn = (Button) findViewById(R.id.bnDelete);
			deleteBtn.setOnClickListener(this);
			break;
		case ITEM_EDIT_DELETE_NORMAL:
			((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.account_edit_list_item, this);
			point = (ImageView) findViewById(R.id.ivHighlightPoint);
			point.setImageDrawable(getResources().getDrawable(
					R.drawable.public_off));
			deleteBtn = (Button) findViewById(R.id.bnDelete);
			deleteBtn.setOnClickListener(this);
			break;
		case ITEM_NORMAL:
		default:
			((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.account_read_list_item, this);
			ImageView iv2 = (ImageView) findViewById(R.id.ivHighlightPoint);
			iv2.setImageDrawable(getResources().getDrawable(
					R.drawable.public_off));
			ImageView tv2 = (ImageView) findViewById(R.id.ivTriangle);
			tv2.setImageDrawable(getResources().getDrawable(
					R.drawable.public_arrow_right));
			break;
		}

		// fill in any details dynamically here
		tvNickName = (TextView) findViewById(R.id.tvAccountName);
		// tvAccountName is looked up after the switch, so both layouts must contain it; the row
		// shows the account's login name.
		tvNickName.setText(account.strLoginName_);
	}

	@Override
	public void onClick(View paramView) {
		// The delete button sends event 0, and any other view this listener is attached to sends
		// event 1. The constructor registers the listener only on the delete button.
		if (paramView == deleteBtn)
			handler.handleListItemEvent(0, mItemPosition);
		else
			handler.handleListItemEvent(1, mItemPosition);
	}

}
