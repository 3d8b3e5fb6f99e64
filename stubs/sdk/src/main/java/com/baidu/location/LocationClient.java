package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the old Baidu location SDK's client. There is no Baidu server here: each request
 * is answered on the main thread with the device's newest last known position from Android's
 * LocationManager, in the SDK's reply form
 * {"result":{"error":"161","time":...},"content":{"point":{"x":lng,"y":lat},"radius":...,"addr":{"detail":""}}}
 * (error "62" when the device knows no position). Coordinates stay WGS84 whatever the coordinate
 * type, and no address is looked up. While started, a reply also comes every time span.
 */
public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<ReceiveListener> mReceiveListeners = new ArrayList<ReceiveListener>();
	private final List<LocationChangedListener> mChangedListeners = new ArrayList<LocationChangedListener>();
	private boolean mStarted;
	private int mTimeSpan;
	private Location mLast;
	private long mLastRequest = -1;

	private final Runnable mReply = new Runnable() {
		public void run() {
			reply();
		}
	};

	private final Runnable mTick = new Runnable() {
		public void run() {
			if (mStarted && mTimeSpan > 0) {
				reply();
				mHandler.postDelayed(this, mTimeSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setProdName(String prod) {
	}

	public void openGPS() {
	}

	public void closeGPS() {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setServiceMode(LocServiceMode mode) {
	}

	public void setTimeSpan(int millis) {
		mTimeSpan = millis;
	}

	public void start() {
		mStarted = true;
		if (mTimeSpan > 0) {
			mHandler.postDelayed(mTick, mTimeSpan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mTick);
	}

	/**
	 * Requests one reply: 0 requested, 1 not started, 2 no receive listener, 6 less than 1000 ms
	 * after the last request.
	 */
	public int getLocation() {
		if (!mStarted) {
			return 1;
		}
		if (mReceiveListeners.isEmpty()) {
			return 2;
		}
		long now = SystemClock.elapsedRealtime();
		if (mLastRequest >= 0 && now - mLastRequest < 1000) {
			return 6;
		}
		mLastRequest = now;
		mHandler.post(mReply);
		return 0;
	}

	public void addRecerveListener(ReceiveListener listener) {
		mReceiveListeners.add(listener);
	}

	public void removeReceiveListeners() {
		mReceiveListeners.clear();
	}

	public void addLocationChangedlistener(LocationChangedListener listener) {
		mChangedListeners.add(listener);
	}

	public void removeLocationChangedLiteners() {
		mChangedListeners.clear();
	}

	private void reply() {
		Location loc = lastKnown();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		String reply;
		if (loc == null) {
			reply = "{\"result\":{\"error\":\"62\",\"time\":\"" + time + "\"}}";
		} else {
			reply = "{\"result\":{\"error\":\"161\",\"time\":\"" + time + "\"},\"content\":{\"point\":{\"x\":\""
					+ loc.getLongitude() + "\",\"y\":\"" + loc.getLatitude() + "\"},\"radius\":\""
					+ loc.getAccuracy() + "\",\"addr\":{\"detail\":\"\"}}}";
		}
		for (ReceiveListener l : new ArrayList<ReceiveListener>(mReceiveListeners)) {
			l.onReceive(reply);
		}
		if (loc != null && (mLast == null || mLast.distanceTo(loc) > 0)) {
			for (LocationChangedListener l : new ArrayList<LocationChangedListener>(mChangedListeners)) {
				l.onLocationChanged();
			}
		}
		if (loc != null) {
			mLast = loc;
		}
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (lm == null) {
			return null;
		}
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (RuntimeException e) {
				// no permission for this provider
			}
		}
		return best;
	}
}
