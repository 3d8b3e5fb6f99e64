package com.mirevo.gamecenter.bean;

import java.util.List;

public class GameListResponse extends CommonResponse {

	private List<GameList> list;
	private int nextCursor;

	public List<GameList> getList() {
		return list;
	}

	public void setList(List<GameList> list) {
		this.list = list;
	}

	public int getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}
}
