/*
 * Parser result holding candidate URLs; VideoDownloader fetches only the first entry of urls.
 */
package com.belvilor.android.framework.parser;

import java.util.List;

public class VideoResolu {
	public int resoluType;
	public List<String> urls;
	public String typeLevel;
}
