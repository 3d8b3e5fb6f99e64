/*
 * Album record passed between components through a Parcel; writeToParcel and CREATOR must keep the
 * same field order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumInfo extends BaseInfo implements Parcelable{
	
	public String id_;
	public String name_;
	public String logo_;
	//相册照片数
	public int count_;
	public int hidden_;
	//分类密码
	public String md5Pwd_;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: three strings, two ints,
	 * then one string. The inherited isQun and isAttention are not read, so they keep their
	 * defaults.
	 */
	public static final Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>() {
		public AlbumInfo createFromParcel(Parcel source) {
			AlbumInfo info = new AlbumInfo();
			info.id_ = source.readString();
			info.name_ = source.readString();
			info.logo_ = source.readString();
			info.count_ = source.readInt();
			info.hidden_ = source.readInt();
			info.md5Pwd_ = source.readString();
			return info;
		}

		public AlbumInfo[] newArray(int size) {
			return new AlbumInfo[size];
		}
	};

	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id_);
		dest.writeString(name_);
		dest.writeString(logo_);
		dest.writeInt(count_);
		dest.writeInt(hidden_);
		dest.writeString(md5Pwd_);
	}
}
