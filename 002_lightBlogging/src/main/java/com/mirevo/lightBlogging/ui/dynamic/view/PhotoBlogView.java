/*
 * A RelativeLayout that shows a blog entry's author: setBlogView writes the screen_name of a
 * TextBlogInfo into the child TextView with id user_name_tv.
 */
package com.mirevo.lightBlogging.ui.dynamic.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.blogbeans.TextBlogInfo;

public class PhotoBlogView extends RelativeLayout{
	
	public PhotoBlogView(Context context) {
		super(context);
	}
	
	public void setBlogView(TextBlogInfo info){
		TextView userNameTv = (TextView)this.findViewById(R.id.user_name_tv);
		userNameTv.setText(info.screen_name);
	}
}
