package com.mirevo.gamecenter.bean;

import java.util.List;

public class HomePageGameResponse extends BaseBean {

	private int errNO;
	private String errMsg;
	private List<HomePageGameDataItem> list;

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

	public List<HomePageGameDataItem> getList() {
		return list;
	}

	public void setList(List<HomePageGameDataItem> list) {
		this.list = list;
	}

}
