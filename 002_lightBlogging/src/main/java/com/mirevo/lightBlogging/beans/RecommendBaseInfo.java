package com.mirevo.lightBlogging.beans;

/**
 * 推荐应用: 名称, 图标, 下载地址, 说明
 */
public class RecommendBaseInfo {

	private String mName;
	private String mFace;
	private String mUrl;
	private String mDescription;

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getFace() {
		return mFace;
	}
	public void setFace(String face) {
		this.mFace = face;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
}
