package com.mirevo.gamecenter.bean;

import java.io.Serializable;

public class GameCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String itemcount;
	private String pic;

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

	public String getItemcount() {
		return itemcount;
	}

	public void setItemcount(String itemcount) {
		this.itemcount = itemcount;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
