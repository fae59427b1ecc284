/*
 * Sends debug messages, and throwables with their stack trace, to Android Log under one fixed tag.
 */
package com.belvilor.android.framework.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "vertical_meiju";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
