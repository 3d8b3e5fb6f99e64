/*
 * Full group profile that wraps a QunBaseInfo with intro, picture URL and counts, and flattens
 * them into a parcel.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class QunBlogAllInfo implements Parcelable {
	
	/**
	 * These defaults mean a fresh instance parcels a nested empty QunBaseInfo and empty strings
	 * rather than nulls.
	 */
	public QunBaseInfo baseInfo_ = new QunBaseInfo();
	public String strIntro_ = "";
	public String strPicUrl_ = "";
	public int iFansCount_;
	public int iBlogCount_;
	public int iRole_;
	public int iIsFans_;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(baseInfo_, flags);
		dest.writeString(strIntro_);
		dest.writeString(strPicUrl_);
		dest.writeInt(iFansCount_);
		dest.writeInt(iBlogCount_);
		dest.writeInt(iRole_);
		dest.writeInt(iIsFans_);
	}
}
