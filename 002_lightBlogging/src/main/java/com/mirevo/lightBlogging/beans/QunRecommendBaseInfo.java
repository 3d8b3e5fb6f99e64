/*
 * Recommended group entry with id, bulletin, account, face and nickname, kept private behind
 * getters and setters.
 */
package com.mirevo.lightBlogging.beans;

/**
 * No writeToParcel override, so a parcel of it carries only the inherited isQun and isAttention.
 */
public class QunRecommendBaseInfo extends BaseInfo{

	private int mId;
	private String mBulletin;
	private String mAccount;
	private String mFace;
	private String mNickname;
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	public String getBulletin() {
		return mBulletin;
	}
	public void setBulletin(String bulletin) {
		this.mBulletin = bulletin;
	}
	public String getAccount() {
		return mAccount;
	}
	public void setAccount(String account) {
		this.mAccount = account;
	}
	public String getFace() {
		return mFace;
	}
	public void setFace(String face) {
		this.mFace = face;
	}
	public String getNickname() {
		return mNickname;
	}
	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}
	
}
