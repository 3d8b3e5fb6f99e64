package com.baidu.location;

/**
 * Stand-in for the old Baidu location SDK: how the client reports positions.
 */
public enum LocServiceMode {
	Background
}
