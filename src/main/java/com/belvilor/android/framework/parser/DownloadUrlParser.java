/*
 * Picks the URL list for a video by first asking the script-based WParser and, when that gives
 * null or no URLs, falling back to YunParser, which builds a URL from the video's download_url.
 * Both public entry points apply the same fallback, and Resolu carries the requested quality into
 * whichever parser runs.
 */
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;

/**
 * 视频地址解析类
 */
public class DownloadUrlParser {
	private AbstractParser yunParser = new YunParser();
	
	/**
	 * toString gives the lowercase label, which both parsers put into their analytics events as
	 * "ru:".
	 */
	public enum Resolu {
		LOW ("low"), NORMAL("normal"), HIGH("high"), SUPER("super");
		
		private String name;
		
		Resolu(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
	
	/**
	 * yunParser解析
	 */
	public VideoResolu getVideoUrlForYun(Video video, Resolu resoluType, boolean canPredl){
		return yunParser.getVideoDownloadUrl(video, resoluType, canPredl);
	}
	
	/**
	 * wscript 解析
	 */
	public VideoResolu getVideoUrlForWParser(Video video, Resolu resoluType, boolean canPredl) {
		return WParser.getInstance().parse(video, resoluType, canPredl);
	}
	
	/**
	 * rv为null，或重定向为null, 优先使用wscript脚本解析
	 */
	public VideoResolu parseVideoDownloadUrl(Video video, Resolu resoluType, boolean canPredl){
		VideoResolu rv = getVideoUrlForWParser(video, resoluType, canPredl);
		// An empty list counts as failure, so a script that ran but found nothing still falls
		// through to the Yun URL.
		if(rv == null || CommonUtil.isEmpty(rv.urls)) {
			rv = getVideoUrlForYun(video, resoluType, canPredl);
		}
		return rv;
	}
	
	/**
	 * 网络播放视频url获取
	 */
	public VideoResolu parseVideoOnline(Video video, Resolu resoluType, boolean canPredl) {
		VideoResolu rv = getVideoUrlForWParser(video, resoluType, canPredl);
		if(rv == null || CommonUtil.isEmpty(rv.urls)) {
			rv = getVideoUrlForYun(video, resoluType, canPredl);
		}
		return rv;
	}
}
