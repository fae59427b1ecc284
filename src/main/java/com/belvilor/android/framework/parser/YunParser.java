/*
 * Builds a single download URL by appending a quality path segment to the video's download_url, or
 * a "/predl" segment in one case, and logs the outcome to analytics as parser type 7. An empty
 * download_url gives an empty list rather than null, and that is logged as r:0.
 */
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.parser.DownloadUrlParser.Resolu;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.util.ArrayList;

/**
 * 云解析
 */
public class YunParser extends AbstractParser{
	
	@Override
	public int getParserType() {
		return 7;
	}
	
	/**
	 * 获得链接地址
	 */
	@Override
	public VideoResolu getVideoDownloadUrl(Video video, Resolu resolu, boolean canPredl){
		VideoResolu videoResolu = new VideoResolu();
		videoResolu.resoluType = 7;
		videoResolu.urls = new ArrayList<String>(1);
		if (!StringUtil.isNull(video.download_url)) {
			// A video flagged predl, requested by a caller that cannot predl, ignores the quality,
			// e.g. download_url "x" gives "x/predl".
			if (video.predl && !canPredl) {
				videoResolu.urls.add(video.download_url + "/predl");
			} else {
				switch (resolu) {
				case LOW:
					videoResolu.urls.add(video.download_url + "/normal");
					break;
				case HIGH:
					videoResolu.urls.add(video.download_url + "/hd");
					break;
				case SUPER:
					videoResolu.urls.add(video.download_url + "/fd");
					break;
				// NORMAL lands here and gets "/sd", while LOW, not NORMAL, gets "/normal".
				default:
					videoResolu.urls.add(video.download_url + "/sd");
					break;
				}
			}
		}
		Analytics.getInstance().event("pup", "wid:" + video.wid, "seq:" + video.sequenceId,  "h:" + CommonUtil.getUrlHost(video.download_url), "ft:7", 
				"r:" + (videoResolu.urls.size() == 0 ? 0 : 1), "pd:"+(canPredl ? "p" : "d"), "ru:" + resolu.toString());
		return videoResolu;
	}
}
