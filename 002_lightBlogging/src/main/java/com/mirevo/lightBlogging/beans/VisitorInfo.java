/*
 * Visitor entry pairing a UserBaseInfo with a score and time string.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorInfo implements Parcelable {

	public UserBaseInfo info_;
	public String score_;
	public String time_;
	
	public void writeToParcel(Parcel dest, int flags) {
		// info_ must be set, as its fields are written inline.
		info_.writeToParcel(dest, flags);
		dest.writeString(score_);
		dest.writeString(time_);
	}
	
	public int describeContents() {
		return 0;
	}

}
