/*
 * Pairs a UserBaseInfo with a photo id and two photo URLs for parceling.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ShakeFriendsInfo implements Parcelable {
	
	public UserBaseInfo info_;
	public String photoid_;
	public String photo_big_;
	public String photo_small_;

	public void writeToParcel(Parcel dest, int flags) {
		// Writes the user fields inline rather than as a nested Parcelable, so info_ must be set.
		info_.writeToParcel(dest, flags);
		dest.writeString(photoid_);
		dest.writeString(photo_big_);
		dest.writeString(photo_small_);
	}
	
	public int describeContents() {
		return 0;
	}
}
