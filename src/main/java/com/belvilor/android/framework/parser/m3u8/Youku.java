/*
 * Derives a playlist URL from the video id in the page URL, with no network call. The id is the
 * shortest run of non-dot characters after /id_, so .../id_XAB12.html yields XAB12.
 */
package com.belvilor.android.framework.parser.m3u8;

import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.Video;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class Youku extends AbstractM3u8Parser {

	private Pattern p = Pattern.compile("/id_([^\\.]+?)\\.");
	
	@Override
	public int getParserType() {
		return 4;
	}

	@Override
	public VideoResolu getM3u8Url(Video video, DownloadUrlParser.Resolu resolution) {

		Matcher m = p.matcher(video.url);
		VideoResolu vu = new VideoResolu();
		vu.resoluType = getParserType();
		vu.urls = new ArrayList<String>(1);
		
		// Without an /id_ match nothing is added, so urls stays empty and typeLevel is not set
		// here.
		if (m.find()) {
			String vid = m.group(1);
			switch (resolution) {
			case HIGH:
				vu.typeLevel = DownloadUrlParser.Resolu.HIGH.toString();
				vu.urls.add("http://pl.youku.com/playlist/m3u8?ts=1394676342&keyframe=0&vid=" + vid + "&type=mp4");
				break;
			case SUPER:
				vu.typeLevel = DownloadUrlParser.Resolu.SUPER.toString();
				vu.urls.add("http://pl.youku.com/playlist/m3u8?ts=1394676342&keyframe=0&vid=" + vid + "&type=mp4");
				break;
			// Any level other than HIGH or SUPER is reported as NORMAL.
			default:
				vu.typeLevel = DownloadUrlParser.Resolu.NORMAL.toString();
				vu.urls.add("http://pl.youku.com/playlist/m3u8?ts=1394676342&keyframe=0&vid=" + vid + "&type=mp4");
				break;
			}
		}

		return vu;
	}
}
