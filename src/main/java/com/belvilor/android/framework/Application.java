/*
 * Keeps the running Application in a static field, then calls WParser's init during onCreate.
 */
package com.belvilor.android.framework;

import com.belvilor.android.framework.parser.WParser;

/**
 * 应用入口，启动时同步解析脚本
 */
public class Application extends android.app.Application {
	private static Application instance;

	public static Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before init, so getInstance is already non-null for anything init reaches.
		instance = this;
		WParser.getInstance().init();
	}
}
