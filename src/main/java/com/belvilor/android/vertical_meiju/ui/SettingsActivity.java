/*
 * Reads the video-preview setting stored under flag_pre_view, which counts as on when never saved.
 */
package com.belvilor.android.vertical_meiju.ui;

import com.belvilor.android.framework.utils.PrefsUtil;

/**
 * 设置项
 */
public class SettingsActivity {
	/** 是否开启视频预览，默认开启 */
	public static boolean previewable() {
		return PrefsUtil.getBooleanPrefs("flag_pre_view", true);
	}
}
