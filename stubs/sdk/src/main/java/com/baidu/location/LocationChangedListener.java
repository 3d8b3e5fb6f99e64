package com.baidu.location;

/**
 * Stand-in for the old Baidu location SDK: told when the position has moved.
 */
public interface LocationChangedListener {
	void onLocationChanged();
}
