/*
 * Groups CommentsInfo threads in a list with an int iOffset, and is declared Parcelable with no
 * special content flags.
 */
package com.mirevo.lightBlogging.beans.inboxbeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentsInfoArray implements Parcelable {
	
	public int iOffset;
	
	public ArrayList<CommentsInfo> list;
	
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
