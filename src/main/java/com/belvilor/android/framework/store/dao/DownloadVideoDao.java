/*
 * Singleton DAO for download_video rows. getDownloadedList returns every row, and VideoDownloader
 * adds one row per completed transfer.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.DownloadVideo;

import java.util.List;

public class DownloadVideoDao extends AbstractVideoDao<DownloadVideo> {
	private static final DownloadVideoDao instance = new DownloadVideoDao();

	private DownloadVideoDao() {
		super(DownloadVideo.class);
	}

	public static DownloadVideoDao getInstance() {
		return instance;
	}

	/**
	 * 已下载完成的视频
	 */
	public List<DownloadVideo> getDownloadedList() {
		return getAll();
	}
}
