/*
 * Lets the user pick one of four mutually exclusive notify types stored through SettingConfig as 0
 * none, 1 ring, 2 vibrate and 3 ring plus vibrate. onCreate checks the box matching the stored
 * value, and onClick checks the tapped box, unchecks the other three and saves its code at once.
 */
package com.mirevo.lightBlogging.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomRadioBox;

public class More_NotifyType extends BaseActivity implements OnClickListener {

	private CustomRadioBox setting_notify_none;
	private CustomRadioBox setting_notify_ring;
	private CustomRadioBox setting_notify_vibrate;
	private CustomRadioBox setting_notify_ringANDvibrate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_notifytype);
		setTitle("提醒方式");
		showLeft();
		hiddenRight();
		// This activity is also the title bar's left-button listener, which is why onClick handles
		// public_titlebar_leftbtn by finishing.
		setLeftClickListener(this);
		setting_notify_none = (CustomRadioBox) findViewById(R.id.setting_notify_none);
		setting_notify_ring = (CustomRadioBox) findViewById(R.id.setting_notify_ring);
		setting_notify_vibrate = (CustomRadioBox) findViewById(R.id.setting_notify_vibrate);
		setting_notify_ringANDvibrate = (CustomRadioBox) findViewById(R.id.setting_notify_ringANDvibrate);
		setting_notify_none.setOnClickListener(this);
		setting_notify_ring.setOnClickListener(this);
		setting_notify_vibrate.setOnClickListener(this);
		setting_notify_ringANDvibrate.setOnClickListener(this);
		// A stored value outside 0 to 3 matches no case and leaves every box unchecked.
		int value = SettingConfig.getNotifyType(this);
		switch (value) {
		case 0:
			setting_notify_none.setChecked(true);
			break;
		case 1:
			setting_notify_ring.setChecked(true);
			break;
		case 2:
			setting_notify_vibrate.setChecked(true);
			break;
		case 3:
			setting_notify_ringANDvibrate.setChecked(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		// Each case sets all four boxes explicitly so exactly one stays checked, then persists
		// that box's code immediately; there is no separate save step.
		case R.id.setting_notify_none:
			setting_notify_none.setChecked(true);
			setting_notify_ring.setChecked(false);
			setting_notify_vibrate.setChecked(false);
			setting_notify_ringANDvibrate.setChecked(false);
			SettingConfig.SetNotifyType(this, 0);
			break;
		case R.id.setting_notify_ring:
			setting_notify_none.setChecked(false);
			setting_notify_ring.setChecked(true);
			setting_notify_vibrate.setChecked(false);
			setting_notify_ringANDvibrate.setChecked(false);
			SettingConfig.SetNotifyType(this, 1);
			break;
		case R.id.setting_notify_vibrate:
			setting_notify_none.setChecked(false);
			setting_notify_ring.setChecked(false);
			setting_notify_vibrate.setChecked(true);
			setting_notify_ringANDvibrate.setChecked(false);
			SettingConfig.SetNotifyType(this, 2);
			break;
		case R.id.setting_notify_ringANDvibrate:
			setting_notify_none.setChecked(false);
			setting_notify_ring.setChecked(false);
			setting_notify_vibrate.setChecked(false);
			setting_notify_ringANDvibrate.setChecked(true);
			SettingConfig.SetNotifyType(this, 3);
			break;
		default:
			break;
		}
	}

}
