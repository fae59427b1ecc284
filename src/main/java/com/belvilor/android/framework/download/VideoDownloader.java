/*
 * Runs one background transfer at a time and reports it through an optional Handler. mCurrent is
 * the shared marker: start sets it and stop clears it. Both the copy loop and the completion code
 * compare it with their own video, so a stopped or replaced transfer exits without touching the
 * database or calling onEnd. A finished transfer stores status 3, copies the video into the
 * downloaded table and broadcasts it. A failed one stores status 4. Either then sends message 2 or
 * 3 and runs onEnd.
 */
package com.belvilor.android.framework.download;

import android.content.Intent;
import android.os.Handler;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 一次下载一个视频；handler消息：0 开始，1 进度（arg1/arg2 已下载/总大小 KB），2 完成，3 失败
 */
public class VideoDownloader {
	public static final String ACTION_LOCAL_TO_ADD = "com.belvilor.android.action.LOCAL_TO_ADD";

	private static final VideoDownloader instance = new VideoDownloader();
	private Handler mHandler;
	/**
	 * Written by callers and read by worker threads; volatile makes a cleared marker visible to
	 * the copy loop at its next chunk.
	 */
	private volatile OfflineVideo mCurrent;

	public static VideoDownloader getInstance() {
		return instance;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 只在仍是该handler时清除，新界面设下的handler不受影响
	 */
	public void removeHandler(Handler handler) {
		if (mHandler == handler) {
			mHandler = null;
		}
	}

	public OfflineVideo getCurrent() {
		return mCurrent;
	}

	private void send(int what, OfflineVideo video, int arg1, int arg2) {
		// Read once into a local, so a concurrent removeHandler between the null check and the
		// send cannot null it.
		Handler handler = mHandler;
		if (handler != null) {
			handler.obtainMessage(what, arg1, arg2, video).sendToTarget();
		}
	}

	/**
	 * 停止当前下载，未完成的文件保留
	 */
	public void stop() {
		// Does not interrupt the worker; the copy loop sees the cleared marker after its current
		// read returns and gives up.
		mCurrent = null;
	}

	/**
	 * Package-private, so only classes in this package, such as DownloadHelper's queue, start
	 * transfers. onEnd runs on the worker thread.
	 */
	void start(final OfflineVideo video, final Runnable onEnd) {
		mCurrent = video;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					// An exception counts as a failure, the same as a false return.
					done = transfer(video);
				} catch (Exception e) {
					LogUtil.e(e);
				}
				// Stopped or superseded, so this skips status, broadcast, messages and onEnd
				// entirely.
				if (mCurrent != video) {
					return;
				}
				// Cleared before onEnd, so DownloadHelper.next sees the downloader idle and can
				// start the next video.
				mCurrent = null;
				video.downloadStatus = done ? 3 : 4;
				video.updateTime = System.currentTimeMillis();
				OfflineVideoDao.getInstance().update(video);
				if (done) {
					// A JSON round trip copies the Video fields into a DownloadVideo row with the
					// same wid primary key.
					DownloadVideoDao.getInstance().save(JsonUtil.fromJson(JsonUtil.toJson(video), DownloadVideo.class));
					Intent intent = new Intent(ACTION_LOCAL_TO_ADD);
					// setPackage limits delivery to receivers inside this app's own package.
					intent.setPackage(Application.getInstance().getPackageName());
					intent.putExtra("package", Application.getInstance().getPackageName());
					intent.putExtra("waqu_extra_video", video);
					Application.getInstance().sendBroadcast(intent);
				}
				send(done ? 2 : 3, video, 0, 0);
				onEnd.run();
			}
		}).start();
	}

	private boolean transfer(OfflineVideo video) throws Exception {
		// Asks for NORMAL resolution; only the first returned URL is fetched.
		VideoResolu rv = new DownloadUrlParser().parseVideoDownloadUrl(video, DownloadUrlParser.Resolu.NORMAL, false);
		if (CommonUtil.isEmpty(rv.urls)) {
			return false;
		}
		DefaultHttpClient client = ServiceManager.getNetworkService().getHttpClient();
		// The body goes to <wid>.tmp and is renamed only after the whole body is written, so a
		// partial transfer never creates the .mp4 that getVideoFile points to.
		File tmp = new File(FileHelper.getVideoDir(), video.wid + ".tmp");
		try {
			HttpResponse response = ServiceManager.getNetworkService().getResponse(client, rv.urls.get(0), null);
			if (response.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			HttpEntity entity = response.getEntity();
			// Content length in KB. An unknown length of -1 gives 0, and 5,242,880 bytes gives
			// 5120.
			int total = (int) (entity.getContentLength() / 1024);
			send(0, video, 0, total);
			long downloaded = 0;
			try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[16 * 1024];
				for (int n; (n = in.read(buf)) != -1;) {
					// Checked after each read and before writing it, so a stop takes effect within
					// one 16 KB chunk.
					if (mCurrent != video) {
						return false;
					}
					out.write(buf, 0, n);
					downloaded += n;
					// Progress is sent after every chunk; three 16384-byte chunks give arg1 = 48.
					send(1, video, (int) (downloaded / 1024), total);
				}
			}
			// renameTo returns false if the move fails, which is reported as a failed download.
			return tmp.renameTo(FileHelper.getVideoFile(video.wid));
		} finally {
			// Each transfer gets its own client, and this releases its connection on every path.
			client.getConnectionManager().shutdown();
		}
	}
}
