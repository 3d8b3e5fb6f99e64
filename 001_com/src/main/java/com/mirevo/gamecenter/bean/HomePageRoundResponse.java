package com.mirevo.gamecenter.bean;

import java.util.List;

public class HomePageRoundResponse extends BaseBean {

	private int errNO;
	private String errMsg;
	private List<HomePageRoundDataItem> list;

	public int getErrNO() {
		return errNO;
	}

	public void setErrNO(int errNO) {
		this.errNO = errNO;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public List<HomePageRoundDataItem> getList() {
		return list;
	}

	public void setList(List<HomePageRoundDataItem> list) {
		this.list = list;
	}

}
