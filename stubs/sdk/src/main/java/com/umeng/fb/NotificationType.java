package com.umeng.fb;

/**
 * Stand-in for the old UMeng feedback SDK: how a developer's reply to feedback is announced.
 */
public enum NotificationType {
	AlertDialog
}
