package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户资料 (UserProfileParser): 基本资料和关系计数. 只在进程内经Handler传递.
 */
public class UserAllInfo implements Parcelable {

	public UserBaseInfo ubi;
	public UserBuzInfo ubi2;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(ubi, flags);
		dest.writeParcelable(ubi2, flags);
	}
}
