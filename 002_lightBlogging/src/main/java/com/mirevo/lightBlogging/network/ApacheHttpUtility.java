package com.mirevo.lightBlogging.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.common.CustomMultiPartEntity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTTP on Apache HttpClient. Asynchronous requests run on worker threads and return a task id; the
 * body, read by the given parser, reaches the caller's Handler as a Message whose Bundle holds the
 * task id under ASYNC_TASK_ID and the result under ASYNC_RESULT. The result is never null: a failed
 * connection or an HTTP error gives an HttpResponseCommon with errNo_ 1, a body the parser rejects
 * one with errNo_ 2. A cancelled task posts nothing.
 */
public class ApacheHttpUtility {
	public static final String ASYNC_TASK_ID = "apache.httputil.async.task.id";
	public static final String ASYNC_RESULT = "apache.httputil.async.result";
	private static final int TIMEOUT_MS = 20000;
	private static final String CHARSET = "UTF-8";

	private static ApacheHttpUtility mInstance = null;

	private final Map<String, HttpUriRequest> mTasks = new ConcurrentHashMap<String, HttpUriRequest>();
	private final AtomicLong mLastTaskId = new AtomicLong();
	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ApacheHttpUtility");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized ApacheHttpUtility getInstance() {
		if (mInstance == null) {
			mInstance = new ApacheHttpUtility();
		}
		return mInstance;
	}

	private ApacheHttpUtility() {
	}

	public String getAsync(Handler handler, JsonParser.IResponseParser parser, String url,
			Map<String, String> headers, Map<String, String> params) {
		return execute(handler, parser, buildGet(url, headers, params));
	}

	/** A form POST; File values make it a multipart upload whose progress goes to the listener. */
	public String postAsync(Handler handler, JsonParser.IResponseParser parser, String url,
			Map<String, String> headers, Map<String, ?> params, CustomMultiPartEntity.ProgressListener listener) {
		HttpPost post;
		try {
			post = buildPost(url, headers, params, listener);
		} catch (IOException e) {
			post = null;
		}
		return execute(handler, parser, post);
	}

	/** Unknown, finished or null ids are ignored. */
	public void cancelAsyncHttpTask(String taskId) {
		if (taskId == null) {
			return;
		}
		HttpUriRequest request = mTasks.remove(taskId);
		if (request != null) {
			request.abort();
		}
	}

	/** Synchronous GET; null when the request fails. */
	public SimpleHttpResponse get(String url, Map<String, String> headers, Map<String, String> params) {
		try {
			return new SimpleHttpResponse(send(buildGet(url, headers, params)));
		} catch (IOException e) {
			return null;
		}
	}

	/** Synchronous POST; null when the request fails. */
	public SimpleHttpResponse post(String url, Map<String, String> headers, Map<String, Object> params) {
		try {
			return new SimpleHttpResponse(send(buildPost(url, headers, params, null)));
		} catch (IOException e) {
			return null;
		}
	}

	private String execute(final Handler handler, final JsonParser.IResponseParser parser,
			final HttpUriRequest request) {
		final String taskId = String.valueOf(mLastTaskId.incrementAndGet());
		if (request != null) {
			mTasks.put(taskId, request);
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				Parcelable result;
				try {
					if (request == null) {
						throw new IOException("request could not be built");
					}
					String body = send(request);
					result = parser.parser(body);
					if (result == null) {
						result = new HttpResponseCommon(2, "服务器数据错误", null, body);
					}
				} catch (IOException e) {
					result = new HttpResponseCommon(1, "网络连接失败，请检查网络", null, null);
				} catch (RuntimeException e) {
					result = new HttpResponseCommon(2, "服务器数据错误", null, null);
				}
				if (request == null || mTasks.remove(taskId) != null) {
					Bundle data = new Bundle();
					data.putString(ASYNC_TASK_ID, taskId);
					data.putParcelable(ASYNC_RESULT, result);
					Message msg = handler.obtainMessage(0);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		});
		return taskId;
	}

	/** The body of a 2xx reply; anything else throws. */
	private String send(HttpUriRequest request) throws IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), CHARSET);
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static HttpGet buildGet(String url, Map<String, String> headers, Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		String query = URLEncodedUtils.format(pairs, CHARSET);
		HttpGet get = new HttpGet(query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query);
		addHeaders(get, headers);
		return get;
	}

	private static HttpPost buildPost(String url, Map<String, String> headers, Map<String, ?> params,
			CustomMultiPartEntity.ProgressListener listener) throws IOException {
		HttpPost post = new HttpPost(url);
		addHeaders(post, headers);
		boolean multipart = false;
		if (params != null) {
			for (Object value : params.values()) {
				multipart |= value instanceof File;
			}
		}
		if (multipart) {
			CustomMultiPartEntity entity = new CustomMultiPartEntity(listener);
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (e.getValue() instanceof File) {
					entity.addPart(e.getKey(), new FileBody((File) e.getValue()));
				} else if (e.getValue() != null) {
					entity.addPart(e.getKey(), new StringBody(String.valueOf(e.getValue()), Charset.forName(CHARSET)));
				}
			}
			post.setEntity(entity);
		} else {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					if (e.getValue() != null) {
						pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
					}
				}
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
		}
		return post;
	}

	private static void addHeaders(HttpUriRequest request, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				request.addHeader(e.getKey(), e.getValue());
			}
		}
	}
}
