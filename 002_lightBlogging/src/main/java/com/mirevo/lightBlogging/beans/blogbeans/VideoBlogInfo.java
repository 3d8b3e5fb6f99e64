/*
 * A video entry that adds source, URL, thumbnail and description strings to the shared blog
 * fields. These strings are written after the base fields and read back in the same order by
 * CREATOR.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoBlogInfo extends BlogBaseInfo {

	public String video_source;
	
	public String video_url;
	
	public String video_thumb;
	
	public String video_desc;
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(this.video_source);
		out.writeString(this.video_url);
		out.writeString(this.video_thumb);
		out.writeString(this.video_desc);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BlogBaseInfo createFromParcel(Parcel in) {
        	VideoBlogInfo bi = new VideoBlogInfo();
        	// Reading the base fields first leaves the parcel at video_source. The cast holds
        	// because the instance passed in is the one returned.
        	VideoBlogInfo newInfo = (VideoBlogInfo)initInBlogBaseInfo(bi, in);
        	newInfo.video_source = in.readString();
        	newInfo.video_url = in.readString();
        	newInfo.video_thumb = in.readString();
        	newInfo.video_desc = in.readString();
        	
            return newInfo;
        }

        public BlogBaseInfo[] newArray(int size) {
            return new BlogBaseInfo[size];
        }
    };
}
