/*
 * Builds short-lived Apache HTTP clients and runs every GET through serverUrl, which can send all
 * URLs to another host. getResponse is the shared core. getSync adds the status check, gzip
 * decoding and client shutdown. get runs getSync on a new thread and delivers the result on the
 * main looper.
 */
package com.belvilor.android.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 网络服务：系统属性api.server设置时，所有请求发往该地址（保留路径和参数）
 */
public class NetworkService {
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
	 * get.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DefaultHttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// 15 s to connect and 30 s of read inactivity before a timeout.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		return client;
	}

	public static String serverUrl(String url) {
		String server = System.getProperty("api.server");
		if (StringUtil.isNull(server)) {
			return url;
		}
		// URI.create throws IllegalArgumentException for a malformed url; the exception propagates
		// to the caller.
		URI uri = URI.create(url);
		// Keeps the raw path and query and drops the scheme, host and fragment. A server S and a
		// URL with path /v/x.json and query p=1 give S/v/x.json?p=1.
		return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	public HttpResponse getResponse(DefaultHttpClient httpClient, String url, HttpRequester request) throws Exception {
		HttpGet get = new HttpGet(serverUrl(url));
		// Only getSync checks Content-Encoding and unwraps gzip; getResponse returns the entity as
		// received.
		get.addHeader("Accept-Encoding", "gzip");
		if (request != null) {
			for (Map.Entry<String, String> header : request.headers.entrySet()) {
				get.addHeader(header.getKey(), header.getValue());
			}
		}
		// The caller owns httpClient; every caller here shuts down its connection manager after
		// reading the entity.
		return httpClient.execute(get);
	}

	public String getSync(String url) {
		return getSync(url, null);
	}

	/**
	 * 同步GET，非200返回null
	 */
	public String getSync(String url, HttpRequester request) {
		DefaultHttpClient httpClient = getHttpClient();
		try {
			HttpResponse response = getResponse(httpClient, url, request);
			// An exception also ends in null below, so callers get one failure value for both
			// cases.
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			InputStream in = response.getEntity().getContent();
			Header encoding = response.getFirstHeader("Content-Encoding");
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				in = new GZIPInputStream(in);
			}
			// Decoded as UTF-8; getFromStream closes the stream.
			return StringUtil.getFromStream(in);
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 后台请求，主线程回调；失败时状态为0
	 */
	public void get(final String url, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks only this new thread, never the caller.
				final String content = getSync(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Null becomes status 0 and any body becomes 200, since getSync returns
						// text only after a 200 response.
						listener.onComplete(content == null ? 0 : 200, content);
					}
				});
			}
		}).start();
	}
}
