/*
 * Album page reply: the common header, a paging offset and the albums, parceled in that order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseAlbumInfoArray implements Parcelable {

	public HttpResponseCommon commonPart;
	public int iOffset;
	public ArrayList<AlbumInfo> arrAlbumInfo;

	public int describeContents() {
		return 0;
	}

	/**
	 * arrAlbumInfo must be non-null before writing, since toArray is called on it.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(commonPart, flags);
		dest.writeInt(iOffset);
		AlbumInfo[] tmpArr = arrAlbumInfo.toArray(new AlbumInfo[0]);
		dest.writeTypedArray(tmpArr, flags);
	}
}
