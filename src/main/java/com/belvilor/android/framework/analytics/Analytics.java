/*
 * Singleton that records named events as debug log lines, with parameters comma-joined:
 * event("keep", "a", "b") logs "event keep a,b".
 */
package com.belvilor.android.framework.analytics;

import com.belvilor.android.framework.utils.LogUtil;

/**
 * 统计事件，写入日志
 */
public class Analytics {
	private static final Analytics instance = new Analytics();

	public static Analytics getInstance() {
		return instance;
	}

	public void event(String name, String... params) {
		LogUtil.d("event " + name + " " + String.join(",", params));
	}
}
