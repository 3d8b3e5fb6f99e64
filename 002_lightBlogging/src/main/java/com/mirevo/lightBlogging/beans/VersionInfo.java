/*
 * Holds a version update check result: a version string, an error code, the lowest and newest
 * version numbers, a URL and info text.
 */
package com.mirevo.lightBlogging.beans;

/**
 * <pre>  
 * class_name:VersionInfo.java 
 * description:版本更新信息
 * </pre>  
 */
public class VersionInfo {

	/**
	 * Only mVersion uses get/set naming; the other fields use SetX and plain-name accessors.
	 */
	private String mVersion;
	private int mErrno;
	private int mLowest;
	private int mNewest;
	private String mUrl;
	private String mInfo;

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	/**
	 * getUrl and Url both return mUrl, so either one reads the value that SetUrl stores.
	 */
	public String getUrl() {
		return mUrl;
	}

	public void SetErrno(int err) {
		mErrno = err;
	}
	public int Errno() {
		return mErrno;
	}
	public void SetLowest(int lowV) {
		mLowest = lowV;
	}
	public int Lowest() {
		return mLowest;
	}
	public void SetNewest(int newV) {
		mNewest = newV;
	}
	public int Newest() {
		return mNewest;
	}
	public void SetUrl(String newUrl) {
		mUrl = newUrl;
	}
	public String Url() {
		return mUrl;
	}
	public void SetInfo(String newInfo) {
		mInfo = newInfo;
	}
	public String Info() {
		return mInfo;
	}
}
