/*
 * Wraps a LocationClient: the constructor applies a default configuration, registers this object
 * as the receive listener, starts the client and requests a fix. onReceive parses each JSON reply.
 * On the success code it stores the fix in a static field shared by all instances and sends
 * message 60 to the handler. On a null or "InternetException" reply it retries up to three times,
 * 10 seconds apart. The static mOpenGPS and mIsStart flags are shared across instances. GPS,
 * service mode and time span change only while the client is not started.
 */
package com.mirevo.lightBlogging.location;

import android.os.Handler;
import android.util.Log;

import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;

import org.json.JSONException;
import org.json.JSONObject;

/**百度定位SDK的封装*/
public class BaiduLocationHandler implements BaiduLocation, LocationChangedListener,ReceiveListener {
	/**TAG信息*/
	private static final String TAG = "BaiduLocationHandler";
	/**产品线参数*/
	private static final String PROD = "PENG";// 产品线参数
	/**坐标类型*/
	private static final String COOR_TYPE = "bd09ll";// 坐标类型
	/**地址类型*/
	private static final String ADDR_TYPE = "detail";// 地址类型
	/**百度定位SUCESS_CODE*/
	private static final String SUCESS_CODE = "161";// 定位成功
	/**是否启用GPS*/
	private static boolean mOpenGPS = false;// 是否启用GPS
	/***定位服务是否已启动*/
	private static boolean mIsStart = false;// 定位服务是否已启动
	/**开启获取位置信息*/
	private static boolean isGetLocationInfo = true;// 开启获取位置信息
	/**获取百度位置信息*/
	private static LocationInfo locationInfo = null;// 位置信息
	/**获取百度位置请求超时的时候的请求次数*/
	private int getLocationCount = 0;// 超时次数
	/***定位服务*/
	private LocationClient mLocClient;// 定位服务
	/**定位方式*/
	private LocServiceMode mServiceMode = LocServiceMode.Background;// 定位方式: 后台定位
	/**位置信息*/
	private String locationStr = null;// 位置信息
	/**处理定位结果的句柄*/
	private Handler handler;

	/**
	 * 初始化百度位置信息类
	 * @param mLocClient
	 * @param handler
	 */
	public BaiduLocationHandler(LocationClient mLocClient, Handler handler) {
		this.mLocClient = mLocClient;
		this.handler = handler;
		// Because mIsStart is static, if any instance has already started the client, this
		// instance skips GPS, mode, time span and start.
		this.setDefaultConfig();// 设置配置项(默认配置)
	}

	@Override
	public void setProdName(String Prod) {
		mLocClient.setProdName(Prod);
	}

	@Override
	public void openGPS() {
		// Opens GPS only once and only before start, since the flag is checked first.
		if (!mOpenGPS && !mIsStart) {
			mLocClient.openGPS();
			mOpenGPS = true;
			Log.v(TAG, "openGPS:sucess");
		}
	}

	@Override
	public void closeGPS() {
		if (mOpenGPS && !mIsStart) {
			mLocClient.closeGPS();
			mOpenGPS = false;
			Log.v(TAG, "closeGPS:sucess");
		}
	}

	@Override
	public void setCoorType(String coorType) {
		mLocClient.setCoorType(coorType);
		Log.v(TAG, "setCoorType:" + coorType);
	}

	@Override
	public void setAddrType(String addrType) {
		mLocClient.setAddrType(addrType);
		Log.v(TAG, "setAddrType:" + addrType);
	}

	@Override
	public void setServiceMode(LocServiceMode serviceMode) {
		if (!mIsStart) {
			mLocClient.setServiceMode(serviceMode);
			Log.v(TAG, "setServiceMode:" + serviceMode);
		}
	}

	@Override
	public void setTimeSpan(int timeSpan) {
		if (!mIsStart) {
			// The interface takes seconds and the client takes milliseconds, so setTimeSpan(600)
			// sends 600000.
			mLocClient.setTimeSpan(timeSpan * 1000);
			Log.v(TAG, "setTimeSpan:" + timeSpan * 1000 + "ms");
		}
	}

	@Override
	public void start() {
		if (!mIsStart) {
			mLocClient.start();
			mIsStart = true;
			Log.v(TAG, "start:sucess");
		}
	}

	@Override
	public void stop() {
		if (mIsStart) {
			mLocClient.stop();
			mIsStart = false;
			Log.v(TAG, "stop:sucess");
		}
	}

