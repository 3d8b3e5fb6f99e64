/*
 * A RelativeLayout for one item in a friends' trends list, filled from a TextBlogInfo by setting
 * its author name.
 */
package com.mirevo.lightBlogging.ui.dynamic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.blogbeans.TextBlogInfo;

public class TextBlogView extends RelativeLayout{
	
	public TextBlogView(Context context) {
		super(context);
		LayoutInflater factory = LayoutInflater.from(context);
		// Attaching to this makes the inflated item layout the view's own children, which
		// setBlogView then searches for user_name_tv.
		factory.inflate(R.layout.include_my_friend_trends_item_list, this, true);
	}
	
	public void setBlogView(TextBlogInfo info){
		TextView userNameTv = (TextView)this.findViewById(R.id.user_name_tv);
		userNameTv.setText(info.screen_name);
	}
}
