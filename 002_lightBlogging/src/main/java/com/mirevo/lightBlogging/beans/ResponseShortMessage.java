/*
 * Short message reply bundling the common header, a paging offset and the message entries for
 * parceling.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseShortMessage implements Parcelable{

	public HttpResponseCommon commonPart;
	public int iOffset;
	public ArrayList<ShortMessageInfomation> arrShortMessage;
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(commonPart, flags);
		dest.writeInt(iOffset);
		// writeTypedArray records null entries as absent, but the list itself must be non-null.
		ShortMessageInfomation[] tmpArr = arrShortMessage.toArray(new ShortMessageInfomation[0]);
		dest.writeTypedArray(tmpArr, flags);
	}
}
