package com.mirevo.gamecenter.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app or a downloaded APK file, read from the package manager.
 */
public class AppInfoData {

	private String appname;
	private String appversion;
	private String apppackage;
	private String apppath;
	private Drawable appicon;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getApppackage() {
		return apppackage;
	}

	public void setApppackage(String apppackage) {
		this.apppackage = apppackage;
	}

	public String getApppath() {
		return apppath;
	}

	public void setApppath(String apppath) {
		this.apppath = apppath;
	}

	public Drawable getAppicon() {
		return appicon;
	}

	public void setAppicon(Drawable appicon) {
		this.appicon = appicon;
	}
}
