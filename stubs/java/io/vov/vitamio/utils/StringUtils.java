package io.vov.vitamio.utils;

import java.util.Locale;

/**
 * Stand-in for Vitamio's StringUtils (Vitamio is not served by the package registry): only the
 * time formatting that the video adapters call.
 */
public class StringUtils {
	/** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
	public static String generateTime(long time) {
		long totalSeconds = time / 1000;
		long seconds = totalSeconds % 60, minutes = totalSeconds / 60 % 60, hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
