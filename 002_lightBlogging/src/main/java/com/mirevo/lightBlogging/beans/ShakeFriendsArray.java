/*
 * Reply holding the common header, a paging offset and ShakeFriendsInfo entries, parceled in that
 * order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShakeFriendsArray implements Parcelable {

	public HttpResponseCommon commonPart;
	public int iOffset;
	public ArrayList<ShakeFriendsInfo> arrShakeFriendsInfo;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(commonPart, flags);
		dest.writeInt(iOffset);
		ShakeFriendsInfo[] tmpArr = arrShakeFriendsInfo.toArray(new ShakeFriendsInfo[0]);
		// Each entry writes its nested UserBaseInfo inline before its photo strings.
		dest.writeTypedArray(tmpArr, flags);
	}
}
