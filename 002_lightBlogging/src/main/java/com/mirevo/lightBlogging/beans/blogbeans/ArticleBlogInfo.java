/*
 * Parcelable blog entry with no fields of its own. The parcel holds only the shared base fields,
 * and CREATOR fills a new ArticleBlogInfo through initInBlogBaseInfo.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleBlogInfo extends BlogBaseInfo {
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BlogBaseInfo createFromParcel(Parcel in) {
        	ArticleBlogInfo bi = new ArticleBlogInfo();
        	return initInBlogBaseInfo(bi, in);
        }

        public BlogBaseInfo[] newArray(int size) {
            return new BlogBaseInfo[size];
        }
    };
}
