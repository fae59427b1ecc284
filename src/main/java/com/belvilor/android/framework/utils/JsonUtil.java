/*
 * One shared Gson serves all calls. Elsewhere, a toJson followed by fromJson copies a Video into
 * another Video subclass with the same field names.
 */
package com.belvilor.android.framework.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson解析，非法JSON返回null
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			// Gson returns null for null input without throwing, so a failed request's null body
			// passes through as null.
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}

	/**
	 * type should describe a List type; Gson's result is returned without a checked cast.
	 */
	public static <T> List<T> fromJsonToList(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}

	public static String toJson(Object o) {
		return gson.toJson(o);
	}
}
