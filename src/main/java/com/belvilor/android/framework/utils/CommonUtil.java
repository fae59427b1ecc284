/*
 * Small null-tolerant helpers for collections and URL hosts.
 */
package com.belvilor.android.framework.utils;

import java.net.URI;
import java.util.Collection;

public class CommonUtil {
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * 地址的主机名，无法解析时为空串
	 */
	public static String getUrlHost(String url) {
		try {
			// Relative or host-less URLs give a null host and malformed ones throw; both end in
			// the same fallback.
			String host = URI.create(url).getHost();
			return host == null ? "" : host;
		} catch (Exception e) {
			return "";
		}
	}
}
