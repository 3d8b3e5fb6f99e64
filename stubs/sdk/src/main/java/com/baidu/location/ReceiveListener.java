package com.baidu.location;

/**
 * Stand-in for the old Baidu location SDK: receives each position reply as JSON text.
 */
public interface ReceiveListener {
	void onReceive(String reply);
}
