package com.mirevo.gamecenter.bean;

import java.util.List;

public class GuessLikeResponse extends CommonResponse {

	private List<GameList> list;

	public List<GameList> getList() {
		return list;
	}

	public void setList(List<GameList> list) {
		this.list = list;
	}
}
