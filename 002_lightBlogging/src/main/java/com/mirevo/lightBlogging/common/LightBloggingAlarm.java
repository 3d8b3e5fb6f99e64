package com.mirevo.lightBlogging.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 定时心跳: 每过 interval 毫秒调用一次回调的 sendTimeOffset, 它返回下一次的间隔, 返回0则停止.
 * 在主线程上运行, 进程存在时有效.
 */
public class LightBloggingAlarm implements IAlarmService {

	private final Handler mHandler;
	private final HashMap<IAlarmCallback, Runnable> mBeats = new HashMap<IAlarmCallback, Runnable>();

	public LightBloggingAlarm(Context context) {
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void startHeartbeat(final IAlarmCallback callback, final long interval) {
		stopHeartbeat(callback);
		Runnable beat = new Runnable() {
			long mInterval = interval;

			public void run() {
				mInterval = callback.sendTimeOffset(mInterval);
				if (mBeats.get(callback) != this) {
					return;
				}
				if (mInterval > 0) {
					mHandler.postDelayed(this, mInterval);
				} else {
					mBeats.remove(callback);
				}
			}
		};
		mBeats.put(callback, beat);
		mHandler.postDelayed(beat, interval);
	}

	public void stopHeartbeat(IAlarmCallback callback) {
		Runnable beat = mBeats.remove(callback);
		if (beat != null) {
			mHandler.removeCallbacks(beat);
		}
	}

	public void stopAll() {
		for (Runnable beat : mBeats.values()) {
			mHandler.removeCallbacks(beat);
		}
		mBeats.clear();
	}
}
