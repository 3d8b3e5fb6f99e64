/*
 * Common result of an HTTP call: an error code, a message, the decoded data map and its raw text,
 * plus an optional app-specific Parcelable. The response wrapper classes parcel it ahead of their
 * own lists.
 */
package com.mirevo.lightBlogging.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
* 公共头
* --httpErrno __int32
* --errinfo std::string
* --数据 类型为map，具体内容类型需根据不同接口
* --附加内容
*/

public class HttpResponseCommon implements Parcelable {
	
	//0-成功，1-http响应错误，2-服务器错误
	public int errNo_;
	
	//错误信息
	public String errInfo_;

	//实际数据 Json Map
	public HashMap<String, String> dataPart_;
	
	//String格式的数据体
	public String dataPartString_;
	
	//APP需要的其他内容，如UserBaseInfo...
	public Parcelable additionPart_;
	
	public HttpResponseCommon(int errNo, String strErrInfo, HashMap<String,  String> data, String dataFmt){
		errNo_ = errNo;
		errInfo_ = strErrInfo;
		dataPart_ = data;
		dataPartString_ = dataFmt;
	}
	
	public HttpResponseCommon() {

	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Fields after errNo_ are written only when non-null, with no marker for skipped ones, so the
	 * byte layout varies with which fields are set.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errNo_);
		if(errInfo_ != null) {
			dest.writeString(errInfo_);
		}
		if(dataPart_ != null) {
			dest.writeMap(dataPart_);
		}
		if(dataPartString_ != null) {
			dest.writeString(dataPartString_);
		}
		if(additionPart_ != null) {
			dest.writeParcelable(additionPart_, flags);
		}
	}
}
