/*
 * Shape of a video-list response, read by JsonUtil in TopicVideosActivity.
 */
package com.belvilor.android.vertical_meiju.content;

import com.belvilor.android.framework.store.model.ScanVideo;

import java.util.List;

public class VideosContent {
	public List<ScanVideo> datas;

	/**
	 * 广告位；没有广告服务，始终为空
	 */
	public List<Object> getAds() {
		// Callers get null, not an empty list, and must check for it.
		return null;
	}
}
