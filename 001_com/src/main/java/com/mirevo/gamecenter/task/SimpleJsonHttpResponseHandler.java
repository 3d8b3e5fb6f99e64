package com.mirevo.gamecenter.task;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mirevo.gamecenter.bean.BaseBean;

/**
 * json接口的响应处理器：用HttpTaskManager设置的解析器解析返回内容
 * 
 * onSimpleSuccess 收到可解析的返回（errNO由调用者自己判断）；
 * onSimpleFailed 0 = 返回内容无法解析，1 = 无法连接到服务器
 */
public abstract class SimpleJsonHttpResponseHandler extends AsyncHttpResponseHandler {

	private JsonParser.ResponseParser responseParser;
	private String taskID;

	public abstract void onSimpleSuccess(BaseBean bean);

	public abstract void onSimpleFailed(int errorCode);

	public void setResponseParser(JsonParser.ResponseParser responseParser) {
		this.responseParser = responseParser;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	/** The very String given to setTaskID: callers compare it with ==. */
	public String getTaskID() {
		return taskID;
	}

	/**
	 * What one request is sent with (AsyncHttpClientHelp): it keeps the parser and task ID that
	 * HttpTaskManager gave this handler for that request, so that a later request on the same
	 * handler changes neither how this reply is parsed nor the task ID it is routed by.
	 */
	AsyncHttpResponseHandler forRequest() {
		final JsonParser.ResponseParser parser = responseParser;
		final String id = taskID;
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				responseParser = parser;
				taskID = id;
				SimpleJsonHttpResponseHandler.this.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				responseParser = parser;
				taskID = id;
				SimpleJsonHttpResponseHandler.this.onFailure(error, content);
			}
		};
	}

	@Override
	public void onSuccess(String content) {
		BaseBean bean;
		try {
			bean = responseParser.parse(content);
		} catch (RuntimeException e) {
			bean = null;
		}
		if (bean == null) {
			onSimpleFailed(0);
		} else {
			onSimpleSuccess(bean);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		onSimpleFailed(1);
	}
}
