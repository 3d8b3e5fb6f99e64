/*
 * Mail message entry with id, sender and receiver ids, time and text, kept private behind getters
 * and setters.
 */
package com.mirevo.lightBlogging.beans;

/**
 * Does not override writeToParcel, so parceling it writes only the inherited isQun and
 * isAttention.
 */
public class MailContentBaseInfo extends BaseInfo{

	private int mId;
	private int mSender;
	private int mReceive;
	private String mTime;
	private String mCont;
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	public int getSender() {
		return mSender;
	}
	public void setSender(int sender) {
		this.mSender = sender;
	}
	public int getReceive() {
		return mReceive;
	}
	public void setReceive(int receive) {
		this.mReceive = receive;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}
	public String getCont() {
		return mCont;
	}
	public void setCont(String cont) {
		this.mCont = cont;
	}

	
}
