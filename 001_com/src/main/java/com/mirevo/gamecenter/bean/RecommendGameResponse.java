package com.mirevo.gamecenter.bean;

public class RecommendGameResponse extends BaseBean {

	private int errNO;
	private GameList detail;
	private String errMsg;

	public GameList getDetail() {
		return detail;
	}

	public void setDetail(GameList detail) {
		this.detail = detail;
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

}
