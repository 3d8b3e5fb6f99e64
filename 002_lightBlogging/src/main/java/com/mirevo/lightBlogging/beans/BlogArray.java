/*
 * Wraps a list of QunBaseInfo so it can travel as one Parcelable, flattening it to a typed array
 * and back.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class BlogArray implements Parcelable {

	public ArrayList<QunBaseInfo> blogList_;

	public int describeContents() {
		return 0;
	}

	/**
	 * blogList_ must not be null here, since toArray is called on it.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		QunBaseInfo[] tmpArr = blogList_.toArray(new QunBaseInfo[0]);
		dest.writeTypedArray(tmpArr, flags);
	}

	public static final Parcelable.Creator<BlogArray> CREATOR = new Parcelable.Creator<BlogArray>() {
		public BlogArray createFromParcel(Parcel source) {
			BlogArray blogArray = new BlogArray();
			QunBaseInfo[] tmpArr = source.createTypedArray(QunBaseInfo.CREATOR);
			// A null array from the parcel leaves blogList_ null rather than empty.
			if (tmpArr != null) {
				blogArray.blogList_ = new ArrayList<QunBaseInfo>(Arrays.asList(tmpArr));
			}
			return blogArray;
		}

		public BlogArray[] newArray(int size) {
			return new BlogArray[size];
		}
	};
}
