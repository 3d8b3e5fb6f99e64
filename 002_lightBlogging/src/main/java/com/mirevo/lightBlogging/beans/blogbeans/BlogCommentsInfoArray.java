/*
 * Groups BlogCommentsInfo items, kept in a field named blogList, with an int iOffset, and is
 * declared Parcelable with no content flags.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BlogCommentsInfoArray implements Parcelable {
	
	public int iOffset;
	
	public ArrayList<BlogCommentsInfo> blogList;
	
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
