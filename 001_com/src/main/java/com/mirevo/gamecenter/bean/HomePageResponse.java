package com.mirevo.gamecenter.bean;

import java.util.List;

public class HomePageResponse extends BaseBean{
	
	private int errNO;
	private String errMsg;
	private List<HomePageDataItem> list;
	
	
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

	public List<HomePageDataItem> getList() {
		return list;
	}

	public void setList(List<HomePageDataItem> list) {
		this.list = list;
	}

	
}
