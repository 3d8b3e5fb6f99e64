/*
 * Per-user social counters and last search filters, flattened to a parcel in declaration order.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBuzInfo implements Parcelable {

	//用户UIN
	public int uin_;
	//用户关系
	public byte bRelationship_;
	//关注数
	public int iFollowingNum_;
	//粉丝数
	public int iFollowedNum_;
	//写微博数
	public int iWrittedBlogNum_;
	//转发数
	public int iReplyedBlogNum_;
	//个人首页
	public String strHomeURL_;
	//查找好友过滤条件
	public String strLastSearchProv_;
	public String strLastSearchCity_;


	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uin_);
		// The relationship is one byte, so a reader must use readByte here to keep the following
		// ints aligned.
		dest.writeByte(bRelationship_);
		dest.writeInt(iFollowingNum_);
		dest.writeInt(iFollowedNum_);
		dest.writeInt(iWrittedBlogNum_);
		dest.writeInt(iReplyedBlogNum_);
		// Strings follow the six numeric fields; null values are kept by writeString.
		dest.writeString(strHomeURL_);
		dest.writeString(strLastSearchProv_);
		dest.writeString(strLastSearchCity_);
	}
}
