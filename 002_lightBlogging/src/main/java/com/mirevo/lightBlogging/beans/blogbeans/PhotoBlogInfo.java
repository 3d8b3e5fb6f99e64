/*
 * A photo entry that adds a description, small and big image URLs, and a list of extra photo
 * records to the shared blog fields. The parcel holds the base fields, the three strings, and then
 * the list written with writeValue. CREATOR reads them back in that same order.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoBlogInfo extends BlogBaseInfo {
	
	public String photo_desc;
	
	public String photo_small_url;
	
	public String photo_big_url;
	
	public ArrayList <PhotoExtraInfo> photo_extra_info;
	
    /**
     * Serializable rather than Parcelable. When the enclosing list goes through writeValue, Parcel
     * writes each record with Java serialization.
     */
    public static class PhotoExtraInfo implements Serializable {

		/**
		 * A fixed version id, which Java serialization compares when a record is read back.
		 * Changing it makes records written under the old id unreadable.
		 */
		private static final long serialVersionUID = 7434237099093227387L;

		public String from;
    	
    	public String photo_id;
    	
    	public String photo_wap_url;
    	
    	public String photo_desc;
    	
    	public String photo_small_url;
    	
    	public String photo_other_url;
    	
    	public String photo_big_url;
    }
    
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
    	out.writeString(this.photo_desc);
    	out.writeString(this.photo_small_url);
    	out.writeString(this.photo_big_url);
    	// writeValue handles an ArrayList by writing each element in turn, and a null list by
    	// writing a null marker that reads back as null.
    	out.writeValue(this.photo_extra_info);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BlogBaseInfo createFromParcel(Parcel in) {
        	PhotoBlogInfo bi = new PhotoBlogInfo();
        	PhotoBlogInfo newInfo = (PhotoBlogInfo)initInBlogBaseInfo(bi, in);
        	newInfo.photo_desc = in.readString();
        	newInfo.photo_small_url = in.readString();
        	newInfo.photo_big_url = in.readString();
        	// readValue rebuilds a list of PhotoExtraInfo records. The unchecked cast relies on
        	// writeToParcel having written this field from an ArrayList.
        	newInfo.photo_extra_info = (ArrayList<PhotoExtraInfo>)in.readValue(PhotoExtraInfo.class.getClassLoader());
            return newInfo;
        }

        public BlogBaseInfo[] newArray(int size) {
            return new BlogBaseInfo[size];
        }
    };
}
