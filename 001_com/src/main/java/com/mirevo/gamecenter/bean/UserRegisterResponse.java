package com.mirevo.gamecenter.bean;

public class UserRegisterResponse extends BaseBean{
	
	private String errMsg;
	private int errNO;
	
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
