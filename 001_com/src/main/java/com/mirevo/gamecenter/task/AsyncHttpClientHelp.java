package com.mirevo.gamecenter.task;

import com.mirevo.gamecenter.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyncHttpClientHelp extends AsyncHttpClient {

	@Override
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (params != null) {
			String timestamp=Util.getTimestamp();
			params.put("time", timestamp);
			params.put("token", Util.getAuthToken(timestamp));
			params.put("platform", "android");
		}
		super.get(url, params, responseHandler instanceof SimpleJsonHttpResponseHandler ? ((SimpleJsonHttpResponseHandler) responseHandler).forRequest() : responseHandler);
	}

	@Override
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (params != null) {
			String timestamp=Util.getTimestamp();
			params.put("time", timestamp);
			params.put("token", Util.getAuthToken(timestamp));
			params.put("platform", "android");
		}
		super.post(url, params, responseHandler instanceof SimpleJsonHttpResponseHandler ? ((SimpleJsonHttpResponseHandler) responseHandler).forRequest() : responseHandler);
	}
}
