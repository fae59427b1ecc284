/*
 * String helpers: a blank check and reading a whole stream as UTF-8.
 */
package com.belvilor.android.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {
	public static boolean isNull(String str) {
		// Whitespace-only input such as "  " also counts as null.
		return str == null || str.trim().length() == 0;
	}

	public static String getFromStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closes the caller's stream even when reading fails.
			in.close();
		}
	}
}
