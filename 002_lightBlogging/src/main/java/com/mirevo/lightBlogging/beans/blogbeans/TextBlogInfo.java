/*
 * A plain text blog entry with no fields beyond BlogBaseInfo. Its parcel is exactly the base
 * fields, and CREATOR fills a new TextBlogInfo through initInBlogBaseInfo.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBlogInfo extends BlogBaseInfo {
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TextBlogInfo createFromParcel(Parcel in) {
        	TextBlogInfo bi = new TextBlogInfo();
        	return (TextBlogInfo)initInBlogBaseInfo(bi, in);
        }

        public BlogBaseInfo[] newArray(int size) {
            return new BlogBaseInfo[size];
        }
    };
}
