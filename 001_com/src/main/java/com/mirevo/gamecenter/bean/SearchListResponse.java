package com.mirevo.gamecenter.bean;

import java.util.List;

public class SearchListResponse extends BaseBean {
	private List<GameList> searchs;
	private String errMsg;
	private int errNO;
	private int nextCursor;
	private int totalCount;

	public List<GameList> getSearchs() {
		return searchs;
	}

	public void setSearchs(List<GameList> searchs) {
		this.searchs = searchs;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public int getErrNO() {
		return errNO;
	}

	public void setErrNO(int errNO) {
		this.errNO = errNO;
	}

	public int getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