	@Override
	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	@Override
	public void onReceive(String locStr) {
		Log.v(TAG, "ReceiveListener: " + locStr);
		if (locStr == null || "InternetException".equals(locStr)) {
			// The counter allows retries at counts 0, 1 and 2, so a fourth consecutive failure
			// schedules nothing. It resets only when a non-empty reply arrives.
			if (getLocationCount < 3) {
				getLocationCount++;
				// Each retry runs on a new thread that sleeps 10 seconds and then calls locating()
				// from that thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(10000);// 休眠10秒,最多重复请求3次
							locating();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			return;
		}

		locationStr = locStr;
		// JSON解析位置信息
		JSONObject jsonResult = null;// 位置信息
		try {
			if (locationStr == null || "".equals(locationStr)) {
				return;
			}
			getLocationCount = 0;
			jsonResult = new JSONObject(locationStr);
			if (jsonResult == null) {
				return;
			}
			/** 获取返回的码 */
			JSONObject jsonResultResult = jsonResult.getJSONObject("result");
			if (jsonResultResult != null
					&& SUCESS_CODE.equals(jsonResultResult.getString("error"))) {
				/** 创建locationInfo变量存储位置信息 */
				LocationInfo info = new LocationInfo();
				info.setError(SUCESS_CODE);
				info.setTime(jsonResultResult.getString("time"));
				/** 获取返回的位置信息 */
				JSONObject jsonResultContent = jsonResult
						.getJSONObject("content");
				if (jsonResultContent != null) {
					info.setRadius(jsonResultContent
							.getString("radius"));
					/** 获取位置坐标 */
					JSONObject jsonResultContentPoint = jsonResultContent
							.getJSONObject("point");
					if (jsonResultContentPoint != null) {
						/** x,y(经纬度) */
						info.setX(jsonResultContentPoint
								.getString("x"));
						info.setY(jsonResultContentPoint
								.getString("y"));
					}
					/** 获取位置信息 */
					JSONObject jsonResultContentAddr = jsonResultContent
							.getJSONObject("addr");
					if (jsonResultContentAddr != null) {
						/** 地址信息 */
						info.setDetail(jsonResultContentAddr
								.getString("detail"));
					}
				}
				// The shared fix is replaced only after all fields are read, so a half-parsed
				// reply is never published. A reply whose error is not the success code changes
				// nothing and sends no message.
				locationInfo = info;
				if (handler != null) {
					handler.sendEmptyMessage(60);// 发送更新位置信息
				}
			}
		} catch (JSONException e) {
			Log.v(TAG, "JSONException: " + e.getMessage());
		}
	}

	@Override
	public void setHandler(Handler handler) {
		// Passing null stops the message 60 notifications.
		this.handler = handler;
	}

	@Override
	public void onLocationChanged() {
		Log.v(TAG, "LocationChangedListener: ");
	}

	@Override
	public void isNotified(Boolean isNotified) {
		Log.v(TAG, "isNotified:" + isNotified);
		// The Boolean is unboxed, so a null argument throws.
		if (isNotified) {
			mLocClient.addLocationChangedlistener(this);
		} else {
			mLocClient.removeLocationChangedLiteners();
		}
	}

	@Override
	public void isGetLocationInfo(Boolean isGetLocationInfo) {
		Log.v(TAG, "isGetLocationInfo:" + isGetLocationInfo);
		if (isGetLocationInfo) {
			mLocClient.addRecerveListener(this);
		} else {
			mLocClient.removeReceiveListeners();
		}
	}

	@Override
	public void setDefaultConfig() {
		setProdName(PROD);// 百度SDK产品线参数, 产品线参数
		setCoorType(COOR_TYPE);// 地图坐标类型
		setAddrType(ADDR_TYPE);// 设置地址类型;"detail" 地址信息,省市区,街道,门牌号.
		openGPS();// 打开GPS
		// Mode and time span are set before start() because both setters are ignored once the
		// client is started. The receive listener is registered before locating() so the reply has
		// a receiver.
		setServiceMode(mServiceMode);// 位置信息方式
		setTimeSpan(600);// 位置请求的时间间隔(单位: 秒)
		isGetLocationInfo(isGetLocationInfo);// 开启获取位置信息
		start();// 启动服务
		locating();
	}

	@Override
	public void locating() {
		String getLocResult = null;
		// getLocation() 的返回码
		switch (mLocClient.getLocation()) {
		case 6:
			getLocResult = "请求间隔过短";
			break;
		case 1:
			getLocResult = "SDK还未启动";
			break;
		case 2:
			getLocResult = "没有监听函数";
			break;
		case 0:
			getLocResult = "正常";
			break;
		default:
			getLocResult = "网络异常";
			break;
		}
		Log.v(TAG, "located:" + getLocResult);
	}

}
