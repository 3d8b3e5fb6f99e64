package com.mirevo.gamecenter.bean;

import java.util.List;

public class HomePageTopicResponse extends BaseBean {
	private int errNO;
	private String errMsg;
	private List<HomePageTopicDataItem> list;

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

	public List<HomePageTopicDataItem> getList() {
		return list;
	}

	public void setList(List<HomePageTopicDataItem> list) {
		this.list = list;
	}

}
