package com.mirevo.gamecenter.bean;

import java.io.Serializable;

/**
 * One game as the server lists it (all values strings). The public fields below and notifyId
 * are the local download state and are not sent by the server.
 */
public class GameList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;
	private String commentCount;
	private String version;
	private String categoryName;
	private String size;
	private String rank;
	private String intro;
	private String direct_url;
	private String add_date;
	private String home_url;
	private String packageName;
	private String notifyId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDirect_url() {
		return direct_url;
	}

	public void setDirect_url(String direct_url) {
		this.direct_url = direct_url;
	}

	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public String getHome_url() {
		return home_url;
	}

	public void setHome_url(String home_url) {
		this.home_url = home_url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	/** Local file path of the download, without ".tmp"/".apk". */
	public String saveFilePath;
	/** 1 downloading, 2 paused, -1 failed, -2 waiting, 0 finished. */
	public int downloadStatus = 1;
	public int progress;
	public long allsize;
	public int kbpersecond;
	/** Version of the installed copy, when the server offers an update for it. */
	public String currentVersion;
}
