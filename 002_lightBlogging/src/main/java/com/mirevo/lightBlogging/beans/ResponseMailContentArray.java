/*
 * Mail reply carrying the common header, a paging offset, a total page count and the mail entries,
 * parceled in that order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseMailContentArray implements Parcelable{

	public HttpResponseCommon commonPart;
	public int iOffset;
	public int iTotalPages;
	public ArrayList<MailContentBaseInfo> arrMailContent;
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(commonPart, flags);
		dest.writeInt(iOffset);
		dest.writeInt(iTotalPages);
		// Each mail entry writes only its inherited BaseInfo flags, as MailContentBaseInfo has no
		// override.
		MailContentBaseInfo[] tmpArr = arrMailContent.toArray(new MailContentBaseInfo[0]);
		dest.writeTypedArray(tmpArr, flags);
	}
}
