/*
 * An activity base that exposes one shared location handle to all subclasses and turns its latest
 * stored fix into an android Location or an address string. The static baiduLocation must be
 * assigned elsewhere before these methods are called.
 */
package com.mirevo.lightBlogging.location;

import android.location.Location;
import android.os.Bundle;

import com.mirevo.lightBlogging.ui.base.GameCenterBase;

/***百度地图请求工具*/
public class BaiduLocationBase extends GameCenterBase {
	/**百度地图请求工具类句柄*/
	protected static BaiduLocation baiduLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 获取位置信息类
	 */
	public Location getLastKnownSysLocation() {
		// Requires baiduLocation to be non-null. It requests a fix, then reads the fix already
		// stored at this moment.
		baiduLocation.locating();
		return getBaiduLocation();
	}
	/**
	 * 获取百度位置信息类
	 */
	private Location getBaiduLocation() {
		LocationInfo locationInfo = baiduLocation.getLocationInfo();
		Location _location = null;
		if (locationInfo != null) {
			_location = new Location("");
			// The stored fix keeps its coordinates as strings, with y as latitude and x as
			// longitude, and Double.valueOf throws if either one is not numeric.
			_location.setLatitude(Double.valueOf(locationInfo.getY()));
			_location.setLongitude(Double.valueOf(locationInfo.getX()));
		}
		return _location;
	}

	/**
	 * 获取位置地址信息类
	 */
	public String getLocationAddr() {
		// Returns an empty string when there is no handle or no fix yet.
		return baiduLocation != null
				&& baiduLocation.getLocationInfo() != null ? baiduLocation
				.getLocationInfo().getDetail() : "";
	}

}
