package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BlogArray implements Parcelable {

	public ArrayList<QunBaseInfo> blogList_;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The list becomes an array so that writeTypedArray writes its length and then each
		// element. A null list throws here.
		QunBaseInfo[] tmpArr = blogList_.toArray(new QunBaseInfo[0]);
		dest.writeTypedArray(tmpArr, flags);
	}
}
