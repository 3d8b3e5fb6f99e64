/*
 * Group entry that extends BaseInfo and round-trips through a Parcel, with the base flags written
 * before the group fields.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class QunBaseInfo extends BaseInfo {

	public String gaccount;
	public String gname;
	public String gintro;
	public String gface;
	public int gid;

	public static final Parcelable.Creator<QunBaseInfo> CREATOR = new Parcelable.Creator<QunBaseInfo>() {
		// Reads isQun and isAttention first because writeToParcel calls the BaseInfo version
		// before its own fields; the reads must match the writes exactly.
		public QunBaseInfo createFromParcel(Parcel source) {
			QunBaseInfo info = new QunBaseInfo();
			info.isQun = source.readInt();
			info.isAttention = source.readInt();
			info.gaccount = source.readString();
			info.gname = source.readString();
			info.gintro = source.readString();
			info.gface = source.readString();
			info.gid = source.readInt();
			return info;
		}

		public QunBaseInfo[] newArray(int size) {
			return new QunBaseInfo[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay first to match the read order in CREATOR.
		super.writeToParcel(dest, flags);
		dest.writeString(gaccount);
		dest.writeString(gname);
		dest.writeString(gintro);
		dest.writeString(gface);
		dest.writeInt(gid);
	}
}
