package com.mirevo.gamecenter.bean;

import java.io.Serializable;

/**
 * What every home page entry has: an id and a name.
 */
public class HomePageDataItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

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
}
