/*
 * Edits a bitmask of push categories with one bit per checkbox, read from and written to
 * SettingConfig. onCreate checks each box whose bit is set; each click flips that box's bit in
 * mValue_, saves the whole mask at once, then toggles the box so it matches.
 */
package com.mirevo.lightBlogging.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomPushTypeCheckBox;

public class More_PushType extends BaseActivity implements OnClickListener {

	public static final String SETTING_KEY = "setting_pushtype";

	private CustomPushTypeCheckBox setting_push_sms;
	private CustomPushTypeCheckBox setting_push_visitor;
	private CustomPushTypeCheckBox setting_push_relation;
	private CustomPushTypeCheckBox setting_push_comment;
	private CustomPushTypeCheckBox setting_push_message;
	/**
	 * In-memory copy of the saved mask, kept in step with the boxes; e.g. 0x0B means sms, visitor
	 * and comment are on.
	 */
	private int mValue_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_pushtype);
		setTitle("推送通知");
		showLeft();
		hiddenRight();
		setLeftClickListener(this);
		setting_push_sms = (CustomPushTypeCheckBox) findViewById(R.id.setting_push_sms);
		setting_push_visitor = (CustomPushTypeCheckBox) findViewById(R.id.setting_push_visitor);
		setting_push_relation = (CustomPushTypeCheckBox) findViewById(R.id.setting_push_relation);
		setting_push_comment = (CustomPushTypeCheckBox) findViewById(R.id.setting_push_comment);
		setting_push_message = (CustomPushTypeCheckBox) findViewById(R.id.setting_push_message);
		setting_push_sms.setOnClickListener(this);
		setting_push_visitor.setOnClickListener(this);
		setting_push_relation.setOnClickListener(this);
		setting_push_comment.setOnClickListener(this);
		setting_push_message.setOnClickListener(this);
		// push type bit flags: 1 sms, 2 visitor, 4 relation, 8 comment, 0x10 message
		mValue_ = SettingConfig.getPushType(this);
		// Each test isolates one bit, so bits outside the five known flags are ignored here and
		// kept by the updates in onClick.
		if ((mValue_ & 1) > 0) {
			setting_push_sms.setChecked(true);
		}
		if ((mValue_ & 2) > 0) {
			setting_push_visitor.setChecked(true);
		}
		if ((mValue_ & 4) > 0) {
			setting_push_relation.setChecked(true);
		}
		if ((mValue_ & 8) > 0) {
			setting_push_comment.setChecked(true);
		}
		if ((mValue_ & 0x10) > 0) {
			setting_push_message.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.setting_push_sms:
			// The box's state before the toggle decides the change: a checked box clears its bit,
			// an unchecked one sets it. Example: mask 0x0B with visitor checked becomes 0x09.
			if (setting_push_sms.checked()) {
				mValue_ &= (~1);
			} else {
				mValue_ |= 1;
			}
			SettingConfig.SetPushType(this, mValue_);
			// Toggled after saving so the box shows the state the new mask records.
			setting_push_sms.setChecked(!setting_push_sms.checked());
			break;
		case R.id.setting_push_visitor:
			if (setting_push_visitor.checked()) {
				mValue_ &= (~2);
			} else {
				mValue_ |= 2;
			}
			SettingConfig.SetPushType(this, mValue_);
			setting_push_visitor.setChecked(!setting_push_visitor.checked());
			break;
		case R.id.setting_push_relation:
			if (setting_push_relation.checked()) {
				mValue_ &= (~4);
			} else {
				mValue_ |= 4;
			}
			SettingConfig.SetPushType(this, mValue_);
			setting_push_relation.setChecked(!setting_push_relation.checked());
			break;
		case R.id.setting_push_comment:
			if (setting_push_comment.checked()) {
				mValue_ &= (~8);
			} else {
				mValue_ |= 8;
			}
			SettingConfig.SetPushType(this, mValue_);
			setting_push_comment.setChecked(!setting_push_comment.checked());
			break;
		case R.id.setting_push_message:
			if (setting_push_message.checked()) {
				mValue_ &= (~0x10);
			} else {
				mValue_ |= 0x10;
			}
			SettingConfig.SetPushType(this, mValue_);
			setting_push_message.setChecked(!setting_push_message.checked());
			break;
		default:
			break;
		}
	}

}
