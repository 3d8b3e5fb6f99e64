package com.mirevo.lightBlogging.location;

import com.baidu.location.LocServiceMode;

/**
 * Time spans passed here are in seconds. In BaiduLocationHandler the service mode, time span and
 * GPS switches are ignored once start() has run.
 */
public interface BaiduLocation {
	/**
	 * 一般需求的配置
	 * 
	 * PENG 产品线
	 * 
	 * bd09ll 坐标类型
	 * 
	 * detail 返回地址信息
	 * 
	 * timeSpan 位置请求的时间间隔(单位: 秒)
	 **/
	void setDefaultConfig();

	/**
	 * 位置请求的时间间隔(单位: 秒)
	 * 
	 * @param timeSpan
	 *            时间间隔(单位: 秒)
	 */
	void setTimeSpan(int timeSpan);

	/**
	 * 结果通知, 用来声明监听类,
	 */
	void isNotified(Boolean isNotified);

	/**
	 * 是否注册接收位置信息的监听
	 */
	void isGetLocationInfo(Boolean isGetLocationInfo);

	/**
	 * 获取位置的详细信息
	 * 
	 * @return LocationInfo
	 */
	LocationInfo getLocationInfo();

	/**
	 * 请求定位
	 **/
	void locating();

	/**
	 * The handler that gets message 60 for each fix (null: nobody).
	 */
	void setHandler(android.os.Handler handler);

	/**
	 * 百度SDK产品线参数
	 */
	void setProdName(String Prod);

	/**
	 * 打开GPS
	 **/
	void openGPS();

	/**
	 * 关闭GPS
	 **/
	void closeGPS();

	/**
	 * 地图坐标类型, 如 bd09ll
	 **/
	void setCoorType(String coorType);

	/**
	 * 设置地址类型
	 * 
	 * @param addrType
	 *            - "detail" 地址信息,省市区,街道,门牌号.
	 **/
	void setAddrType(String addrType);

	/**
	 * 设置定位方式
	 */
	void setServiceMode(LocServiceMode serviceMode);

	/**
	 * 开启定位服务
	 **/
	void start();

	/**
	 * 释放定位
	 **/
	void stop();
}
