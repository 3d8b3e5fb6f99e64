package com.mirevo.gamecenter.ui.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.gamecenter.ui.common.MainTabBar;

/**
 * Opened from a download notification: shows the manager tab of the running tab bar (or starts
 * the tab bar when none runs) and closes.
 */
public class TempToManagement extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MainTabBar.group != null) {
			MainTabBar.group.showManagementPage();
		} else {
			startActivity(new Intent(this, MainTabBar.class));
		}
		finish();
	}
}
