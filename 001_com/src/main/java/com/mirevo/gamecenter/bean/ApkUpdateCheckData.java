package com.mirevo.gamecenter.bean;

/**
 * One installed package as sent to the update check (serialised with Gson).
 */
public class ApkUpdateCheckData {

	private String packageName;
	private String version;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
