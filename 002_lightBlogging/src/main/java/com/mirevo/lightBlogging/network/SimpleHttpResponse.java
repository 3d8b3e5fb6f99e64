package com.mirevo.lightBlogging.network;

/**
 * The answer of a synchronous request made with ApacheHttpUtility: the body text of a 2xx reply.
 */
public class SimpleHttpResponse {
	private final String mBody;

	public SimpleHttpResponse(String body) {
		mBody = body;
	}

	public String getHttpResponseBodyAsString() {
		return mBody;
	}
}
