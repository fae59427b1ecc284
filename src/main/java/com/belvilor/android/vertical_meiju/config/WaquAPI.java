/*
 * Appends URL-encoded UTF-8 parameters to a URL after "?"; an empty list returns the URL
 * unchanged.
 */
package com.belvilor.android.vertical_meiju.config;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.util.List;

public class WaquAPI {
	/**
	 * 拼接GET地址
	 */
	public static String parseGetUrl(List<NameValuePair> params, String url) {
		return params.isEmpty() ? url : url + "?" + URLEncodedUtils.format(params, "UTF-8");
	}
}
