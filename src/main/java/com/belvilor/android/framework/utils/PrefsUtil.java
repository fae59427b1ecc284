/*
 * Typed getters and setters over one private SharedPreferences file named prefs, looked up from
 * the Application on every call.
 */
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilor.android.framework.Application;

public class PrefsUtil {
	private static SharedPreferences prefs() {
		return Application.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static String getStringPrefs(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void saveStringPrefs(String key, String value) {
		// apply writes to disk asynchronously, but the next get already sees the new value in
		// memory.
		prefs().edit().putString(key, value).apply();
	}

	public static long getLongPrefs(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static void saveLongPrefs(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static boolean getBooleanPrefs(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void saveBooleanPrefs(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static boolean contains(String key) {
		return prefs().contains(key);
	}

	/**
	 * 当前用户的内容类别
	 */
	public static String getProfile() {
		// Defaults to general; TopicLike puts this value into its URL path.
		return getStringPrefs("profile", "general");
	}
}
