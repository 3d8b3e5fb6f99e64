package com.mirevo.gamecenter.ui.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.ui.BaseActivity;
import com.mirevo.gamecenter.ui.common.MainTabBar;

/**
 * “关于”: the version and the texts about the store. Opened from the menu ("from" = 0, a screen of
 * its own) or pushed onto the More tab.
 */
public class About extends BaseActivity implements View.OnClickListener {

	private int fromType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle("关于");
		hiddenRight();
		setLeftClickListener(this);
		fromType = getIntent().getIntExtra("from", -1);

		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.version)).setText(getString(R.string.about_version) + versionName);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_titlebar_leftbtn) {
			if (fromType == 0) {
				finish();
			} else {
				MainTabBar.group.back();
			}
		}
	}
}
