/*
 * Builds one stream URL by downloading the page HTML and reading the numeric iid and, if present,
 * the quoted mp4segs value with regular expressions. getM3u8Url returns a normal-level VideoResolu
 * with at most one URL and reports the outcome through analyticsParse.
 */
package com.belvilor.android.framework.parser.m3u8;

import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class Tudou extends AbstractM3u8Parser {

	Pattern patternIID = Pattern.compile("iid\\s*[:=]\\s*(\\d+)");
	Pattern patternMp4Segs = Pattern.compile("mp4segs\\s*[:=]\\s*'(\\d+)'");

	@Override
	public int getParserType() {
		return 5;
	}

	@Override
	public VideoResolu getM3u8Url(Video video, DownloadUrlParser.Resolu resolution) {
		VideoResolu vu = new VideoResolu();
		vu.typeLevel = "normal";
		vu.resoluType = getParserType();
		vu.urls = new ArrayList<String>(1);

		// A failure while downloading or matching is logged and leaves urls empty, so the
		// analytics call below still runs and reports 0.
		try {
			String html = httpGet(video.url);

			Matcher m = patternIID.matcher(html);
			if (m.find()) {

				String iid = m.group(1);
				m = patternMp4Segs.matcher(html);

				String url = "http://vr.tudou.com/v2proxy/v2?it=" + iid;

				if (m.find()) {
					String mp4segs = m.group(1);
					// For iid: 123 and mp4segs='4' this gives it=123&st=4&pw=; without mp4segs
					// only it=123 is sent.
					url = "http://vr.tudou.com/v2proxy/v2?it=" + iid + "&st=" + mp4segs + "&pw=";
				}
				
				vu.urls.add(url);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		
		analyticsParse(video.wid, vu.urls.size() == 0 ? 0 : 1, resolution.toString(), video.sequenceId, CommonUtil.getUrlHost(video.url));
		return vu;
	}
}
