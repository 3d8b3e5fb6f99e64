/*
 * Photo record with an id and four image paths of different sizes, written to a parcel in
 * declaration order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable {
	
	public String id_;
	public String smallpath_;
	public String middlepath_;
	public String bigpath_;
	public String wappath_;
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Null paths are kept, since writeString records null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id_);
		dest.writeString(smallpath_);
		dest.writeString(middlepath_);
		dest.writeString(bigpath_);
		dest.writeString(wappath_);
	}
}
