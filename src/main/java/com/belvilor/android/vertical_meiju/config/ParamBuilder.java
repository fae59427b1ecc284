/*
 * Collects ordered key/value pairs for WaquAPI.parseGetUrl. append returns this for chaining, and
 * getParamList returns the builder's own list, not a copy.
 */
package com.belvilor.android.vertical_meiju.config;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数
 */
public class ParamBuilder {
	private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public ParamBuilder append(String key, String value) {
		mParams.add(new BasicNameValuePair(key, value));
		return this;
	}

	/**
	 * int values are stored as decimal text.
	 */
	public ParamBuilder append(String key, int value) {
		return append(key, String.valueOf(value));
	}

	public List<NameValuePair> getParamList() {
		return mParams;
	}
}
