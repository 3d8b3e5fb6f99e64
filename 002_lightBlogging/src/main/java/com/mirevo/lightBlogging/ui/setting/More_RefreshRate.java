package com.mirevo.lightBlogging.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomRadioBox;

/**
 * How often the inbox is checked: 1, 5 or 10 minutes, or never. A choice restarts the alarm.
 */
public class More_RefreshRate extends BaseActivity implements OnClickListener {

	private CustomRadioBox[] mRates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_refreshrate);
		setTitle("刷新频率");
		showLeft();
		hiddenRight();
		setLeftClickListener(this);
		// index = the SettingConfig value: 0 → 1 min, 1 → 5 min, 2 → 10 min, 3 → manual
		mRates = new CustomRadioBox[] {
				(CustomRadioBox) findViewById(R.id.setting_refreshrate_1m),
				(CustomRadioBox) findViewById(R.id.setting_refreshrate_5m),
				(CustomRadioBox) findViewById(R.id.setting_refreshrate_10m),
				(CustomRadioBox) findViewById(R.id.setting_refreshrate_manual) };
		int value = SettingConfig.getRefreshRate(this);
		for (int i = 0; i < mRates.length; i++) {
			mRates[i].setOnClickListener(this);
			mRates[i].setChecked(i == value);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_titlebar_leftbtn) {
			finish();
			return;
		}
		for (int i = 0; i < mRates.length; i++) {
			mRates[i].setChecked(mRates[i] == v);
			if (mRates[i] == v) {
				SettingConfig.SetRefreshRate(this, i);
			}
		}
		((lightBloggingApp) getApplication()).startAlarm();
	}
}
