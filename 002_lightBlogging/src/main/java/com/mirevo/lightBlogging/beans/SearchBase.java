package com.mirevo.lightBlogging.beans;

/**
 * 查找结果里的一个用户 (JsonParser.convertStringParamToSearchBaseInfo)
 */
public class SearchBase {

	private int mUin;
	private String mLocation;
	private String mName;
	private int mAge;
	private String mDomain;
	private String mProvince;
	private String mGender;
	private String mProfileImageUrl;
	private String mUrl;
	private String mCity;

	public void setUin(int uin) {
		this.mUin = uin;
	}
	public void setLocation(String location) {
		this.mLocation = location;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public void setAge(int age) {
		this.mAge = age;
	}
	public void setDomain(String domain) {
		this.mDomain = domain;
	}
	public void setProvince(String province) {
		this.mProvince = province;
	}
	public void setGender(String gender) {
		this.mGender = gender;
	}
	public void setProfile_image_url(String profileImageUrl) {
		this.mProfileImageUrl = profileImageUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	public void setCity(String city) {
		this.mCity = city;
	}
}
