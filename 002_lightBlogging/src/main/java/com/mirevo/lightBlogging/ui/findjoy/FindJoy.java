/*
 * An activity listing discovered posts with pull-to-refresh from its base class; each loadMore
 * asks lightBloggingServices for the next page from the adapter's cursor and keeps the returned
 * task id in mtaskID_LoadMore.
 */
package com.mirevo.lightBlogging.ui.findjoy;

import android.os.Bundle;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.PullToRefreshhBaseActivity;

public class FindJoy extends PullToRefreshhBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_talk_about);
		
		setTitle("发现精彩");
        
        showLeft();
        showRight();
        
        setRightBackgroundResource(R.color.public_refresh_selector);
        
        setLeftClickListener(this);
        setRightClickListener(this);
        
        // Called last, once the layout, title and both buttons are in place.
        baseInit();
    }

	@Override      
	public void loadMore()
	{
		mtaskID_LoadMore = lightBloggingServices.getInstance().fetchFindJoysBlog(mhandler, adapter.iCursor);
	}
	
}
