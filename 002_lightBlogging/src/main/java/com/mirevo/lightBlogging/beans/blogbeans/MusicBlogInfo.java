/*
 * A song entry that adds seven strings to the shared blog fields. writeToParcel writes the base
 * fields first and then the song strings. CREATOR mirrors this: initInBlogBaseInfo consumes the
 * base part, and the song strings are then read in the same order they were written.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicBlogInfo extends BlogBaseInfo {
	
	public String song_title;
	
	public String song_artist;
	
	public String song_ext;
	
	public String song_id;
	
	public String song_img;
	
	public String song_from;
	
	public String song_url;
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
    	out.writeString(this.song_title);
    	out.writeString(this.song_artist);
    	out.writeString(this.song_ext);
    	out.writeString(this.song_id);
    	out.writeString(this.song_img);
    	out.writeString(this.song_from);
    	out.writeString(this.song_url);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BlogBaseInfo createFromParcel(Parcel in) {
        	MusicBlogInfo bi = new MusicBlogInfo();
        	// The cast is sound because initInBlogBaseInfo returns the very object passed in, so
        	// newInfo and bi are one instance.
        	MusicBlogInfo newInfo = (MusicBlogInfo)initInBlogBaseInfo(bi, in);
        	// Read order must match writeToParcel exactly. For example, swapping song_title and
        	// song_artist here would put each value into the other field without any error.
        	newInfo.song_title = in.readString();
        	newInfo.song_artist = in.readString();
        	newInfo.song_ext = in.readString();
        	newInfo.song_id = in.readString();
        	newInfo.song_img = in.readString();
        	newInfo.song_from = in.readString();
        	newInfo.song_url = in.readString();
        	
            return newInfo;
        }

        public BlogBaseInfo[] newArray(int size) {
            return new BlogBaseInfo[size];
        }
    };
}
