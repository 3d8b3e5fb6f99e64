/*
 * Shows the friends' activity feed on top of a pull-to-refresh base activity. onCreate sets up the
 * title bar and shows a help overlay until the user dismisses it once. It then builds a four-item
 * arc menu and starts loading data. Each menu icon's position in ITEM_DRAWABLES is passed to
 * setArcMenuAction, which returns the click handler that opens the matching screen. loadMore asks
 * the network service for the next page and keeps the returned task id.
 */
package com.mirevo.lightBlogging.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.PullToRefreshhBaseActivity;
import com.mirevo.lightBlogging.ui.publicactivity.MultiImgPicker;
import com.mirevo.lightBlogging.ui.setting.Setting;
import com.mirevo.lightBlogging.ui.setting.SettingConfig;
import com.mirevo.lightBlogging.ui.writeblog.PhotoBlog;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mobclick.android.MobclickAgent;

public class FriendTrends extends PullToRefreshhBaseActivity {

	private ImageView helpPageImage;
	/**
	 * Read from the "loginUserName" intent extra; it may be null if the caller omitted it, and it
	 * is forwarded only to TextBlog.
	 */
	private String loginUserName;
	/**
	 * Array order must match the index branches in setArcMenuAction: 0 photo blog, 1 text blog, 2
	 * image picker, 3 settings. Reordering only one side pairs icons with the wrong action.
	 */
	private static final int[] ITEM_DRAWABLES = {
		R.drawable.path_menu_photoblog,
		R.drawable.path_menu_textblog,
		R.drawable.path_menu_multimgpicker, 
		R.drawable.path_menu_setting };
	
	
	@Override
	protected void
		onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView( R.layout.friend_trends );

		setTitle("好友动态");
		showLeft();
		showRight();
		setRightBackgroundResource(R.color.public_refresh_selector);
		
		// Passes the activity itself as the listener for both title-bar buttons.
		setLeftClickListener(this);
		setRightClickListener(this);
		
		//store the login user information
		loginUserName =  getIntent().getStringExtra("loginUserName");

		//如果需要展示帮助页面则展示，点击后隐藏并且之后不再展示
        int needShowHelpPage = SettingConfig.getSettingItem(FriendTrends.this,"needShowHelpPage",-1);
        // The default of -1 means a first launch shows the overlay; only a stored 0 hides it.
        if(needShowHelpPage != 0)
        {
        	helpPageImage = (ImageView)findViewById(R.id.help_page_iv);
			helpPageImage.setVisibility(View.VISIBLE);
        	
	        helpPageImage.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View v)
				{
					v.setVisibility(View.GONE);
                	// Saving 0 makes the check above skip the overlay on every later launch.
                	SettingConfig.setSettingItem(FriendTrends.this.getApplicationContext(),"needShowHelpPage",0);
    			}
    		});	 
		}
        
        ArcMenu menu = (ArcMenu)aq.id(R.id.arc_menu).getView();
		
		int itemCount = ITEM_DRAWABLES.length;
		for (int i = 0; i < itemCount; i++)
		{
			ImageView item = new ImageView(this);
			item.setImageResource(ITEM_DRAWABLES[i]);
			
			menu.addItem(item, setArcMenuAction(i));
		}
		
//		调用 加载 数据函数
		baseInit();
		 
	}
	
	
	
	@Override
	public  void loadMore(){
		
//		只加载更多
		mtaskID_LoadMore = lightBloggingServices.getInstance().fetchFriendsDynamic(mhandler, adapter.iCursor);
		 
	}

	/**
	 * Returns a new listener for menu indexes 0 to 3 and null for any other index.
	 */
	private View.OnClickListener setArcMenuAction(int index)
	{
		    if (index == 1){ 
				return new View.OnClickListener()
	    		{
	    			@Override
	    			public void onClick(View v)
	    			{
						Intent intent;
						intent = new Intent(
								getApplicationContext(),
								TextBlog.class);
						// TextBlog gets type 2 and the login user name, while the photo blog
						// launch below sends no extras.
						intent.putExtra("type", 2);
						intent.putExtra("loginUserName", loginUserName);
						FriendTrends.this.startActivity(intent); 
					}
	    		};
			}
		    
		    else if(index == 0){
		    	
				return new View.OnClickListener(){
					@Override
					public void onClick(View v) { 
						Intent intent;
						intent = new Intent(
								getApplicationContext(),
								PhotoBlog.class);
						FriendTrends.this.startActivity(intent);  
						
					} 
				};
			} 
			
		    else if(index == 2){  
				return new View.OnClickListener() 
				{ 
					@Override
					public void onClick(View v)
					{
						
						Bundle bundle = new Bundle(); 
						// Converts the current logged-in user's uin to a string under the key
						// "uin"; this assumes a user is logged in.
						bundle.putString("uin", String.valueOf(DataCenter.GetInstance().getCurLoginedUser().iUin_));
						 
						FriendTrends.this.startActivity(new Intent(getApplicationContext(), MultiImgPicker.class).putExtras(bundle));
					}
				};
			}  
		    else if(index == 3){ 
				return new View.OnClickListener()
				{   
					@Override
					public void onClick(View v)
					{
						// Records click analytics event "1005" before opening Setting.
						MobclickAgent.onEvent(getApplicationContext(), "1005", "<设置>点击次数");  
						FriendTrends.this.startActivity(new Intent(getApplicationContext(), Setting.class)); 
					}
				};
			}  
			else  
				return null;
 	  
	}

}
