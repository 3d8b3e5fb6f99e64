/*
 * Visitor list reply: common header, paging offset and VisitorInfo entries, parceled in that
 * order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VisitorInfoArray implements Parcelable {

	public HttpResponseCommon commonPart;
	public int iOffset;
	public ArrayList<VisitorInfo> arrVisitorInfo;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(commonPart, flags);
		dest.writeInt(iOffset);
		// arrVisitorInfo must be non-null here, since toArray is called on it.
		VisitorInfo[] tmpArr = arrVisitorInfo.toArray(new VisitorInfo[0]);
		dest.writeTypedArray(tmpArr, flags);
	}
}
