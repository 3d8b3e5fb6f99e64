package com.mirevo.lightBlogging.location;

/**
 * 一次定位结果 (BaiduLocationHandler): x 经度, y 纬度, 均为文字
 */
public class LocationInfo {

	private String error;
	private String time;
	private String radius;
	private String x;
	private String y;
	private String detail;

	public void setError(String error) {
		this.error = error;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setRadius(String radius) {
		this.radius = radius;
	}
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
