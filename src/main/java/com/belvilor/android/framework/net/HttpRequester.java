/*
 * Ordered header map that NetworkService.getResponse copies into each GET, in insertion order.
 */
package com.belvilor.android.framework.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求头集合，值为null的头不发送
 */
public class HttpRequester {
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addRequestHeader(String key, String value) {
		if (value != null) {
			headers.put(key, value);
		}
	}
}
