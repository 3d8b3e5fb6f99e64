/*
 * Generic list reply: common header, paging offset, BaseInfo items and a View, of which the View
 * is not parceled.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class ResponseBaseInfoArray implements Parcelable {

	public HttpResponseCommon commonPart;
	public int iOffset;
	public ArrayList<BaseInfo> arrUserBaseInfo;
	public View baseView;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(commonPart, flags);
		dest.writeInt(iOffset);
		// Each item writes through the writeToParcel of its runtime class.
		BaseInfo[] tmpArr = arrUserBaseInfo.toArray(new BaseInfo[0]);
		dest.writeTypedArray(tmpArr, flags);
	}
}
