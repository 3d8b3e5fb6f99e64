package com.mirevo.lightBlogging.beans;

import android.os.Parcel;

public class QunBaseInfo extends BaseInfo {

	public String gaccount;
	public String gname;
	public String gintro;
	public String gface;
	public int gid;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base flags go first, then the group strings, with gid last.
		super.writeToParcel(dest, flags);
		dest.writeString(gaccount);
		dest.writeString(gname);
		dest.writeString(gintro);
		dest.writeString(gface);
		dest.writeInt(gid);
	}
}
