/*
 * Turns millisecond timestamps into relative labels and remaining-validity text.
 */
package com.belvilor.android.vertical_meiju.components;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/**
	 * 发布时间：刚刚、N分钟前、N小时前、N天前，一个月以上为日期
	 */
	public static String transTimeToString(long time) {
		long past = System.currentTimeMillis() - time;
		// A future time makes past negative and lands in this first branch.
		if (past < MINUTE) {
			return "刚刚";
		} else if (past < HOUR) {
			return past / MINUTE + "分钟前";
		} else if (past < DAY) {
			// 90 minutes ago gives past = 5,400,000 ms, which is not under HOUR, so 5,400,000 /
			// 3,600,000 yields 1小时前.
			return past / HOUR + "小时前";
		} else if (past < 30 * DAY) {
			return past / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 离线视频的剩余有效期；有效期为0时不过期
	 */
	public static String leavingTime(long updateTime, long expire) {
		if (expire <= 0) {
			return "永久";
		}
		// Clamped at zero once expired. 36 hours left gives 1天, 5 hours gives 5小时, and past expiry
		// gives 0小时.
		long left = Math.max(0, updateTime + expire - System.currentTimeMillis());
		return left >= DAY ? left / DAY + "天" : left / HOUR + "小时";
	}
}
