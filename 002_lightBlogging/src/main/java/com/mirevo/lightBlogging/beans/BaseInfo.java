/*
 * Shared base for list items, holding group and follow flags that QunBaseInfo and UserBaseInfo
 * write ahead of their own fields.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseInfo implements Parcelable {
	
	//是否是群组
	public int isQun;
	//是否关注
	public int isAttention = 0;
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isQun);
		dest.writeInt(isAttention);
	}
}
