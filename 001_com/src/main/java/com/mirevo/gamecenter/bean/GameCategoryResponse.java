package com.mirevo.gamecenter.bean;

import java.util.List;

public class GameCategoryResponse extends CommonResponse {

	private List<GameCategory> category;
	private int nextCursor;

	public List<GameCategory> getCategory() {
		return category;
	}

	public void setCategory(List<GameCategory> category) {
		this.category = category;
	}

	public int getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}
}
