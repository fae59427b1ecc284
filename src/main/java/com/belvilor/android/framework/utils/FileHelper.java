/*
 * Maps a wid to <wid>.mp4 in the videos directory and answers questions about that file: path,
 * existence, size and a display size.
 */
package com.belvilor.android.framework.utils;

import com.belvilor.android.framework.Application;

import java.io.File;
import java.util.Locale;

/**
 * 离线视频文件，位于应用文件目录的videos下
 */
public class FileHelper {
	public static File getVideoDir() {
		File dir = new File(Application.getInstance().getFilesDir(), "videos");
		// Called on every lookup; mkdirs returning false for an existing directory is ignored.
		dir.mkdirs();
		return dir;
	}

	public static File getVideoFile(String wid) {
		return new File(getVideoDir(), wid + ".mp4");
	}

	public static boolean downloadVideo(String wid) {
		return getVideoFile(wid).exists();
	}

	public static long getVideoLength(String wid) {
		// File.length is 0 when the file does not exist.
		return getVideoFile(wid).length();
	}

	/**
	 * 本地视频路径，不存在时为null
	 */
	public static String getVideoExistsDir(String wid) {
		return downloadVideo(wid) ? getVideoFile(wid).getAbsolutePath() : null;
	}

	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			// Thresholds use 1024: 1536 gives 1.5KB and 3,145,728 gives 3.0MB. Locale.US keeps a
			// dot as the decimal separator.
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
	}
}
