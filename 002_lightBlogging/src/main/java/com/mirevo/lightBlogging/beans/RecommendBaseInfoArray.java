/*
 * Wraps a list of RecommendBaseInfo so it can be passed where a Parcelable is expected.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecommendBaseInfoArray implements Parcelable {

	public ArrayList<RecommendBaseInfo> arrRecommendBaseInfo;
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

	}
}
