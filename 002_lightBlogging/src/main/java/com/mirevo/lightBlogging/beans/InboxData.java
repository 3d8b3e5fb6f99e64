/*
 * Holds new-item counts for the inbox, kept as strings, and flattens all seven in declaration
 * order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class InboxData implements Parcelable {

	public String new_mail;

	public String new_visit;
	public String new_gzfav;
	public String new_comment;
	public String new_reply;
	public String new_leaveword;
	public String new_timeline;

	/**
	 * Null fields are still written, because Parcel.writeString records null, so the layout is
	 * always seven strings.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(new_mail);
		dest.writeString(new_visit);
		dest.writeString(new_gzfav);
		dest.writeString(new_comment);
		dest.writeString(new_reply);
		dest.writeString(new_leaveword);
		dest.writeString(new_timeline);
	}

	public int describeContents() {
		return 0;
	}
}
