/*
 * Heartbeat start/stop contract; each callback maps an interval to a send-time offset.
 */
package com.mirevo.lightBlogging.common;

public interface IAlarmService {
	void startHeartbeat(IAlarmCallback iAlarmCallback,long interval);
	void stopHeartbeat(IAlarmCallback iAlarmCallback);

	interface IAlarmCallback{
		long sendTimeOffset(long interval);
	}
}
