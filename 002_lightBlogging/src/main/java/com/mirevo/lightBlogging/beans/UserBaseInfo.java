/*
 * User profile record extending BaseInfo with identity, location, profile text, display fields, a
 * birth date and a list of showcase items. Its writeToParcel writes the base flags first, then a
 * subset of the scalar fields running from uin_ to strTime_; the remaining fields and the showcase
 * list are not written.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;

import java.util.ArrayList;

public class UserBaseInfo extends BaseInfo {
	
	public int uin_;
	public byte bGender_;
	public byte bAge_;
	public String strAccount_;
	public String strNickName_;
	public String strProv_;
	public String strCity_;
	public String strTown_;
	public String strPicURL_;
	public String strLocation_;
	public String strMemo_;
	public int vip_;
	//个人说明页面
	public String strHomeURL_;
	public String strHeight_;
	public String strWork_;
	public String strHouse_;
	public String strTravel_;
	public String strMoney_;
	public String strStudy_;
	public String strDistance_;
	public String strTime_;
	public String guest_src_;
	public String info_say_count_;
	public String info_t_photo_;
	public String User_Constellation_;
	public String video_src_;
	public String vip_src_;
	public String level_src_;
	public int self_lock;//用户自己选的作品是否权限公开
	public int self_close;
	
	//个人展示资料
	public String self_habit_;
	public String self_idea_;
	public String wish_;
	public String style_;
	
	//日期：year/month/day
	public int year;
	public int month;
	public int day;
	
	//作品
	public ArrayList<SelfShowInfo> selfShowInfos_;
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		// Base flags go first, as in QunBaseInfo's layout, so any reader must consume isQun and
		// isAttention before uin_.
		super.writeToParcel(dest, flags);
		dest.writeInt(uin_);
		dest.writeByte(bGender_);
		dest.writeByte(bAge_);
		dest.writeString(strAccount_);
		dest.writeString(strNickName_);
		dest.writeString(strProv_);
		dest.writeString(strCity_);
		dest.writeString(strTown_);
		dest.writeString(strPicURL_);
		dest.writeString(strLocation_);
		dest.writeString(strMemo_);
		dest.writeInt(vip_);
		dest.writeString(strHomeURL_);
		dest.writeString(strHeight_);
		dest.writeString(strWork_);
		dest.writeString(strDistance_);
		dest.writeString(strTime_);
	}

	/**
	 * Plain holder for one showcase item, every field a string, stored in selfShowInfos_.
	 */
	public static class SelfShowInfo {
		public String des_;
		public String url_;
		public String url_s_;
		public String uid_;
		public String time_;
		public String url_wap_;
		public String lovedcount_;
		public String isonwall_;
		public String pid_;
		public String t_;
	}
}
