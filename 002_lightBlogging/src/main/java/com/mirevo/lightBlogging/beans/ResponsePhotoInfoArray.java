/*
 * Photo page reply with the common header, a paging offset and photo records, parceled in that
 * order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponsePhotoInfoArray implements Parcelable {
	
	public HttpResponseCommon commonPart;
	public int iOffset;
	public ArrayList<PhotoInfo> arrPhotoInfo;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(commonPart, flags);
		dest.writeInt(iOffset);
		// arrPhotoInfo must be non-null here, since toArray is called on it.
		PhotoInfo[] tmpArr = arrPhotoInfo.toArray(new PhotoInfo[0]);
		dest.writeTypedArray(tmpArr, flags);
	}
}
