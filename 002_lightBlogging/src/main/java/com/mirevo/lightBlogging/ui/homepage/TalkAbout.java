/*
 * Shows one user's posts in a pull-to-refresh list; the "uin" intent extra picks the user and the
 * title, and loadMore fetches further pages from the adapter's cursor.
 */
package com.mirevo.lightBlogging.ui.homepage;

import android.os.Bundle;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.PullToRefreshhBaseActivity;

public class TalkAbout extends PullToRefreshhBaseActivity {
	private String uin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_talk_about);
		showLeft();
		showRight();
		setRightBackgroundResource(R.color.public_refresh_selector);

		setLeftClickListener(this);
		setRightClickListener(this);
		uin = getIntent().getStringExtra("uin");
		String titleString=getIntent().getStringExtra("titleString");
		
		
		// The uin extra must parse as an integer; if it equals the signed-in user's uin, the
		// own-posts title is used.
		if (Integer.parseInt(uin)==DataCenter.GetInstance()
				.GetCurrentUserAllInfo().ubi.uin_) {
			setTitle("我的说说");
		} else {
			// A name over 8 characters keeps only its first 5, so a 10-character name shows 5
			// characters plus "...".
			if (titleString.length()>8) {
				setTitle(titleString.subSequence(0, 5)+"...的说说");
			}else {
				setTitle(titleString+"的说说");
			}
			
		}
		baseInit();
	}

	@Override
	public void loadMore() {
		mtaskID_LoadMore = lightBloggingServices.getInstance()
				.fetchUsersBlog(mhandler, uin, adapter.iCursor);
	}

}
