/*
 * Serializes offline downloads. download stores a video as waiting (status 0) and queues it. pause
 * drops it from the queue and stops it if it is running. next hands the head of the queue to
 * VideoDownloader only while nothing is running. The downloader's end callback calls next again,
 * so the queue drains one video at a time, and all three methods synchronize on this instance.
 */
package com.belvilor.android.framework.download;

import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.OfflineVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载队列，按加入顺序逐个交给VideoDownloader
 */
public class DownloadHelper {
	private static final DownloadHelper instance = new DownloadHelper();
	private final List<OfflineVideo> mQueue = new ArrayList<OfflineVideo>();

	public static DownloadHelper getInstance() {
		return instance;
	}

	public synchronized void download(OfflineVideo video) {
		// Clears any earlier queue entry or running transfer with this wid first, so adding a
		// video again restarts it instead of queueing it twice.
		pause(video);
		video.downloadStatus = 0;
		// A video that already has a time keeps it when downloaded again.
		if (video.updateTime == 0) {
			video.updateTime = System.currentTimeMillis();
		}
		OfflineVideoDao.getInstance().save(video);
		mQueue.add(video);
		next();
	}

	public synchronized void pause(OfflineVideo video) {
		OfflineVideo current = VideoDownloader.getInstance().getCurrent();
		if (current != null && current.wid.equals(video.wid)) {
			VideoDownloader.getInstance().stop();
		}
		for (int i = mQueue.size() - 1; i >= 0; i--) {
			if (mQueue.get(i).wid.equals(video.wid)) {
				mQueue.remove(i);
			}
		}
		next();
	}

	private synchronized void next() {
		// VideoDownloader holds at most one current video, so this returns while one is running or
		// the queue is empty.
		if (VideoDownloader.getInstance().getCurrent() != null || mQueue.isEmpty()) {
			return;
		}
		OfflineVideo video = mQueue.remove(0);
		video.downloadStatus = 1;
		OfflineVideoDao.getInstance().update(video);
		VideoDownloader.getInstance().start(video, new Runnable() {
			@Override
			public void run() {
				next();
			}
		});
	}
}
