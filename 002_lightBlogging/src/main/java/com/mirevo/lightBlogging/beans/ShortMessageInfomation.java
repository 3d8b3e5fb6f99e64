/*
 * Short message or conversation entry whose twelve fields, ids and counts included, are all
 * strings written in declaration order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortMessageInfomation implements Parcelable {

	public String id_;
	public String uin_;
	public String sender_;
	public String receive_;
	public String time_;
	public String news_;
	public String total_;
	public String display_;
	public String cont_;
	public String last_sender_;
	public String name_;
	public String profile_image_url_;
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Since every field is a string, a reader needs twelve readString calls in this exact order;
	 * null fields are kept as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id_);
		dest.writeString(uin_);
		dest.writeString(sender_);
		dest.writeString(receive_);
		dest.writeString(time_);
		dest.writeString(news_);
		dest.writeString(total_);
		dest.writeString(display_);
		dest.writeString(cont_);
		dest.writeString(last_sender_);
		dest.writeString(name_);
		dest.writeString(profile_image_url_);
	}
}
