package com.mirevo.gamecenter.bean;

/**
 * The update file: newest and lowest are versionCodes, url the APK of the newest.
 */
public class UpdateResponse extends CommonResponse {

	private String newest;
	private String lowest;
	private String url;
	private String info;
	private String version;

	public String getNewest() {
		return newest;
	}

	public void setNewest(String newest) {
		this.newest = newest;
	}

	public String getLowest() {
		return lowest;
	}

	public void setLowest(String lowest) {
		this.lowest = lowest;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
