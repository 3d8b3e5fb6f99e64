/*
 * Groups a list of BlogBaseInfo entries with an int iOffset, and is declared Parcelable with no
 * special content flags.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BlogBaseInfoArray implements Parcelable {
	
	public int iOffset;
	
	public ArrayList<BlogBaseInfo> blogList;
	
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
