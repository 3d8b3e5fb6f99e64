/*
 * A diary entry that adds a title and a diary id to the shared blog fields. Both strings are
 * written after the base fields and read back in that order.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

public class DiaryBlogInfo extends BlogBaseInfo {
	
	public String title;
	
	public String diaryblog_id;
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(this.title);
		out.writeString(this.diaryblog_id);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DiaryBlogInfo createFromParcel(Parcel in) {
        	DiaryBlogInfo bi = new DiaryBlogInfo();
        	// initInBlogBaseInfo must run first because it consumes the base fields, which leaves
        	// the parcel positioned at title. The cast holds because the method returns the same
        	// instance it was passed.
        	bi =  (DiaryBlogInfo)initInBlogBaseInfo(bi, in);
        	
        	bi.title = in.readString();
        	bi.diaryblog_id = in.readString();
            return bi;
        }

        public BlogBaseInfo[] newArray(int size) {
            return new BlogBaseInfo[size];
        }
    };
}
