package com.mirevo.gamecenter.bean;

import java.util.List;

public class SpecialSubjectDetailResponse extends CommonResponse {

	private List<SpecialSubjectDetailItem> list;
	private int nextCursor;

	public List<SpecialSubjectDetailItem> getList() {
		return list;
	}

	public void setList(List<SpecialSubjectDetailItem> list) {
		this.list = list;
	}

	public int getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}
}
